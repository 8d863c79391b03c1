/*
 * Builds a Retrofit instance on PixabayConstants.BASE_URL with a Gson converter and a new OkHttp
 * client on every call. getService uses it to create an implementation of an interface such as
 * PixabayService.
 */
package com.xl.apps.logo.designer.pixabay;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServices {

    public synchronized Retrofit getRetrofit() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Only on Android API 24 exactly are connections limited to TLS 1.2 with a single cipher
        // suite. On every other version the client keeps OkHttp's default connection specs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(new ConnectionSpec
                    .Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA)
                    .build());
            client.connectionSpecs(specs);
        }

        OkHttpClient okHttpClient = client.build();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(PixabayConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient);
        return builder.build();
    }

    /**
     * Each call builds a fresh Retrofit and OkHttp client, so callers that keep the returned
     * service avoid rebuilding them.
     */
    public <T> T getService(Class<T> serviceClass) {
        return this.getRetrofit().create(serviceClass);
    }

}
