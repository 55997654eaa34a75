/*
 * Screen contract for the address form: a zone list, the response after an address is added, and
 * an address error message.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewaddress;

import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

public interface AddNewAddressView extends BaseView {

    void showZones(ArrayList<ZoneListingResponse.Data> data);

    void showAddressAdded(AddNewAddressResponse data);

    void showAddressError(String s);
}
