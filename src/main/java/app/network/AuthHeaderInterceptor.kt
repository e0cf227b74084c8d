/*
 * OkHttp interceptor that sends every request with its Authorization header set to token exactly
 * as given, replacing any value the request already had.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(
    val token: String
): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val modifiedRequest = originalRequest.newBuilder()
            .removeHeader("Authorization")
            .header("Authorization", token)
            .build()

        return chain.proceed(modifiedRequest)
    }
}
