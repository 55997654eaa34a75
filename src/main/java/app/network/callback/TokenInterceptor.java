/*
 * Intercepts each outgoing request and fails fast when the app reports no network. Otherwise it
 * adds the stored token plus fixed device, platform and version headers, then passes the request
 * on.
 */
package app.network.callback;

import com.belravel.b2c.main.MainApplication;

import java.io.IOException;

import com.appizona.yehiahd.fastsave.FastSave;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TokenInterceptor implements Interceptor {
    class NoNetworkException extends IOException {
        @Override
        public String getMessage() {
            return "Network Connection exception";
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // Because this is an IOException, a Retrofit call reports it through its failure path
        // without sending anything.
        if(!MainApplication.Companion.getInstance().isNetworkConnected()){
            throw new NoNetworkException();
        }

        Request request = chain.request();
        String android_id = MainApplication.Companion.getInstance().getAndroidId();
        String token;


        // The empty default covers an unset token, and the null check also covers a stored null,
        // so the header never receives null.
        token = FastSave.getInstance().getString("token", "");
        if(token==null)
            token = "";

        Request.Builder builder = request.newBuilder();
        builder.header("token", token);
        builder.header("os", "android");
        builder.header("duid", android_id);
        builder.header("platform", "b2c");
        builder.header("accept-version", "2");
        builder.header("app_version", "1.30");
        builder.header("app_version_code", "34");
        builder.method(request.method(), request.body());
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
