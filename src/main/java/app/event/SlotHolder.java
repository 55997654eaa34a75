/*
 * Carries one slot list item from the date-time blocks model, kept in a final field and returned
 * by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem;

public final class SlotHolder {
    private final SlotsListItem slot;

    public SlotHolder(SlotsListItem slot, int i) {
        this.slot = slot;
    }

    public final SlotsListItem getSlot() {
        return slot;
    }
}
