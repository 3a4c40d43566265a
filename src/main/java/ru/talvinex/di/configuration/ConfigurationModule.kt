/*
 * Builds the OkHttpClient that the graph binds under the name "OkHttpClient", created once per
 * ConfigurationScope component. The client has 60-second connect, read and write timeouts. It has
 * two application interceptors in a fixed order: first the BASIC HttpLoggingInterceptor, then
 * CurlLoggingInterceptor.
 */
package ru.talvinex.di.configuration

import com.fasterxml.jackson.databind.ObjectMapper
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Named
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import ru.veldeno.utils.CurlLoggingInterceptor

@Module
class ConfigurationModule {

    @Provides
    @ConfigurationScope
    @Named(value = "OkHttpClient")
    fun provideOkHttpClient(): OkHttpClient {
        // No authenticator is passed, so the null default leaves OkHttp without one, and 401
        // responses come back to the caller as they are.
        return createOkHttpClient(arrayOf<Interceptor>(CurlLoggingInterceptor()))
    }

    @Suppress("SameParameterValue")
    private fun createOkHttpClient(interceptors: Array<Interceptor>?,
                                   authenticator: Authenticator? = null): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        // Added before the extra interceptors, so it runs first. BASIC logs only request and
        // response lines, without headers or bodies.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(loggingInterceptor)
        // OkHttp runs application interceptors in the order they are added, so each one here sees
        // the request after the logging interceptor. A null array adds nothing.
        interceptors?.forEach {
            builder.addInterceptor(it)
        }
        authenticator?.let {
            builder.authenticator(it)
        }
        return builder.build()
    }

    private fun createRetrofit(baseUrl: String, okHttpClient: OkHttpClient, objectMapper: ObjectMapper): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    companion object {
        /**
         * The value is in seconds and applies separately to each of the three timeouts, not as a
         * total per call.
         */
        private val TIMEOUT_SECONDS = 60L
    }
}
