/*
 * Plain mutable bean: each private field has a getter and a setter that store and return the value
 * as given, with no checks and no defaults beyond Java's. Reference fields, including the boxed
 * Integer numbers and the enum settings, start null, which lets a caller tell an unset number from
 * zero; the boolean flags start false. The en... and ds... flags for the same suffix are separate
 * fields, so both can be true or both false at once, and this class gives no meaning to either
 * combination.
 */
package com.zebra.rfid.api3;

/**
 * Settings of one IoT endpoint, as the endpoint configuration command carries them: operation,
 * name, type, protocol, address and port, client and tenant IDs, credentials and certificates,
 * reconnect delays, keep-alive and heartbeat, topic names with their QoS and retain flags, and
 * which events are enabled (en...) or disabled (ds...).
 */
public class EndpointConfigurationInfo {
    /**
     * cacertname, certname and keyname are plain names; this class does not load or check any
     * certificate or key.
     */
    private String cacertname;
    private String certname;
    /**
     * Free text with no format or length check here; null means unset.
     */
    private String clientid;
    /**
     * Each ds... flag pairs with the en... flag of the same suffix below; for example dsntpevt and
     * enntpevt are independent, so setting one never clears the other.
     */
    private boolean dsbatstevt;
    /**
     * dscleanss and the dsret... flags have no evt suffix but follow the same independent pairing.
     */
    private boolean dscleanss;
    private boolean dsexceptevt;
    private boolean dsfiledlevt;
    private boolean dsfwupevt;
    private boolean dshbbtstatevt;
    private boolean dshrtbtevt;
    private boolean dsntpevt;
    private boolean dsntwevt;
    private boolean dspwrevt;
    private boolean dsretlw;
    private boolean dsretpub1;
    private boolean dsretpub2;
    private boolean dsretsub;
    private boolean dstermstevt;
    private boolean dstmpevt;
    /**
     * The en... flags mirror the ds... block above one for one, in the same order; a new flag
     * needs a field, getter and setter in both blocks to keep the pairs matched.
     */
    private boolean enbatstevt;
    private boolean encleanss;
    private boolean enexceptevt;
    private boolean enfiledlevt;
    private boolean enfwupevt;
    private boolean enhbbtstatevt;
    private boolean enhrtbtevt;
    private boolean enntpevt;
    private boolean enntwevt;
    private boolean enpwrevt;
    private boolean enretlw;
    private boolean enretpub1;
    private boolean enretpub2;
    private boolean enretsub;
    private boolean entermstevt;
    private boolean entmpevt;
    /**
     * Stored as given, so case and whitespace are kept.
     */
    private String epname;
    /**
     * Boxed so that null can mean not set; any int, including zero or a negative number, is
     * accepted.
     */
    private Integer hbinterval;
    /**
     * Null until set; setHostvfy also accepts null and stores it.
     */
    private ENUM_HOST_VERIFY hostvfy;
    /**
     * Boxed like hbinterval; no unit or range is enforced here.
     */
    private Integer keepalive;
    /**
     * Free text; no list of allowed algorithms is checked here.
     */
    private String keyalg;
    private String keyname;
    /**
     * Pairs by suffix with qoslw and with the dsretlw and enretlw flags.
     */
    private String lwname;
    /**
     * Null until setOperation is called.
     */
    private ENUM_EP_OPERATION operation;
    /**
     * Held and returned as the same String; no encoding is applied here.
     */
    private String password;
    /**
     * Boxed; nothing checks that it lies in a valid port range, and null means unset.
     */
    private Integer port;
    /**
     * Independent of port: choosing HTTPS does not fill in a port, and any pairing of the two is
     * left to the caller.
     */
    private ENUM_EP_PROTOCOL_TYPE protocol;
    /**
     * pub1name, pub2name and subname each pair by suffix with a qos... field and a
     * dsret.../enret... pair.
     */
    private String pub1name;
    private String pub2name;
    /**
     * Each QoS field is null until set and is independent of the others.
     */
    private ENUM_EP_QOS qoslw;
    private ENUM_EP_QOS qospub1;
    private ENUM_EP_QOS qospub2;
    private ENUM_EP_QOS qossub;
    /**
     * rcdelaymax and rcdelaymin are set separately, with no check that the minimum is at most the
     * maximum.
     */
    private Integer rcdelaymax;
    private Integer rcdelaymin;
    private String subname;
    /**
     * Free text like clientid; null means unset.
     */
    private String tenantid;
    /**
     * Independent of protocol; for example AWS with HTTP is accepted here unchanged.
     */
    private ENUM_EP_TYPE type;
    /**
     * Stored as given and not parsed, so a port written inside it and the port field can differ.
     */
    private String url;
    /**
     * Free text, kept apart from password; either may be set without the other.
     */
    private String username;

    public String getCacertname() {
        return cacertname;
    }

    public void setCacertname(String cacertname) {
        this.cacertname = cacertname;
    }

