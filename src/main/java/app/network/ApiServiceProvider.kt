package app.network

import com.norsalor.altmessenger.api.IFileUploadApiService
import com.norsalor.altmessenger.api.INetworkApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiServiceProvider {

    /**
     * Volatile makes an assignment from one thread visible to readers on other threads.
     */
    @Volatile
    var networkApi: INetworkApiService? = null
    @Volatile
    var fileUploadApi: IFileUploadApiService? = null

    /**
     * Creates an HTTP logging interceptor that logs request and response headers only.
     */
    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // Only headers are logged; bodies are never written to the log.
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        // Keeps the token out of logs even at BODY level.
        logging.redactHeader("Authorization")
        return logging
    }

    /**
     * Creates an OkHttpClient.Builder with the given timeouts in seconds.
     */
    fun createClientBuilder(
        connectTimeout: Long,
        readTimeout: Long,
        writeTimeout: Long
    ): OkHttpClient.Builder {
        // OkHttp treats a timeout of 0 as no timeout.
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
        return builder
    }

    /**
     * Creates a Retrofit instance with the common client and given base URL.
     */
    fun getRetrofitInstance(baseUrl: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()


    fun createNetworkApi(baseUrl: String): INetworkApiService {
        // Waits 30 seconds to connect and 60 seconds for reads and writes.
        val clientBuilder = createClientBuilder(30, 60, 60)
        // The client built here adds no auth header of its own.
        clientBuilder.addInterceptor(createLoggingInterceptor())
        val retrofit = getRetrofitInstance(baseUrl, clientBuilder.build())
        return retrofit.create(INetworkApiService::class.java)
    }
}
