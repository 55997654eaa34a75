/*
 * Provides one cached Retrofit client for the QuickTeller API. It is rebuilt only when the base
 * URL from ServerUrl.of differs from the cached client's URL. The OkHttp client starts from
 * HttpClientProvider's builder and adds 60-second connect and read timeouts. It also adds logging
 * whose level depends on whether the app is debuggable, and an interceptor that stamps fixed
 * headers on every request before Gson converts the responses.
 */
package app.network.callback;

import com.belravel.b2c.main.MainApplication;
import com.belravel.b2c.utils.DebugLog;
import com.belravel.b2c.utils.InterswitchAuth;

import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QuickTellerApiClient {

    private static Retrofit retrofitInstance;

    public static Retrofit getClient() {
        String baseUrl = ServerUrl.of("https://saturn.interswitchng.com/api/v2/quickteller/", "quickteller/");
        if (retrofitInstance == null || !retrofitInstance.baseUrl().toString().equals(baseUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            OkHttpClient.Builder httpClient = HttpClientProvider.createHttpClient().newBuilder();

            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Reads the debuggable flag from the running application's ApplicationInfo. Debug
            // builds log bodies; other builds get NONE, which overrides the HEADERS level set
            // above.
            boolean debuggable = (MainApplication.Companion.getInstance().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            httpClient.addNetworkInterceptor(logging);

            // This is an application interceptor, so it runs before the logging network
            // interceptor and the logged requests already show these headers.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    DebugLog.log("Device ID= " + MainApplication.Companion.getInstance().getAndroidId());
                    Request.Builder builder = request.newBuilder();
                    // header() replaces any existing value with the same name rather than adding a
                    // second one.
                    builder.header("Content-Type", "application/json");
                    builder.header("SignatureMethod", "SHA1");
                    builder.header("terminalId", InterswitchAuth.terminalId);
                    // Keeps the original method and body, so only the headers change.
                    builder.method(request.method(), request.body());
                    Request newRequest = builder.build();
                    return chain.proceed(newRequest);
                }
            });

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create());
            retrofitInstance = builder.build();
        }
        return retrofitInstance;
    }

}
