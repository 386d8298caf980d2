/*
 * Mutable holder for one network's settings, with a nested holder for its enterprise part; every
 * field starts null or false, changes only through its setter, and nothing checks values or
 * combinations.
 */
package com.zebra.rfid.api3;

/**
 * A Wi-Fi network profile: name, password, security protocol, whether the network is hidden, and
 * its enterprise (EAP) settings when it has any.
 */
public class WifiProfile {
    /**
     * Accessors keep lower-case names such as getssid and setssid; they are public methods, so
     * renaming them breaks callers.
     */
    private String ssid;
    private String password;
    /**
     * Null until setprotocol runs; no default type is picked.
     */
    private ENUM_WIFI_PROTOCOL_TYPE protocol;
    /**
     * False until set; the getter uses the get prefix rather than is.
     */
    private boolean hiddenProfile;
    /**
     * Null for profiles with no enterprise settings, so check getconfig for null before reading
     * its fields.
     */
    private EapConfig config;

    public String getssid() {
        return ssid;
    }

    public void setssid(String ssid) {
        this.ssid = ssid;
    }

    public String getpassword() {
        return password;
    }

    public void setpassword(String password) {
        this.password = password;
    }

    public ENUM_WIFI_PROTOCOL_TYPE getprotocol() {
        return protocol;
    }

    public void setprotocol(ENUM_WIFI_PROTOCOL_TYPE protocol) {
        this.protocol = protocol;
    }

    public boolean getHiddenProfile() {
        return hiddenProfile;
    }

    public void setHiddenProfile(boolean hiddenProfile) {
        this.hiddenProfile = hiddenProfile;
    }

    public EapConfig getconfig() {
        return config;
    }

    /**
     * Stores the reference as given, so later changes to that EapConfig show through this profile.
     */
    public void setconfig(EapConfig config) {
        this.config = config;
    }

    /**
     * Enterprise settings of a network: EAP method, certificates, identities, key and passwords.
     */
    public static class EapConfig {
        /**
         * The method is kept as the given text; nothing checks it against a list of EAP methods.
         */
        private String eap;
        private String cacert;
        private String identity;
        /**
         * identity and anonymousIdentity are separate fields with separate accessors; setting one
         * leaves the other unchanged.
         */
        private String anonymousIdentity;
        private String clientcert;
        private String privateKey;
        /**
         * privatePassword is stored apart from password; each has its own accessor pair and
         * neither setter touches the other.
         */
        private String privatePassword;
        private String password;

        public String geteap() {
            return eap;
        }

        public void seteap(String eap) {
            this.eap = eap;
        }

        public String getcacert() {
            return cacert;
        }

        public void setcacert(String cacert) {
            this.cacert = cacert;
        }

        public String getidentity() {
            return identity;
        }

        public void setidentity(String identity) {
            this.identity = identity;
        }

        public String getAnonymousIdentity() {
            return anonymousIdentity;
        }

        public void setAnonymousIdentity(String anonymousIdentity) {
            this.anonymousIdentity = anonymousIdentity;
        }

        public String getclientcert() {
            return clientcert;
        }

        public void setclientcert(String clientcert) {
            this.clientcert = clientcert;
        }

        public String getPrivateKey() {
            return privateKey;
        }

        public void setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
        }

        public String getPrivatePassword() {
            return privatePassword;
        }

        public void setPrivatePassword(String privatePassword) {
            this.privatePassword = privatePassword;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
