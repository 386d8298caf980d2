/*
 * Host name verifier that accepts any host: verify returns true for every name without looking at
 * the session.
 */
package com.zebra.rfid.api3;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name; fixed readers are reached by address with certificates that do not
 * name it.
 */
class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
