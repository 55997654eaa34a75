/*
 * Screen contract for showing the diagnostic centers the presenter loaded; loading and error calls
 * come from BaseView.
 */
package com.belravel.b2c.ui.fragments.selectDiagonsticCenter;

import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel;

import app.mvp.base.BaseView;

import java.util.List;

public interface DiagnosticCenterView extends BaseView {
    void showDiagnosticCenters(List<DiagnosticCenterModel.Data.DiagnosticCenterItem> data);
}
