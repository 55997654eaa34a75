package com.belravel.b2c.data.network.models.other.quickteller.serviceProvider;

import g.f.e.x.c;

import java.util.List;

/**
 * Wraps a list of billers; the list stays null until set.
 */
public class CategoryBillersResponse {

    @c("billers")
    private List<Biller> mBillers;

    public List<Biller> getBillers() {
        return mBillers;
    }

    public void setBillers(List<Biller> mBillers) {
        this.mBillers = mBillers;
    }

}
