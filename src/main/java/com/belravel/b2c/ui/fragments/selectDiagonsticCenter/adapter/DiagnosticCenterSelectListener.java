/*
 * Callback used from the adapter package to report either the chosen center item or a selection
 * error message.
 */
package com.belravel.b2c.ui.fragments.selectDiagonsticCenter.adapter;

import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel;

public interface DiagnosticCenterSelectListener {
    void showSelectionError(String error);

    void onDiagnosticCenterSelected(DiagnosticCenterModel.Data.DiagnosticCenterItem centerItem);
}
