/*
 * Builds the HTTP stack for Hilt: an authenticated OkHttpClient for API calls, a separate plain
 * client for image downloads, a certificate pinner, the Retrofit instance and the SmartVendingApi
 * created from it. The two clients share a type, so qualifier annotations select which one is
 * injected. Retrofit takes the app client and the configured base origin, and the API proxy is
 * derived from that Retrofit.
 */
package com.renrafen.vending.di

import android.content.Context

import com.renrafen.vending.config.Configurations
import com.renrafen.vending.util.network.RequestAuthenticatorInterceptor
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.TimeUnit

import javax.inject.Qualifier
import javax.inject.Singleton

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * In seconds. It is applied separately to read, write and connect, so it bounds each phase
     * rather than the whole call.
     */
    private const val HTTP_CALL_TIMEOUT = 30L

    @AppHttpClient
    @Provides
    @Singleton
    fun provideOkHttpClient(certificatePinner: CertificatePinner): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient().newBuilder()
            .readTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(RequestAuthenticatorInterceptor())

        // Only one request at a time
        val dispatcher = Dispatcher()
        // The dispatcher governs enqueued asynchronous calls, so at most one of those runs at a
        // time and the rest wait in its queue. Synchronous execute calls are not limited by it.
        dispatcher.maxRequests = 1
        okHttpClientBuilder.dispatcher(dispatcher)

        return okHttpClientBuilder.build()
    }

    @ImageDownloaderHttpClient
    @Provides
    @Singleton
    fun provideImageDownloaderOkHttpClient(certificatePinner: CertificatePinner): OkHttpClient {
        // Built with OkHttp defaults only: no custom timeouts, interceptor or dispatcher limit.
        return OkHttpClient().newBuilder()
            .build()
    }

    @Provides
    @Singleton
    fun provideCertificatePinner(): CertificatePinner {
        // Holds two SHA-256 pins for the same host. OkHttp accepts a certificate chain when any
        // one pin matches it.
        return CertificatePinner.Builder()
            .add(
                Configurations.CERTIFICATE_SUBJECT_DN_MATIPAY,
                "sha256/BCI9MGu3jLVrfUf46xceUfw6m+ozIyTuPmRSK/kCon4="
            )
            .add(
                Configurations.CERTIFICATE_SUBJECT_DN_MATIPAY,
                "sha256/x274XFtkgh8C6/JOXBeQ+4MyHN/Vi4+gR0NtScD1jpg="
            )
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(@AppHttpClient okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(Configurations.BASE_SERVER_PATH)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideSmartvendingApi(retrofit: Retrofit): SmartVendingApi {
        return retrofit.create(SmartVendingApi::class.java)
    }

    @Provides
    @Singleton
    fun provideRequestHelper(@ApplicationContext context: Context): RequestHelper {
        return RequestHelper(context)
    }

    /**
     * Qualifiers let Hilt tell the two OkHttpClient bindings apart. Without them the graph would
     * have duplicate bindings for one type.
     */
    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ImageDownloaderHttpClient

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AppHttpClient
}
