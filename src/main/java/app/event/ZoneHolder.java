/*
 * Carries one zone data entry from a zone listing response, fixed in a final field and returned by
 * its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.ZoneListingResponse;

public final class ZoneHolder {
    private final ZoneListingResponse.Data zone;

    public ZoneHolder(ZoneListingResponse.Data zone) {
        this.zone = zone;
    }

    public final ZoneListingResponse.Data getZone() {
        return zone;
    }
}
