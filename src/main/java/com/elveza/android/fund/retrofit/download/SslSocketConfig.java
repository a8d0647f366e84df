/*
 * Builds the TLS socket factory and the X.509 trust manager that an HTTP client uses together, in
 * one call. Given certificate streams form a fresh in-memory key store whose entries are named by
 * their index. With no certificates, the trust manager factory uses the platform's default trust
 * anchors. An optional BKS client store supplies key managers for client authentication. Any
 * failure comes back as an IllegalStateException, so callers see no checked exception.
 */
package com.elveza.android.fund.retrofit.download;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS socket factory and trust manager of the http clients: the system's trusted
 * certificates, or the given ones; a client key store when given.
 */
public class SslSocketConfig {

    public static class SslParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Each certificate stream is closed here after it is parsed, while bksFile is left open for
     * the caller.
     */
    public static SslParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SslParams params = new SslParams();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            if (certificates != null && certificates.length > 0) {
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store, which a KeyStore needs before
                // setCertificateEntry will accept entries.
                trusted.load(null);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                int i = 0;
                for (InputStream in : certificates) {
                    Certificate cert = cf.generateCertificate(in);
                    // The aliases are "0", "1" and so on, in array order, so two streams never
                    // collide on a name.
                    trusted.setCertificateEntry(Integer.toString(i++), cert);
                    in.close();
                }
                tmf.init(trusted);
            } else {
                // A null KeyStore makes the factory use the system's default trusted certificates.
                tmf.init((KeyStore) null);
            }
            X509TrustManager trustManager = null;
            // The first X509TrustManager found is used both in the SSLContext and in the returned
            // params, so the client's trust manager matches its socket factory.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            KeyManagerFactory kmf = null;
            // The one password both opens the store and unlocks its private keys.
            if (bksFile != null && password != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                clientStore.load(bksFile, password.toCharArray());
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password.toCharArray());
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the context use its default source.
            context.init(kmf == null ? null : kmf.getKeyManagers(), new TrustManager[]{trustManager}, null);
            params.sSLSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
        } catch (Exception e) {
            throw new IllegalStateException("TLS setup failed", e);
        }
        return params;
    }
}
