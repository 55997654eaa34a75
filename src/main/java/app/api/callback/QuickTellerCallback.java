package app.api.callback;

/**
 * The result is typed g.f.e.l_2, and errors arrive as a message string.
 */
public interface QuickTellerCallback {
    void onQuickTellerResult(g.f.e.l_2 result);

    void onError(String message);
}
