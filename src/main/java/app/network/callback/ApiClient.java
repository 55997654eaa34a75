/*
 * Builds three Retrofit clients, one per service, and caches each in a static field with Gson
 * conversion. Each getter first computes its base URL through ServerUrl.of. It then rebuilds the
 * client only when none exists or the cached client's base URL differs, so a changed URL takes
 * effect on the next call. Only the production client gets a custom OkHttp client, with timeouts,
 * logging and the token interceptor.
 */
package app.network.callback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Each client is built once on first request and then reused while its base URL stays the same.
     */
    private static Retrofit retrofitInstance;
    private static Retrofit stagingInstance;
    private static Retrofit mapsInstance;
    public static Retrofit getProductionClient() {
        String baseUrl = ServerUrl.of("https://api.shop.example/", "");
        // The cached HttpUrl is compared by its string form. Both defaults end in a slash, which
        // Retrofit requires of a base URL.
        if (retrofitInstance == null || !retrofitInstance.baseUrl().toString().equals(baseUrl)) {
            // The logger discards all output.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {});
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // This second call replaces the HEADERS level, so request and response bodies reach
            // the logger.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // As a network interceptor it runs after the application interceptors, so it sees the
            // headers that TokenInterceptor adds.
            httpClient.addNetworkInterceptor(logging);

            // TokenInterceptor is abstract but declares no abstract members, so an empty anonymous
            // subclass is enough to create one.
            httpClient.addInterceptor(new TokenInterceptor() {
            });

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create());
            retrofitInstance = builder.build();
        }
        return retrofitInstance;
    }

    public static Retrofit getStagingClient() {
        // No timeouts or interceptors are set, so these requests carry none of the token headers.
        String baseUrl = ServerUrl.of("http://staging_lims.example/", "staging/");
        if (stagingInstance == null || !stagingInstance.baseUrl().toString().equals(baseUrl)) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create());
            stagingInstance = builder.build();
        }
        return stagingInstance;
    }

    public static Retrofit getMapsClient() {
        String baseUrl = ServerUrl.of("https://maps.googleapis.com/", "");
        if (mapsInstance == null || !mapsInstance.baseUrl().toString().equals(baseUrl)) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create());
            mapsInstance = builder.build();
        }
        return mapsInstance;
    }
}
