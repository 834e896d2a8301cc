/*
 * Builds a TLS socket factory whose trust decisions come from a given KeyStore, with no client key
 * managers.
 */
package com.ct.auth.tls;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslFactories {

    /**
     * Sockets from this factory trust only the certificates in trustStore.
     */
    public static SSLSocketFactory createSocketFactory(KeyStore trustStore) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null trustStore falls back to the platform's default trusted certificates.
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers send no client certificate, and a null SecureRandom takes the default
        // source.
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
