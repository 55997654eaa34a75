package app.network.callback;

import okhttp3.OkHttpClient;

/**
 * Each call builds a new client, so callers never share one instance.
 */
public class HttpClientProvider {
    // Uses the platform's default certificate and hostname checks.
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }
}
