/*
 * Carries one selected HMO data object, assigned in the constructor and returned by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected;

public final class HmoSelectionHolder {
    private HMODataSelected hmoData;

    public HmoSelectionHolder(HMODataSelected data) {
        this.hmoData = data;
    }

    public final HMODataSelected getHmoData() {
        return hmoData;
    }
}