    public String getCertname() {
        return certname;
    }

    /**
     * Overwrites any earlier name; null clears it.
     */
    public void setCertname(String certname) {
        this.certname = certname;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public boolean getDsbatstevt() {
        return dsbatstevt;
    }

    /**
     * Setting a ds flag true leaves the en flag of the same suffix as it was.
     */
    public void setDsbatstevt(boolean dsbatstevt) {
        this.dsbatstevt = dsbatstevt;
    }

    public boolean getDscleanss() {
        return dscleanss;
    }

    public void setDscleanss(boolean dscleanss) {
        this.dscleanss = dscleanss;
    }

    public boolean getDsexceptevt() {
        return dsexceptevt;
    }

    public void setDsexceptevt(boolean dsexceptevt) {
        this.dsexceptevt = dsexceptevt;
    }

    public boolean getDsfiledlevt() {
        return dsfiledlevt;
    }

    public void setDsfiledlevt(boolean dsfiledlevt) {
        this.dsfiledlevt = dsfiledlevt;
    }

    public boolean getDsfwupevt() {
        return dsfwupevt;
    }

    public void setDsfwupevt(boolean dsfwupevt) {
        this.dsfwupevt = dsfwupevt;
    }

    public boolean getDshbbtstatevt() {
        return dshbbtstatevt;
    }

    public void setDshbbtstatevt(boolean dshbbtstatevt) {
        this.dshbbtstatevt = dshbbtstatevt;
    }

    public boolean getDshrtbtevt() {
        return dshrtbtevt;
    }

    public void setDshrtbtevt(boolean dshrtbtevt) {
        this.dshrtbtevt = dshrtbtevt;
    }

    public boolean getDsntpevt() {
        return dsntpevt;
    }

    public void setDsntpevt(boolean dsntpevt) {
        this.dsntpevt = dsntpevt;
    }

    public boolean getDsntwevt() {
        return dsntwevt;
    }

    public void setDsntwevt(boolean dsntwevt) {
        this.dsntwevt = dsntwevt;
    }

    public boolean getDspwrevt() {
        return dspwrevt;
    }

    public void setDspwrevt(boolean dspwrevt) {
        this.dspwrevt = dspwrevt;
    }

    public boolean getDsretlw() {
        return dsretlw;
    }

    public void setDsretlw(boolean dsretlw) {
        this.dsretlw = dsretlw;
    }

    public boolean getDsretpub1() {
        return dsretpub1;
    }

    public void setDsretpub1(boolean dsretpub1) {
        this.dsretpub1 = dsretpub1;
    }

    public boolean getDsretpub2() {
        return dsretpub2;
    }

    public void setDsretpub2(boolean dsretpub2) {
        this.dsretpub2 = dsretpub2;
    }

    public boolean getDsretsub() {
        return dsretsub;
    }

    public void setDsretsub(boolean dsretsub) {
        this.dsretsub = dsretsub;
    }

    public boolean getDstermstevt() {
        return dstermstevt;
    }

    public void setDstermstevt(boolean dstermstevt) {
        this.dstermstevt = dstermstevt;
    }

    public boolean getDstmpevt() {
        return dstmpevt;
    }

    public void setDstmpevt(boolean dstmpevt) {
        this.dstmpevt = dstmpevt;
    }

    public boolean getEnbatstevt() {
        return enbatstevt;
    }

    public void setEnbatstevt(boolean enbatstevt) {
        this.enbatstevt = enbatstevt;
    }

    public boolean getEncleanss() {
        return encleanss;
    }

    public void setEncleanss(boolean encleanss) {
        this.encleanss = encleanss;
    }

    public boolean getEnexceptevt() {
        return enexceptevt;
    }

    public void setEnexceptevt(boolean enexceptevt) {
        this.enexceptevt = enexceptevt;
    }

    public boolean getEnfiledlevt() {
        return enfiledlevt;
    }

    public void setEnfiledlevt(boolean enfiledlevt) {
        this.enfiledlevt = enfiledlevt;
    }

    public boolean getEnfwupevt() {
        return enfwupevt;
    }

    public void setEnfwupevt(boolean enfwupevt) {
        this.enfwupevt = enfwupevt;
    }

    public boolean getEnhbbtstatevt() {
        return enhbbtstatevt;
    }

    public void setEnhbbtstatevt(boolean enhbbtstatevt) {
        this.enhbbtstatevt = enhbbtstatevt;
    }

    public boolean getEnhrtbtevt() {
        return enhrtbtevt;
    }

    public void setEnhrtbtevt(boolean enhrtbtevt) {
        this.enhrtbtevt = enhrtbtevt;
    }

    public boolean getEnntpevt() {
        return enntpevt;
    }

    public void setEnntpevt(boolean enntpevt) {
        this.enntpevt = enntpevt;
    }

    public boolean getEnntwevt() {
        return enntwevt;
    }

    public void setEnntwevt(boolean enntwevt) {
        this.enntwevt = enntwevt;
    }

    public boolean getEnpwrevt() {
        return enpwrevt;
    }

    public void setEnpwrevt(boolean enpwrevt) {
        this.enpwrevt = enpwrevt;
    }

    public boolean getEnretlw() {
        return enretlw;
    }

    public void setEnretlw(boolean enretlw) {
        this.enretlw = enretlw;
    }

    public boolean getEnretpub1() {
        return enretpub1;
    }

    public void setEnretpub1(boolean enretpub1) {
        this.enretpub1 = enretpub1;
    }

    public boolean getEnretpub2() {
        return enretpub2;
    }

    public void setEnretpub2(boolean enretpub2) {
        this.enretpub2 = enretpub2;
    }

    public boolean getEnretsub() {
        return enretsub;
    }

    public void setEnretsub(boolean enretsub) {
        this.enretsub = enretsub;
    }

    public boolean getEntermstevt() {
        return entermstevt;
    }

    public void setEntermstevt(boolean entermstevt) {
        this.entermstevt = entermstevt;
    }

    public boolean getEntmpevt() {
        return entmpevt;
    }

    public void setEntmpevt(boolean entmpevt) {
        this.entmpevt = entmpevt;
    }

    public String getEpname() {
        return epname;
    }

    public void setEpname(String epname) {
        this.epname = epname;
    }

    /**
     * Returns the boxed value itself, so unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getHbinterval() {
        return hbinterval;
    }

    public void setHbinterval(Integer hbinterval) {
        this.hbinterval = hbinterval;
    }

    /**
     * Null when never set; a caller that switches on the result must handle null first, since
     * switching on a null enum throws.
     */
    public ENUM_HOST_VERIFY getHostvfy() {
        return hostvfy;
    }

    public void setHostvfy(ENUM_HOST_VERIFY hostvfy) {
        this.hostvfy = hostvfy;
    }

    public Integer getKeepalive() {
        return keepalive;
    }

    public void setKeepalive(Integer keepalive) {
        this.keepalive = keepalive;
    }

    public String getKeyalg() {
        return keyalg;
    }

    public void setKeyalg(String keyalg) {
        this.keyalg = keyalg;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getLwname() {
        return lwname;
    }

    public void setLwname(String lwname) {
        this.lwname = lwname;
    }

    /**
     * Null until setOperation is called.
     */
    public ENUM_EP_OPERATION getOperation() {
        return operation;
    }

    public void setOperation(ENUM_EP_OPERATION operation) {
        this.operation = operation;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Like getHbinterval, null if never set.
     */
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public ENUM_EP_PROTOCOL_TYPE getProtocol() {
        return protocol;
    }

    /**
     * Accepts null and stores it, which reads back as unset.
     */
    public void setProtocol(ENUM_EP_PROTOCOL_TYPE protocol) {
        this.protocol = protocol;
    }

    public String getPub1name() {
        return pub1name;
    }

    /**
     * Changes only the name; its QoS and retain flags stay as they were.
     */
    public void setPub1name(String pub1name) {
        this.pub1name = pub1name;
    }

    public String getPub2name() {
        return pub2name;
    }

    public void setPub2name(String pub2name) {
        this.pub2name = pub2name;
    }

    public ENUM_EP_QOS getQoslw() {
        return qoslw;
    }

    /**
     * Null clears the level rather than picking a default.
     */
    public void setQoslw(ENUM_EP_QOS qoslw) {
        this.qoslw = qoslw;
    }

    public ENUM_EP_QOS getQospub1() {
        return qospub1;
    }

    public void setQospub1(ENUM_EP_QOS qospub1) {
        this.qospub1 = qospub1;
    }

    public ENUM_EP_QOS getQospub2() {
        return qospub2;
    }

    public void setQospub2(ENUM_EP_QOS qospub2) {
        this.qospub2 = qospub2;
    }

    public ENUM_EP_QOS getQossub() {
        return qossub;
    }

    public void setQossub(ENUM_EP_QOS qossub) {
        this.qossub = qossub;
    }

    public Integer getRcdelaymax() {
        return rcdelaymax;
    }

    /**
     * Does not compare with rcdelaymin, so a maximum below the minimum is kept as is.
     */
    public void setRcdelaymax(Integer rcdelaymax) {
        this.rcdelaymax = rcdelaymax;
    }

    public Integer getRcdelaymin() {
        return rcdelaymin;
    }

    public void setRcdelaymin(Integer rcdelaymin) {
        this.rcdelaymin = rcdelaymin;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getTenantid() {
        return tenantid;
    }

    /**
     * No link to clientid; each is set on its own.
     */
    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public ENUM_EP_TYPE getType() {
        return type;
    }

    public void setType(ENUM_EP_TYPE type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Does not derive protocol or port from the address, or the reverse.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Like every other setter, it overwrites only its own field.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
