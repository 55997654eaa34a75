package app.network.callback;

import com.belravel.b2c.main.MainApplication;
import com.belravel.b2c.utils.DebugLog;
import com.belravel.b2c.utils.InterswitchAuth;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import p.a0;
import p.d0;
import p.g0;
import p.i0;

import s.u;

public class QuickTellerApiClient {

    private static u retrofitInstance;

    public static u getClient() {
        if (retrofitInstance == null) {
            // Built without a logger argument, unlike the silent logger in ApiClient.
            p.n0.a logging = new p.n0.a();
            // Starts from the provider's default client and then adds its own timeouts and
            // interceptors.
            d0.b httpClient = HttpClientProvider.createHttpClient().x();

            httpClient.f(60, TimeUnit.SECONDS);
            httpClient.d(60, TimeUnit.SECONDS);
            logging.d(p.n0.a.a_2.HEADERS);
            logging.d(p.n0.a.a_2.BODY);
            httpClient.b(logging);

            // This client has no network check or token header, only the headers below.
            httpClient.a(new a0() {
                @Override
                public i0 a(a0.a chain) throws IOException {
                    g0 request = chain.l();
                    // Logs the device ID on every request.
                    DebugLog.log("Device ID= " + MainApplication.Companion.getInstance().getAndroidId());
                    g0.a builder = request.g();
                    builder.b("Content-Type", "application/json");
                    builder.b("SignatureMethod", "SHA1");
                    // terminalId is read on each request, so later changes to it take effect.
                    builder.b("terminalId", InterswitchAuth.terminalId);
                    builder.d(request.f(), request.a());
                    g0 newRequest = builder.a();
                    return chain.e(newRequest);
                }
            });

            // The trailing '/' makes relative endpoint paths resolve beneath quickteller/.
            u.b builder = new u.b()
                    .b("https://saturn.interswitchng.com/api/v2/quickteller/")
                    .f(httpClient.c())
                    .a(s.z.a.a.f());
            retrofitInstance = builder.d();
        }
        return retrofitInstance;
    }

}
