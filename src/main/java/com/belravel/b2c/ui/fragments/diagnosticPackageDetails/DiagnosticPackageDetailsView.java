/*
 * Adds to BaseView the one call the package details screen needs: receiving the loaded details
 * model.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails;

import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageDetailsModel;

import app.mvp.base.BaseView;

public interface DiagnosticPackageDetailsView extends BaseView {
    void showDetails(DiagnosticPackageDetailsModel details);
}
