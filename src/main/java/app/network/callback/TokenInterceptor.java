package app.network.callback;

import com.belravel.b2c.main.MainApplication;

import java.io.IOException;

import app.preferences.PreferenceStore;

import p.a0;
import p.g0;
import p.i0;

/**
 * Declared abstract with no abstract methods, so it can only be used through a subclass.
 */
public abstract class TokenInterceptor implements a0 {
    class NoNetworkException extends IOException {
        @Override
        public String getMessage() {
            return "Network Connection exception";
        }
    }

    @Override
    public i0 a(a0.a chain) throws IOException {

        // Fails before sending; as an IOException, the error reaches callers like any other I/O
        // failure.
        if(!MainApplication.Companion.getInstance().isNetworkConnected()){
            throw new NoNetworkException();
        }

        g0 request = chain.l();
        String android_id = MainApplication.Companion.getInstance().getAndroidId();
        String token;


        token = PreferenceStore.getInstance().getString("token", "");
        // A stored null still yields an empty header rather than none.
        if(token==null)
            token = "";

        g0.a builder = request.g();
        // The token header is always sent, and is empty when no token is stored.
        builder.b("token", token);
        builder.b("os", "android");
        builder.b("duid", android_id);
        builder.b("platform", "b2c");
        builder.b("accept-version", "2");
        // Fixed version values that are sent with every request.
        builder.b("app_version", "1.30");
        builder.b("app_version_code", "34");
        builder.d(request.f(), request.a());
        g0 newRequest = builder.a();
        return chain.e(newRequest);
    }
}
