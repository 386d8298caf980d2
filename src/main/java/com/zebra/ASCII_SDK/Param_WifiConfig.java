/*
 * Holds the Wi-Fi security parameters of a command and converts them to and from command text.
 * Setters and FromString mark each parameter in _paramPresentDict, and ToString writes only marked
 * ones. The order is fixed: protocol, EAP, CA certificate, identity, anonymous identity, client
 * certificate, private key, private password, password. There are no getters, so values leave the
 * object only through ToString. Marks are never cleared, so a reused instance keeps sending
 * earlier settings.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.api3.ENUM_WIFI_PROTOCOL_TYPE;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Security settings of a Wi-Fi network: protocol, EAP method, certificates, identities, private key and passwords.
 */
public class Param_WifiConfig {
    /**
     * Which parameters have a value to send; every key is seeded false in the constructor.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Written as getEnumValue text and read back through ENUM_WIFI_PROTOCOL_TYPE.getEnum.
     */
    private ENUM_WIFI_PROTOCOL_TYPE Protocol;
    /**
     * The remaining fields are strings sent exactly as stored, with no quoting or escaping, so a
     * space or dot inside a value passes into the command text unchanged.
     */
    private String Eap;
    private String CaCert;
    private String Identity;
    private String AnonymousIdentity;
    private String ClientCert;
    private String PrivateKey;
    private String PrivatePassword;
    private String Password;

    /**
     * Seeds all nine keys with false; ToString unboxes each lookup, so a key left out here would
     * make it throw NullPointerException.
     */
    public Param_WifiConfig() {
        _paramPresentDict.put("Protocol", false);
        _paramPresentDict.put("Eap", false);
        _paramPresentDict.put("CaCert", false);
        _paramPresentDict.put("Identity", false);
        _paramPresentDict.put("AnonymousIdentity", false);
        _paramPresentDict.put("ClientCert", false);
        _paramPresentDict.put("PrivateKey", false);
        _paramPresentDict.put("PrivatePassword", false);
        _paramPresentDict.put("Password", false);
    }

    /**
     * Marks the protocol present for good; from then on ToString calls getEnumValue on whatever
     * value was stored.
     */
    public void setProtocol(ENUM_WIFI_PROTOCOL_TYPE value) {
        _paramPresentDict.put("Protocol", true);
        this.Protocol = value;
    }

    /**
     * Each string setter marks its key present whatever the argument. An empty string is then
     * written as an empty value, and null as the text null, since StringBuilder appends a null
     * string that way.
     */
    public void setEap(String value) {
        _paramPresentDict.put("Eap", true);
        this.Eap = value;
    }

    public void setCaCert(String value) {
        _paramPresentDict.put("CaCert", true);
        this.CaCert = value;
    }

    public void setIdentity(String value) {
        _paramPresentDict.put("Identity", true);
        this.Identity = value;
    }

    public void setAnonymousIdentity(String value) {
        _paramPresentDict.put("AnonymousIdentity", true);
        this.AnonymousIdentity = value;
    }

    public void setClientCert(String value) {
        _paramPresentDict.put("ClientCert", true);
        this.ClientCert = value;
    }

    public void setPrivateKey(String value) {
        _paramPresentDict.put("PrivateKey", true);
        this.PrivateKey = value;
    }

    public void setPrivatePassword(String value) {
        _paramPresentDict.put("PrivatePassword", true);
        this.PrivatePassword = value;
    }

    public void setPassword(String value) {
        _paramPresentDict.put("Password", true);
        this.Password = value;
    }

    /**
     * Reads the parameters out of a reply that echoes this command. Only the text before the
     * first comma counts; a parameter absent from it keeps its value.
     */
    public void FromString(String commandText) {
        // Example: "cmd .eap peap .identity user,more" is cut to "cmd .eap peap .identity user"
        // and split into "cmd ", "eap peap " and "identity user"; the lookups below search these
        // nodes.
        String[] nodes = commandText.split(",")[0].split("\\.");
        String value;
        value = ASCIIUtil.GetNodeValue(nodes, "Protocol");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // getEnum is the counterpart of the getEnumValue call in ToString.
            Protocol = ENUM_WIFI_PROTOCOL_TYPE.getEnum(value);
            _paramPresentDict.put("Protocol", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Eap");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            // Strings are kept as found, and a blank value counts as missing, leaving both the
            // field and its mark untouched.
            Eap = value;
            _paramPresentDict.put("Eap", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "CaCert");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            CaCert = value;
            _paramPresentDict.put("CaCert", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Identity");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Identity = value;
            _paramPresentDict.put("Identity", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "AnonymousIdentity");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            AnonymousIdentity = value;
            _paramPresentDict.put("AnonymousIdentity", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "ClientCert");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            ClientCert = value;
            _paramPresentDict.put("ClientCert", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "PrivateKey");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            PrivateKey = value;
            _paramPresentDict.put("PrivateKey", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "PrivatePassword");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            PrivatePassword = value;
            _paramPresentDict.put("PrivatePassword", true);
        }
        value = ASCIIUtil.GetNodeValue(nodes, "Password");
        if (!ASCIIUtil.isNullOrBlank(value)) {
            Password = value;
            _paramPresentDict.put("Password", true);
        }
    }

    /**
     * The command text: for each parameter that has a value as " .name value"
     * (flags as " .name" when true), names lower-cased.
     */
    public String ToString() {
        StringBuilder command = new StringBuilder();
        // The order of these blocks fixes the order of parameters in the command; each if unboxes
        // the stored Boolean.
        if (_paramPresentDict.get("Protocol")) {
            command.append(" .").append("Protocol".toLowerCase(Locale.ENGLISH)).append(" ").append(Protocol.getEnumValue());
        }
        if (_paramPresentDict.get("Eap")) {
            // Example: after only setEap("peap") and setIdentity("user"), the result is " .eap
            // peap .identity user", with names lower-cased and a leading space included.
            command.append(" .").append("Eap".toLowerCase(Locale.ENGLISH)).append(" ").append(Eap);
        }
        if (_paramPresentDict.get("CaCert")) {
            command.append(" .").append("CaCert".toLowerCase(Locale.ENGLISH)).append(" ").append(CaCert);
        }
        if (_paramPresentDict.get("Identity")) {
            command.append(" .").append("Identity".toLowerCase(Locale.ENGLISH)).append(" ").append(Identity);
        }
        if (_paramPresentDict.get("AnonymousIdentity")) {
            // Locale.ENGLISH makes the lower-casing of these mixed-case names independent of the
            // default locale, so "AnonymousIdentity" always becomes "anonymousidentity".
            command.append(" .").append("AnonymousIdentity".toLowerCase(Locale.ENGLISH)).append(" ").append(AnonymousIdentity);
        }
        if (_paramPresentDict.get("ClientCert")) {
            command.append(" .").append("ClientCert".toLowerCase(Locale.ENGLISH)).append(" ").append(ClientCert);
        }
        if (_paramPresentDict.get("PrivateKey")) {
            command.append(" .").append("PrivateKey".toLowerCase(Locale.ENGLISH)).append(" ").append(PrivateKey);
        }
        if (_paramPresentDict.get("PrivatePassword")) {
            command.append(" .").append("PrivatePassword".toLowerCase(Locale.ENGLISH)).append(" ").append(PrivatePassword);
        }
        if (_paramPresentDict.get("Password")) {
            command.append(" .").append("Password".toLowerCase(Locale.ENGLISH)).append(" ").append(Password);
        }
        return command.toString();
    }
}
