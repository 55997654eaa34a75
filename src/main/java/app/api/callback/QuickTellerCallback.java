package app.api.callback;

/**
 * The result is typed com.google.gson.JsonElement, and errors arrive as a message string.
 */
public interface QuickTellerCallback {
    void onQuickTellerResult(com.google.gson.JsonElement result);

    void onError(String message);
}
