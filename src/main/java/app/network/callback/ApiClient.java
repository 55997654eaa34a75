package app.network.callback;

import java.util.concurrent.TimeUnit;

import p.d0;

import s.u;

public class ApiClient {

    /**
     * Each client is built once on first request and then reused.
     */
    private static u retrofitInstance;
    private static u stagingInstance;
    private static u mapsInstance;
    public static u getProductionClient() {
        if (retrofitInstance == null) {
            // The logger discards all output.
            p.n0.a logging = new p.n0.a(message -> {});
            d0.b httpClient = new d0.b();

            // Only the production client gets these 60-second timeouts, logging and token headers.
            httpClient.f(60, TimeUnit.SECONDS);
            httpClient.d(60, TimeUnit.SECONDS);
            logging.d(p.n0.a.a_2.HEADERS);
            logging.d(p.n0.a.a_2.BODY);
            httpClient.b(logging);

            // TokenInterceptor is abstract, so the empty braces create the anonymous subclass
            // needed to instantiate it.
            httpClient.a(new TokenInterceptor() {
            });

            u.b builder = new u.b()
                    .b("https://api.shop.example/")
                    .f(httpClient.c())
                    .a(s.z.a.a.f());
            retrofitInstance = builder.d();
        }
        return retrofitInstance;
    }

    /**
     * No interceptors, so this client sends no token or device headers and skips the network
     * check.
     */
    public static u getStagingClient() {
        if (stagingInstance == null) {
            u.b builder = new u.b()
                    .b("http://staging_lims.example/")
                    .a(s.z.a.a.f());
            stagingInstance = builder.d();
        }
        return stagingInstance;
    }

    /**
     * Also built without the custom HTTP client, so library defaults apply.
     */
    public static u getMapsClient() {
        if (mapsInstance == null) {
            u.b builder = new u.b()
                    .b("https://maps.googleapis.com/")
                    .a(s.z.a.a.f());
            mapsInstance = builder.d();
        }
        return mapsInstance;
    }
}
