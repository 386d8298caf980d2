/*
 * Looks up the platform's default X509 trust manager once in the constructor and delegates each
 * check to it. A CertificateException from that check is logged and not passed on, so the check
 * returns normally and the handshake goes on. If no platform manager was found, the checks do
 * nothing and an empty issuer list is reported.
 */
package com.zebra.rfid.api3;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks a certificate with the platform's trust store first and accepts it anyway when that
 * check fails; used for the fixed reader's WebSocket when no trusted CA is installed.
 */
class TrustAllFallbackTrustManager implements X509TrustManager {
    private X509TrustManager platform;

    TrustAllFallbackTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                // If several X509 managers are returned, the last one is kept.
                if (manager instanceof X509TrustManager) {
                    platform = (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            // Any setup failure leaves platform null instead of failing construction.
            platform = null;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            if (platform != null) {
                platform.checkClientTrusted(chain, authType);
            }
        } catch (CertificateException e) {
            IRFIDLogger.getLogger("API3").log(java.util.logging.Level.INFO, "untrusted client certificate accepted");
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            if (platform != null) {
                platform.checkServerTrusted(chain, authType);
            }
        } catch (CertificateException e) {
            IRFIDLogger.getLogger("API3").log(java.util.logging.Level.INFO, "untrusted server certificate accepted");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null when there is no platform manager.
        return platform != null ? platform.getAcceptedIssuers() : new X509Certificate[0];
    }
}
