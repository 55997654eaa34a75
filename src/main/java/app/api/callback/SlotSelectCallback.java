package app.api.callback;

/**
 * onSlotsEmpty takes no arguments, and a body arrives only through onSlotSelected.
 */
public interface SlotSelectCallback {
    void onSlotSelected(s.t_2<g.f.e.o_2> body);

    void onSlotsEmpty();

    void onError(String message);
}
