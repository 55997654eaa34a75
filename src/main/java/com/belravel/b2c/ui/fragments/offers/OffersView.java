/*
 * Receives the complete offers listing response after a successful fetch.
 */
package com.belravel.b2c.ui.fragments.offers;

import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse;

import app.mvp.base.BaseView;

public interface OffersView extends BaseView {
    void showOffers(GetOffersListingResponse offersListingResponse);

}
