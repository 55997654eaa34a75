package com.belravel.b2c.ui.fragments.youthberry.addnewlocker;

import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse;
import com.belravel.b2c.data.network.models.responses.GetLockersResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Interfaz para la vista de Add New Locker siguiendo el patron MVP.
 */
public interface AddNewLockerView extends BaseView {

    /**
     * Gets the locker list unchanged from the presenter, after hideLoading.
     */
    void onLockersLoaded(ArrayList<GetLockersResponse.ModelLocker> lockers);

    /**
     * Gets the addLocker response, also after hideLoading.
     */
    void onAddressAdded(AddNewAddressResponse response);
}
