/*
 * Carries one slot time item from the date-time blocks model, fixed at construction and returned
 * by one getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotTimeItem;

public final class SlotTimeHolder {
    private final SlotTimeItem slotTime;

    public SlotTimeHolder(SlotTimeItem time) {
        this.slotTime = time;
    }

    public final SlotTimeItem getSlotTime() {
        return slotTime;
    }
}
