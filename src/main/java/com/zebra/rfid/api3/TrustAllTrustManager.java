/*
 * Both check methods return without throwing, so every chain and authType passes;
 * getAcceptedIssuers returns a new empty array, never null.
 */
package com.zebra.rfid.api3;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate; used for fixed readers when secure mode is off.
 */
class TrustAllTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
