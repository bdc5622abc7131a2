/*
 * Builds an OkHttpClient with the same timeouts, cookie jar and logging setup as the shared
 * request client, plus an SSL socket factory created from the platform's default trust managers.
 * Any setup failure is rethrown as an unchecked RuntimeException.
 */
package com.dalsanex.mpmservices.webservice.okhttp;

import com.dalsanex.mpmservices.MPMServicesApplication;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UnsafeOkHttpClient {
    public static OkHttpClient getUnsafeOkHttpClient(HttpLoggingInterceptor logging) {
        try {
            // The platform's default trust manager: server certificate chains are validated
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default certificate store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Install the validating trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers means no client certificate is offered; the SecureRandom feeds the
            // TLS handshake.
            sslContext.init(null, trustManagers, new SecureRandom());

            // Create an ssl socket factory with that trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .cookieJar(new JavaNetCookieJar(MPMServicesApplication.cookieManager))
                    .addInterceptor(logging);
            // OkHttp needs the trust manager that matches the socket factory; the first entry is
            // cast to X509TrustManager, and if it is another type, the ClassCastException becomes
            // the RuntimeException below.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
