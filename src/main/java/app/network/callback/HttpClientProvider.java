package app.network.callback;

import p.d0;

/**
 * Each call builds a new client, so callers never share one instance.
 */
public class HttpClientProvider {
    // Uses the platform's default certificate and hostname checks.
    public static d0 createHttpClient() {
        d0.b builder = new d0.b();
        d0 okHttpClient = builder.c();
        return okHttpClient;
    }
}
