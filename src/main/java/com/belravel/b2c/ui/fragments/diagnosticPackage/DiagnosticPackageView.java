/*
 * The package list screen implements this to receive loaded packages; loading and error display
 * come from BaseView.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackage;

import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface DiagnosticPackageView extends BaseView {
    void showPackages(ArrayList<DiagnosticPackageModel.Data.ListItem> packages);
}
