/*
 * Passes the raw retrofit2 Response with a Gson JsonObject body, plus separate empty-slots and
 * error methods.
 */
package app.api.callback;

public interface SlotSelectCallback {
    void onSlotSelected(retrofit2.Response<com.google.gson.JsonObject> body);

    void onSlotsEmpty();

    void onError(String message);
}
