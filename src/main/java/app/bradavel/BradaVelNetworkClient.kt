/*
 * Supplies one shared Retrofit client for the BradaVel API and rebuilds it only when the resolved
 * base URL changes. Each request goes through a logging interceptor and then an interceptor that
 * sets authorization and JSON headers. Response bodies are parsed with Gson.
 */
package app.bradavel

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

object BradaVelNetworkClient {
    /**
     * Cached between calls, and null until the first getRetrofit call.
     */
    private var retrofit: Retrofit? = null
    private const val BASE_URL = "https://api.bradavel.com/v1/"
    private const val BRADAVEL_API_KEY = "YOUR_BRADAVEL_API_KEY"
    /**
     * Builds the Retrofit instance on the first call and returns that same instance while its base URL
     * stays the same.
     */
    fun getRetrofit(): Retrofit {
        // The check below compares against this resolved value, so a change in what it returns
        // forces a new client with fresh timeouts and interceptors.
        val baseUrl = app.network.callback.ServerUrl.of(BASE_URL, "bradavel/")
        if (retrofit == null || retrofit!!.baseUrl().toString() != baseUrl) {
            val logging = HttpLoggingInterceptor()
            val httpClient = OkHttpClient.Builder()
            httpClient.connectTimeout(60, TimeUnit.SECONDS)
            httpClient.readTimeout(60, TimeUnit.SECONDS)
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS)
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            httpClient.addInterceptor(logging) // for logging request and responses
            // Because it is added after the logging interceptor, the logged request does not yet
            // carry the headers set here.
            httpClient.addInterceptor(AuthInterceptor)
            val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
            retrofit = builder.build()
        }
        return retrofit!!
    }

    private object AuthInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // header() replaces any existing value with the same name, so these three headers
            // always end up with exactly these values.
            val newRequest = request.newBuilder()
                .header("Authorization", BRADAVEL_API_KEY)
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .method(request.method(), request.body())
                .build()
            return chain.proceed(newRequest)
        }
    }
}
