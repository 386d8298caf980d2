/*
 * Holds the parameters of one endpointconfig command and converts them to and from its ASCII text
 * form. Each parameter has its own field and a presence flag in _paramPresentDict. FromString and
 * the setters are the only code that raises those flags, and ToString writes only flagged
 * parameters, in a fixed order, after the command name. Value parameters are written as a name
 * followed by a value. Boolean parameters are written as a bare name, and only when they are true.
 * The constructor must seed every flag before ToString runs, because ToString unboxes each lookup.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.api3.ENUM_EP_OPERATION;
import com.zebra.rfid.api3.ENUM_EP_PROTOCOL_TYPE;
import com.zebra.rfid.api3.ENUM_EP_QOS;
import com.zebra.rfid.api3.ENUM_EP_TYPE;
import com.zebra.rfid.api3.ENUM_HOST_VERIFY;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Overrides getCommandType, FromString and ToString from Command and adds one getter and one
 * setter per parameter. An instance keeps its state between calls. Parsing twice, or mixing
 * setters with FromString, therefore merges values into what is already stored instead of starting
 * from a blank command.
 */
public class Command_EndpointConfig extends Command
{
    /**
     * ToString writes this literal first, lowercased. FromString never checks that the text it
     * parses begins with it, so text for another command would still be scanned for these
     * parameter names.
     */
    public static final String commandName = "endpointconfig";

    private String cacertname;
    private String certname;
    private String clientid;
    /**
     * The boolean fields from here down to entmpevt carry no value of their own. FromString sets
     * each one true when its node is found and false otherwise. ToString emits the bare name only
     * when the field is true and its presence flag is also set. Until then each field holds the
     * Java default of false.
     */
    private boolean dsbatstevt;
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
     * String fields such as this one are stored exactly as GetNodeValue or the setter hands them
     * over. ToString appends them with no quoting or escaping.
     */
    private String epname;
    /**
     * Integer fields default to 0. They are filled either by Integer.parseInt in FromString or by
     * their int setter. A stored 0 is written as "0" once the parameter is flagged, so the flag,
     * not the value, decides whether the parameter appears.
     */
    private int hbinterval;
    /**
     * Enum fields are converted from text with getEnum in FromString and back to text with
     * getEnumValue in ToString. For a round trip to give the same text, those two conversions must
     * match. The fields stay null until set, which is why their setters ignore null.
     */
    private ENUM_HOST_VERIFY hostvfy;
    private int keepalive;
    private String keyalg;
    private String keyname;
    private String lwname;
    /**
     * FromString never reads this parameter. It becomes present only through setNoexec, and
     * ToString emits it last.
     */
    private boolean noexec;
    private ENUM_EP_OPERATION operation;
    private String password;
    private int port;
    private ENUM_EP_PROTOCOL_TYPE protocol;
    private String pub1name;
    private String pub2name;
    private ENUM_EP_QOS qoslw;
    private ENUM_EP_QOS qospub1;
    private ENUM_EP_QOS qospub2;
    private ENUM_EP_QOS qossub;
    private int rcdelaymax;
    private int rcdelaymin;
    private String subname;
    private String tenantid;
    private ENUM_EP_TYPE type;
    /**
     * FromString fills this from the space-separated token that follows ".url". The other
     * parameters come from the dot-split pieces instead.
     */
    private String url;
    private String username;
    /**
     * Maps each parameter name, without the leading dot, to whether ToString should write it.
     * After the constructor, every put in this class stores true, so an entry only ever moves from
     * false to true. A parameter cannot be removed from the output once it is flagged.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<>();

    /**
     * Seeds a false entry for every name that ToString looks up. ToString unboxes each Boolean
     * returned by get. A parameter added to ToString without a key here would therefore throw a
     * NullPointerException on its first call. The field values themselves are left at their Java
     * defaults.
     */
    public Command_EndpointConfig()
    {
        _paramPresentDict.put("operation", false);
        _paramPresentDict.put("epname", false);
        _paramPresentDict.put("type", false);
        _paramPresentDict.put("protocol", false);
        _paramPresentDict.put("url", false);
        _paramPresentDict.put("port", false);
        _paramPresentDict.put("keepalive", false);
        _paramPresentDict.put("tenantid", false);
        _paramPresentDict.put("encleanss", false);
        _paramPresentDict.put("dscleanss", false);
        _paramPresentDict.put("rcdelaymin", false);
        _paramPresentDict.put("rcdelaymax", false);
        _paramPresentDict.put("hostvfy", false);
        _paramPresentDict.put("username", false);
        _paramPresentDict.put("password", false);
        _paramPresentDict.put("clientid", false);
        _paramPresentDict.put("qossub", false);
        _paramPresentDict.put("enretsub", false);
        _paramPresentDict.put("dsretsub", false);
        _paramPresentDict.put("subname", false);
        _paramPresentDict.put("qospub1", false);
        _paramPresentDict.put("enretpub1", false);
        _paramPresentDict.put("dsretpub1", false);
        _paramPresentDict.put("pub1name", false);
        _paramPresentDict.put("qospub2", false);
        _paramPresentDict.put("enretpub2", false);
        _paramPresentDict.put("dsretpub2", false);
        _paramPresentDict.put("pub2name", false);
        _paramPresentDict.put("qoslw", false);
        _paramPresentDict.put("enretlw", false);
        _paramPresentDict.put("dsretlw", false);
        _paramPresentDict.put("lwname", false);
        _paramPresentDict.put("entermstevt", false);
        _paramPresentDict.put("dstermstevt", false);
        _paramPresentDict.put("enfwupevt", false);
        _paramPresentDict.put("dsfwupevt", false);
        _paramPresentDict.put("enntwevt", false);
        _paramPresentDict.put("dsntwevt", false);
        _paramPresentDict.put("enexceptevt", false);
        _paramPresentDict.put("dsexceptevt", false);
        _paramPresentDict.put("enntpevt", false);
        _paramPresentDict.put("dsntpevt", false);
        _paramPresentDict.put("enpwrevt", false);
        _paramPresentDict.put("dspwrevt", false);
        _paramPresentDict.put("enbatstevt", false);
        _paramPresentDict.put("dsbatstevt", false);
        _paramPresentDict.put("entmpevt", false);
        _paramPresentDict.put("dstmpevt", false);
        _paramPresentDict.put("enfiledlevt", false);
        _paramPresentDict.put("dsfiledlevt", false);
        _paramPresentDict.put("enhrtbtevt", false);
        _paramPresentDict.put("dshrtbtevt", false);
        _paramPresentDict.put("hbinterval", false);
        _paramPresentDict.put("enhbbtstatevt", false);
        _paramPresentDict.put("dshbbtstatevt", false);
        _paramPresentDict.put("keyalg", false);
        _paramPresentDict.put("certname", false);
        _paramPresentDict.put("keyname", false);
        _paramPresentDict.put("cacertname", false);
        _paramPresentDict.put("noexec", false);
    }

    /**
     * The getters return the raw field whether or not the parameter is flagged. An unset int reads
     * as 0, an unset flag as false, and an unset string or enum as null, and none of these can be
     * told apart from a set value here. Presence only shows through what ToString writes.
     */
    public String getCacertname()
    {
        return cacertname;
    }

    public String getCertname()
    {
        return certname;
    }

    public String getClientid()
    {
        return clientid;
    }

    /**
     * Returns the same constant tag whatever has been parsed or set on this instance.
     */
    @Override
    public COMMAND_TYPE getCommandType()
    {
        return COMMAND_TYPE.COMMAND_ENDPOINTCONFIG;
    }

    public boolean getDsbatstevt()
    {
        return dsbatstevt;
    }

    public boolean getDscleanss()
    {
        return dscleanss;
    }

    public boolean getDsexceptevt()
    {
        return dsexceptevt;
    }

    public boolean getDsfiledlevt()
    {
        return dsfiledlevt;
    }

    public boolean getDsfwupevt()
    {
        return dsfwupevt;
    }

    public boolean getDshbbtstatevt()
    {
        return dshbbtstatevt;
    }

    public boolean getDshrtbtevt()
    {
        return dshrtbtevt;
    }

    public boolean getDsntpevt()
    {
        return dsntpevt;
    }

    public boolean getDsntwevt()
    {
        return dsntwevt;
    }

    public boolean getDspwrevt()
    {
        return dspwrevt;
    }

    public boolean getDsretlw()
    {
        return dsretlw;
    }

    public boolean getDsretpub1()
    {
        return dsretpub1;
    }

    public boolean getDsretpub2()
    {
        return dsretpub2;
    }

    public boolean getDsretsub()
    {
        return dsretsub;
    }

    public boolean getDstermstevt()
    {
        return dstermstevt;
    }

    public boolean getDstmpevt()
    {
        return dstmpevt;
    }

    public boolean getEnbatstevt()
    {
        return enbatstevt;
    }

    public boolean getEncleanss()
    {
        return encleanss;
    }

    public boolean getEnexceptevt()
    {
        return enexceptevt;
    }

    public boolean getEnfiledlevt()
    {
        return enfiledlevt;
    }

    public boolean getEnfwupevt()
    {
        return enfwupevt;
    }

    public boolean getEnhbbtstatevt()
    {
        return enhbbtstatevt;
    }

    public boolean getEnhrtbtevt()
    {
        return enhrtbtevt;
    }

    public boolean getEnntpevt()
    {
        return enntpevt;
    }

    public boolean getEnntwevt()
    {
        return enntwevt;
    }

    public boolean getEnpwrevt()
    {
        return enpwrevt;
    }

    public boolean getEnretlw()
    {
        return enretlw;
    }

    public boolean getEnretpub1()
    {
        return enretpub1;
    }

    public boolean getEnretpub2()
    {
        return enretpub2;
    }

    public boolean getEnretsub()
    {
        return enretsub;
    }

    public boolean getEntermstevt() {
        return entermstevt;
    }

    public boolean getEntmpevt()
    {
        return entmpevt;
    }

    public String getEpname()
    {
        return epname;
    }

    public int getHbinterval()
    {
        return hbinterval;
    }

    public ENUM_HOST_VERIFY getHostvfy()
    {
        return hostvfy;
    }

    public int getKeepalive() {
        return keepalive;
    }

    public String getKeyalg()
    {
        return keyalg;
    }

    public String getKeyname()
    {
        return keyname;
    }

    public String getLwname()
    {
        return lwname;
    }

    /**
     * Reflects only what setNoexec stored, because FromString leaves this field untouched.
     */
    public boolean getNoexec()
    {
        return noexec;
    }

    public ENUM_EP_OPERATION getOperation()
    {
        return operation;
    }

    public String getPassword()
    {
        return password;
    }

    public int getPort()
    {
        return port;
    }

    public ENUM_EP_PROTOCOL_TYPE getProtocol()
    {
        return protocol;
    }

    public String getPub1name()
    {
        return pub1name;
    }

    public String getPub2name()
    {
        return pub2name;
    }

    public ENUM_EP_QOS getQoslw() {
        return qoslw;
    }

    public ENUM_EP_QOS getQospub1() {
        return qospub1;
    }

    public ENUM_EP_QOS getQospub2() {
        return qospub2;
    }

    public ENUM_EP_QOS getQossub() {
        return qossub;
    }

    public int getRcdelaymax() {
        return rcdelaymax;
    }

    public int getRcdelaymin() {
        return rcdelaymin;
    }

    public String getSubname() {
        return subname;
    }

    public String getTenantid()
    {
        return tenantid;
    }

    public ENUM_EP_TYPE getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUsername()
    {
        return username;
    }

    /**
     * Parses command text into this instance. Only the text before the first comma is used. Each
     * value parameter that is found overwrites its field and sets its flag. A missing value
     * parameter leaves both its field and its flag as they were. Boolean parameters differ: a
     * missing one resets its field to false, but its flag keeps its earlier state.
     */
    @Override
    public void FromString(String stringCommand) {
        // Example: "endpointconfig .operation X .epname ep1,tail" is first cut to "endpointconfig
        // .operation X .epname ep1", discarding ",tail". It then splits on dots into
        // "endpointconfig ", "operation X " and "epname ep1". GetNodeValue and IsNodePresent look
        // up nodes by name in these pieces.
        String[] paramList = stringCommand.split(",")[0].split("\\.");
        // enumVal and value are scratch holders. They are reassigned inside each if condition, so
        // their contents only matter within the block that follows that condition.
        String enumVal;
        String value;
        // The enum text goes through getEnum only when it is non-blank. If the node is absent,
        // operation and its flag keep whatever an earlier FromString call or setter left there.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "operation"))) {
            this.operation = ENUM_EP_OPERATION.getEnum(enumVal);
            this._paramPresentDict.put("operation", true);
        }

        // The epname value is kept exactly as returned by the lookup. The same pattern applies to
        // clientid, tenantid, username, password, subname, the pub and lw names, and the key and
        // certificate names below.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "epname"))) {
            this.epname = value;
            this._paramPresentDict.put("epname", true);
        }

        // type and protocol follow the same enum pattern as operation. Each is converted by its
        // own enum's getEnum.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "type"))) {
            this.type = ENUM_EP_TYPE.getEnum(enumVal);
            this._paramPresentDict.put("type", true);
        }

        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "protocol"))) {
            this.protocol = ENUM_EP_PROTOCOL_TYPE.getEnum(enumVal);
            this._paramPresentDict.put("protocol", true);
        }

        // The dot-split lookup only decides whether the url branch runs. Its result is discarded,
        // and the stored text comes from the token scan below.
        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "url"))) {
            // the url may itself contain dots, so it is taken from the space-separated tokens
            value = url;
            // Example: "endpointconfig .url a.b.c .port 8080" splits on spaces into
            // "endpointconfig", ".url", "a.b.c", ".port" and "8080". The token after ".url" gives
            // "a.b.c" intact, whereas the dot split had broken it into "url a", "b" and "c ".
            String[] url_parts = stringCommand.split(",")[0].split(" ");
            for (int i = 0; i < url_parts.length; i++) {
                // The token must equal ".url" exactly after trimming, and the break makes the
                // first such token win. The value is the single token after it, so any text after
                // a space belongs to the next token.
                if (url_parts[i].trim().equals(".url")) {
                    // If ".url" is the last token, value keeps what it was set to before the loop,
                    // which is the url field's current value.
                    if (i + 1 < url_parts.length) {
                        value = url_parts[i+1].trim();
                    }
                    break;
                }
            }

            // The flag is set even when the scan found nothing after ".url". In that case url
            // simply keeps its previous contents.
            url = value;
            this._paramPresentDict.put("url", true);
        }

        // Integer.parseInt throws NumberFormatException on text that is not a plain decimal int.
        // The exception leaves FromString mid-way, with every field parsed earlier in this call
        // already overwritten. The same holds for keepalive, rcdelaymin, rcdelaymax and
        // hbinterval.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "port"))) {
            this.port = Integer.parseInt(value);
            this._paramPresentDict.put("port", true);
        }

        // keepalive is parsed after port and before clientid and tenantid, the same order ToString
        // writes them in.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "keepalive"))) {
            this.keepalive = Integer.parseInt(value);
            this._paramPresentDict.put("keepalive", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "clientid"))) {
            this.clientid = value;
            this._paramPresentDict.put("clientid", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "tenantid"))) {
            this.tenantid = value;
            this._paramPresentDict.put("tenantid", true);
        }

        // The two cleanss flags are detected with IsNodePresent. Every later flag in this method
        // instead needs GetNodeValue to return non-blank text for its node.
        if (ASCIIUtil.IsNodePresent(paramList, "encleanss")) {
            this.encleanss = true;
            this._paramPresentDict.put("encleanss", true);
        }
        else
            this.encleanss = false;

        // The else branch resets only the field. A flag raised by an earlier parse or by
        // setDscleanss stays set, so ToString still checks the field but writes nothing while it
        // is false.
        if (ASCIIUtil.IsNodePresent(paramList, "dscleanss")) {
            this.dscleanss = true;
            this._paramPresentDict.put("dscleanss", true);
        }
        else
            this.dscleanss = false;

        // rcdelaymin and rcdelaymax are parsed independently. No relation between the two values
        // is checked here.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "rcdelaymin"))) {
            this.rcdelaymin = Integer.parseInt(value);
            this._paramPresentDict.put("rcdelaymin", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "rcdelaymax"))) {
            this.rcdelaymax = Integer.parseInt(value);
            this._paramPresentDict.put("rcdelaymax", true);
        }

        // hostvfy is converted with ENUM_HOST_VERIFY.getEnum, in the same way as the other enums.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "hostvfy"))) {
            this.hostvfy = ENUM_HOST_VERIFY.getEnum(enumVal);
            this._paramPresentDict.put("hostvfy", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "username"))) {
            this.username = value;
            this._paramPresentDict.put("username", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "password"))) {
            this.password = value;
            this._paramPresentDict.put("password", true);
        }

        // The sub group is read as a qos enum, then two flags, then a name. The pub1, pub2 and lw
        // groups below repeat this shape.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "qossub"))) {
            this.qossub = ENUM_EP_QOS.getEnum(enumVal);
            this._paramPresentDict.put("qossub", true);
        }

        // From here on, each flag becomes true only when GetNodeValue returns non-blank text for
        // its node. Otherwise the field is reset to false and its flag is left as it was.
        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enretsub"))) {
            this.enretsub = true;
            this._paramPresentDict.put("enretsub", true);
        }
        else
            this.enretsub = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsretsub"))) {
            this.dsretsub = true;
            this._paramPresentDict.put("dsretsub", true);
        }
        else
            this.dsretsub = false;

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "subname"))) {
            this.subname = value;
            this._paramPresentDict.put("subname", true);
        }

        // The pub1 group mirrors the sub group and uses its own qos enum field and name field.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "qospub1"))) {
            this.qospub1 = ENUM_EP_QOS.getEnum(enumVal);
            this._paramPresentDict.put("qospub1", true);
        }

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enretpub1"))) {
            this.enretpub1 = true;
            this._paramPresentDict.put("enretpub1", true);
        }
        else
            this.enretpub1 = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsretpub1"))) {
            this.dsretpub1 = true;
            this._paramPresentDict.put("dsretpub1", true);
        }
        else
            this.dsretpub1 = false;

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "pub1name"))) {
            this.pub1name = value;
            this._paramPresentDict.put("pub1name", true);
        }

        // The pub2 group follows the same qos, two flags, name sequence as pub1.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "qospub2"))) {
            this.qospub2 = ENUM_EP_QOS.getEnum(enumVal);
            this._paramPresentDict.put("qospub2", true);
        }

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enretpub2"))) {
            this.enretpub2 = true;
            this._paramPresentDict.put("enretpub2", true);
        }
        else
            this.enretpub2 = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsretpub2"))) {
            this.dsretpub2 = true;
            this._paramPresentDict.put("dsretpub2", true);
        }
        else
            this.dsretpub2 = false;

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "pub2name"))) {
            this.pub2name = value;
            this._paramPresentDict.put("pub2name", true);
        }

        // The lw group is the last of the qos groups. Its flags and name follow the same rules.
        if (!ASCIIUtil.isNullOrBlank(enumVal = ASCIIUtil.GetNodeValue(paramList, "qoslw"))) {
            this.qoslw = ENUM_EP_QOS.getEnum(enumVal);
            this._paramPresentDict.put("qoslw", true);
        }

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enretlw"))) {
            this.enretlw = true;
            this._paramPresentDict.put("enretlw", true);
        }
        else
            this.enretlw = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsretlw"))) {
            this.dsretlw = true;
            this._paramPresentDict.put("dsretlw", true);
        }
        else
            this.dsretlw = false;

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "lwname"))) {
            this.lwname = value;
            this._paramPresentDict.put("lwname", true);
        }

        // From here the flags come in en and ds pairs, each read on its own. Both members of a
        // pair can be true at once, and ToString would then write both names.
        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "entermstevt"))) {
            this.entermstevt = true;
            this._paramPresentDict.put("entermstevt", true);
        }
        else
            this.entermstevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dstermstevt"))) {
            this.dstermstevt = true;
            this._paramPresentDict.put("dstermstevt", true);
        }
        else
            this.dstermstevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enfwupevt"))) {
            this.enfwupevt = true;
            this._paramPresentDict.put("enfwupevt", true);
        }
        else
            this.enfwupevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsfwupevt"))) {
            this.dsfwupevt = true;
            this._paramPresentDict.put("dsfwupevt", true);
        }
        else
            this.dsfwupevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enntwevt"))) {
            this.enntwevt = true;
            this._paramPresentDict.put("enntwevt", true);
        }
        else
            this.enntwevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsntwevt"))) {
            this.dsntwevt = true;
            this._paramPresentDict.put("dsntwevt", true);
        }
        else
            this.dsntwevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enexceptevt"))) {
            this.enexceptevt = true;
            this._paramPresentDict.put("enexceptevt", true);
        }
        else
            this.enexceptevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsexceptevt"))) {
            this.dsexceptevt = true;
            this._paramPresentDict.put("dsexceptevt", true);
        }
        else
            this.dsexceptevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enntpevt"))) {
            this.enntpevt = true;
            this._paramPresentDict.put("enntpevt", true);
        }
        else
            this.enntpevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsntpevt"))) {
            this.dsntpevt = true;
            this._paramPresentDict.put("dsntpevt", true);
        }
        else
            this.dsntpevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enpwrevt"))) {
            this.enpwrevt = true;
            this._paramPresentDict.put("enpwrevt", true);
        }
        else
            this.enpwrevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dspwrevt"))) {
            this.dspwrevt = true;
            this._paramPresentDict.put("dspwrevt", true);
        }
        else
            this.dspwrevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enbatstevt"))) {
            this.enbatstevt = true;
            this._paramPresentDict.put("enbatstevt", true);
        }
        else
            this.enbatstevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsbatstevt"))) {
            this.dsbatstevt = true;
            this._paramPresentDict.put("dsbatstevt", true);
        }
        else
            this.dsbatstevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "entmpevt"))) {
            this.entmpevt = true;
            this._paramPresentDict.put("entmpevt", true);
        }
        else
            this.entmpevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dstmpevt"))) {
            this.dstmpevt = true;
            this._paramPresentDict.put("dstmpevt", true);
        }
        else
            this.dstmpevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enfiledlevt"))) {
            this.enfiledlevt = true;
            this._paramPresentDict.put("enfiledlevt", true);
        }
        else
            this.enfiledlevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dsfiledlevt"))) {
            this.dsfiledlevt = true;
            this._paramPresentDict.put("dsfiledlevt", true);
        }
        else
            this.dsfiledlevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enhrtbtevt"))) {
            this.enhrtbtevt = true;
            this._paramPresentDict.put("enhrtbtevt", true);
        }
        else
            this.enhrtbtevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dshrtbtevt"))) {
            this.dshrtbtevt = true;
            this._paramPresentDict.put("dshrtbtevt", true);
        }
        else
            this.dshrtbtevt = false;

        // hbinterval is parsed between the two heartbeat flag pairs. Its value is an int, so the
        // NumberFormatException rule above applies.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "hbinterval"))) {
            this.hbinterval = Integer.parseInt(value);
            this._paramPresentDict.put("hbinterval", true);
        }

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "enhbbtstatevt"))) {
            this.enhbbtstatevt = true;
            this._paramPresentDict.put("enhbbtstatevt", true);
        }
        else
            this.enhbbtstatevt = false;

        if (!ASCIIUtil.isNullOrBlank(ASCIIUtil.GetNodeValue(paramList, "dshbbtstatevt"))) {
            this.dshbbtstatevt = true;
            this._paramPresentDict.put("dshbbtstatevt", true);
        }
        else
            this.dshbbtstatevt = false;

        // keyalg and the three name parameters after it are stored verbatim, in the same order
        // ToString writes them.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "keyalg"))) {
            this.keyalg = value;
            this._paramPresentDict.put("keyalg", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "certname"))) {
            this.certname = value;
            this._paramPresentDict.put("certname", true);
        }

        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "keyname"))) {
            this.keyname = value;
            this._paramPresentDict.put("keyname", true);
        }

        // cacertname is the last node read. noexec is never parsed here, so it is only present
        // after setNoexec.
        if (!ASCIIUtil.isNullOrBlank(value = ASCIIUtil.GetNodeValue(paramList, "cacertname"))) {
            this.cacertname = value;
            this._paramPresentDict.put("cacertname", true);
        }

    }

    /**
     * Builds command text from flagged parameters only. The output order is the statement order of
     * this method, which is not the constructor's seeding order. Reordering these blocks changes
     * the produced text even for identical state.
     */
    @Override
    public String ToString() {
        StringBuilder output = new StringBuilder();
        // Locale.ENGLISH makes the lowercasing independent of the JVM's default locale.
        output.append(commandName.toLowerCase(Locale.ENGLISH));

        // Each value block follows the same pattern. The flag is unboxed, writeParam writes the
        // dotted parameter name into output, and the value is appended directly after it with
        // nothing in between.
        if (_paramPresentDict.get("operation")) {
            // writeParam receives the dotted name, the English locale, a fresh StringBuilder
            // holding one space, and a single-space separator, and writes into the shared output
            // builder. FromString's url scan needs a standalone ".url" token, so whatever spacing
            // this produces must keep the name space-delimited.
            CommandParamWriter.writeParam(".operation", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            // getEnumValue is called on the stored enum without a null check. The flag must
            // therefore only be raised once the field is non-null, which setOperation ensures by
            // ignoring null.
            output.append(this.operation.getEnumValue());
        }

        if (_paramPresentDict.get("epname")) {
            CommandParamWriter.writeParam(".epname", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.epname);
        }

        if (_paramPresentDict.get("type")) {
            CommandParamWriter.writeParam(".type", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.type.getEnumValue());
        }

        if (_paramPresentDict.get("protocol")) {
            CommandParamWriter.writeParam(".protocol", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.protocol.getEnumValue());
        }

        // url is appended exactly as stored. A url containing a space would not read back whole,
        // because FromString takes only the next space-delimited token.
        if (_paramPresentDict.get("url")) {
            CommandParamWriter.writeParam(".url", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.url);
        }

        // Ints are appended in decimal. A flagged port that was never given a value prints as 0.
        if (_paramPresentDict.get("port")) {
            CommandParamWriter.writeParam(".port", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.port);
        }

        if (_paramPresentDict.get("keepalive")) {
            CommandParamWriter.writeParam(".keepalive", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.keepalive);
        }

        if (_paramPresentDict.get("clientid")) {
            CommandParamWriter.writeParam(".clientid", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.clientid);
        }

        if (_paramPresentDict.get("tenantid")) {
            CommandParamWriter.writeParam(".tenantid", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.tenantid);
        }

        // Flags need two conditions to print: the presence flag and a true field. A flagged false
        // writes nothing at all, so the text form cannot express an explicit false.
        if (_paramPresentDict.get("encleanss")) {
            if (this.encleanss)
                CommandParamWriter.writeParam(".encleanss", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        // encleanss and dscleanss are checked separately, so if both are true, both names are
        // written one after the other.
        if (_paramPresentDict.get("dscleanss")) {
            if (this.dscleanss)
                CommandParamWriter.writeParam(".dscleanss", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("rcdelaymin")) {
            CommandParamWriter.writeParam(".rcdelaymin", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.rcdelaymin);
        }

        if (_paramPresentDict.get("rcdelaymax")) {
            CommandParamWriter.writeParam(".rcdelaymax", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.rcdelaymax);
        }

        // hostvfy prints through getEnumValue, so the same non-null rule as operation applies.
        if (_paramPresentDict.get("hostvfy")) {
            CommandParamWriter.writeParam(".hostvfy", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.hostvfy.getEnumValue());
        }

        if (_paramPresentDict.get("username")) {
            CommandParamWriter.writeParam(".username", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.username);
        }

        if (_paramPresentDict.get("password")) {
            CommandParamWriter.writeParam(".password", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.password);
        }

        // The three qos enums print through getEnumValue and follow the same non-null rule as the
        // other enum fields.
        if (_paramPresentDict.get("qossub")) {
            CommandParamWriter.writeParam(".qossub", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.qossub.getEnumValue());
        }

        // The retain flags for sub, pub1, pub2 and lw print only as bare names, following the
        // two-condition rule above.
        if (_paramPresentDict.get("enretsub")) {
            if (this.enretsub)
                CommandParamWriter.writeParam(".enretsub", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsretsub")) {
            if (this.dsretsub)
                CommandParamWriter.writeParam(".dsretsub", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("subname")) {
            CommandParamWriter.writeParam(".subname", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.subname);
        }

        if (_paramPresentDict.get("qospub1")) {
            CommandParamWriter.writeParam(".qospub1", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.qospub1.getEnumValue());
        }

        if (_paramPresentDict.get("enretpub1")) {
            if (this.enretpub1)
                CommandParamWriter.writeParam(".enretpub1", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsretpub1")) {
            if (this.dsretpub1)
                CommandParamWriter.writeParam(".dsretpub1", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("pub1name")) {
            CommandParamWriter.writeParam(".pub1name", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.pub1name);
        }

        if (_paramPresentDict.get("qospub2")) {
            CommandParamWriter.writeParam(".qospub2", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.qospub2.getEnumValue());
        }

        if (_paramPresentDict.get("enretpub2")) {
            if (this.enretpub2)
                CommandParamWriter.writeParam(".enretpub2", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsretpub2")) {
            if (this.dsretpub2)
                CommandParamWriter.writeParam(".dsretpub2", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("pub2name")) {
            CommandParamWriter.writeParam(".pub2name", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.pub2name);
        }

        if (_paramPresentDict.get("qoslw")) {
            CommandParamWriter.writeParam(".qoslw", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.qoslw.getEnumValue());
        }

        if (_paramPresentDict.get("enretlw")) {
            if (this.enretlw)
                CommandParamWriter.writeParam(".enretlw", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsretlw")) {
            if (this.dsretlw)
                CommandParamWriter.writeParam(".dsretlw", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("lwname")) {
            CommandParamWriter.writeParam(".lwname", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.lwname);
        }

        // The event flag pairs print in the same order FromString reads them, so a parsed command
        // is regenerated with the same parameter sequence.
        if (_paramPresentDict.get("entermstevt")) {
            if (this.entermstevt)
                CommandParamWriter.writeParam(".entermstevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dstermstevt")) {
            if (this.dstermstevt)
                CommandParamWriter.writeParam(".dstermstevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enfwupevt")) {
            if (this.enfwupevt)
                CommandParamWriter.writeParam(".enfwupevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsfwupevt")) {
            if (this.dsfwupevt)
                CommandParamWriter.writeParam(".dsfwupevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enntwevt")) {
            if (this.enntwevt)
                CommandParamWriter.writeParam(".enntwevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsntwevt")) {
            if (this.dsntwevt)
                CommandParamWriter.writeParam(".dsntwevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enexceptevt")) {
            if (this.enexceptevt)
                CommandParamWriter.writeParam(".enexceptevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsexceptevt")) {
            if (this.dsexceptevt)
                CommandParamWriter.writeParam(".dsexceptevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enntpevt")) {
            if (this.enntpevt)
                CommandParamWriter.writeParam(".enntpevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsntpevt")) {
            if (this.dsntpevt)
                CommandParamWriter.writeParam(".dsntpevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enpwrevt")) {
            if (this.enpwrevt)
                CommandParamWriter.writeParam(".enpwrevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dspwrevt")) {
            if (this.dspwrevt)
                CommandParamWriter.writeParam(".dspwrevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enbatstevt")) {
            if (this.enbatstevt)
                CommandParamWriter.writeParam(".enbatstevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsbatstevt")) {
            if (this.dsbatstevt)
                CommandParamWriter.writeParam(".dsbatstevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("entmpevt")) {
            if (this.entmpevt)
                CommandParamWriter.writeParam(".entmpevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dstmpevt")) {
            if (this.dstmpevt)
                CommandParamWriter.writeParam(".dstmpevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enfiledlevt")) {
            if (this.enfiledlevt)
                CommandParamWriter.writeParam(".enfiledlevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dsfiledlevt")) {
            if (this.dsfiledlevt)
                CommandParamWriter.writeParam(".dsfiledlevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("enhrtbtevt")) {
            if (this.enhrtbtevt)
                CommandParamWriter.writeParam(".enhrtbtevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dshrtbtevt")) {
            if (this.dshrtbtevt)
                CommandParamWriter.writeParam(".dshrtbtevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        // hbinterval sits between the heartbeat flag pairs. It prints a number even when it is 0,
        // as long as it is flagged.
        if (_paramPresentDict.get("hbinterval")) {
            CommandParamWriter.writeParam(".hbinterval", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.hbinterval);
        }

        if (_paramPresentDict.get("enhbbtstatevt")) {
            if (this.enhbbtstatevt)
                CommandParamWriter.writeParam(".enhbbtstatevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        if (_paramPresentDict.get("dshbbtstatevt")) {
            if (this.dshbbtstatevt)
                CommandParamWriter.writeParam(".dshbbtstatevt", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        // keyalg and the three name parameters after it print as name followed by the raw string.
        if (_paramPresentDict.get("keyalg")) {
            CommandParamWriter.writeParam(".keyalg", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.keyalg);
        }

        if (_paramPresentDict.get("certname")) {
            CommandParamWriter.writeParam(".certname", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.certname);
        }

        if (_paramPresentDict.get("keyname")) {
            CommandParamWriter.writeParam(".keyname", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.keyname);
        }

        if (_paramPresentDict.get("cacertname")) {
            CommandParamWriter.writeParam(".cacertname", Locale.ENGLISH, new StringBuilder(" "), " ", output);
            output.append(this.cacertname);
        }

        // noexec is written last, and only when setNoexec(true) has been called.
        if (_paramPresentDict.get("noexec")) {
            if (this.noexec)
                CommandParamWriter.writeParam(".noexec", Locale.ENGLISH, new StringBuilder(" "), " ", output);
        }

        // With no flags raised the result is just the command name. A freshly constructed instance
        // yields "endpointconfig".
        return output.toString();
    }

    /**
     * Reference setters ignore null. Passing null leaves both the field and its flag unchanged, so
     * a setter cannot clear a parameter or remove it from ToString's output.
     */
    public void setCacertname(String cacertname) {
        if (cacertname != null)
        {
            this._paramPresentDict.put("cacertname", true);
            this.cacertname = cacertname;
        }
    }

    public void setCertname(String certname) {
        if (certname != null)
        {
            this._paramPresentDict.put("certname", true);
            this.certname = certname;
        }
    }

    public void setClientid(String clientid) {
        if (clientid != null)
        {
            this._paramPresentDict.put("clientid", true);
            this.clientid = clientid;
        }
    }

    /**
     * Boolean setters always raise the flag, even for false. A flag set false is still flagged,
     * but ToString writes nothing for it.
     */
    public void setDsbatstevt(boolean dsbatstevt)
    {
        this._paramPresentDict.put("dsbatstevt", true);
        this.dsbatstevt = dsbatstevt;
    }

    public void setDscleanss(boolean dscleanss)
    {
        this._paramPresentDict.put("dscleanss", true);
        this.dscleanss = dscleanss;
    }

    public void setDsexceptevt(boolean dsexceptevt)
    {
        this._paramPresentDict.put("dsexceptevt", true);
        this.dsexceptevt = dsexceptevt;
    }

    public void setDsfiledlevt(boolean dsfiledlevt)
    {
        this._paramPresentDict.put("dsfiledlevt", true);
        this.dsfiledlevt = dsfiledlevt;
    }

    public void setDsfwupevt(boolean dsfwupevt) {
        this._paramPresentDict.put("dsfwupevt", true);
        this.dsfwupevt = dsfwupevt;
    }

    public void setDshbbtstatevt(boolean dshbbtstatevt) {
        this._paramPresentDict.put("dshbbtstatevt", true);
        this.dshbbtstatevt = dshbbtstatevt;
    }

    public void setDshrtbtevt(boolean dshrtbtevt) {
        this._paramPresentDict.put("dshrtbtevt", true);
        this.dshrtbtevt = dshrtbtevt;
    }

    public void setDsntpevt(boolean dsntpevt)
    {
        this._paramPresentDict.put("dsntpevt", true);
        this.dsntpevt = dsntpevt;
    }

    public void setDsntwevt(boolean dsntwevt)
    {
        this._paramPresentDict.put("dsntwevt", true);
        this.dsntwevt = dsntwevt;
    }

    public void setDspwrevt(boolean dspwrevt)
    {
        this._paramPresentDict.put("dspwrevt", true);
        this.dspwrevt = dspwrevt;
    }

    public void setDsretlw(boolean dsretlw) {
        this._paramPresentDict.put("dsretlw", true);
        this.dsretlw = dsretlw;
    }

    public void setDsretpub1(boolean dsretpub1) {
        this._paramPresentDict.put("dsretpub1", true);
        this.dsretpub1 = dsretpub1;
    }

    public void setDsretpub2(boolean dsretpub2)
    {
        this._paramPresentDict.put("dsretpub2", true);
        this.dsretpub2 = dsretpub2;
    }

    public void setDsretsub(boolean dsretsub) {
        this._paramPresentDict.put("dsretsub", true);
        this.dsretsub = dsretsub;
    }

    public void setDstermstevt(boolean dstermstevt)
    {
        this._paramPresentDict.put("dstermstevt", true);
        this.dstermstevt = dstermstevt;
    }

    public void setDstmpevt(boolean dstmpevt)
    {
        this._paramPresentDict.put("dstmpevt", true);
        this.dstmpevt = dstmpevt;
    }

    public void setEnbatstevt(boolean enbatstevt)
    {
        this._paramPresentDict.put("enbatstevt", true);
        this.enbatstevt = enbatstevt;
    }

    public void setEncleanss(boolean encleanss)
    {
        this._paramPresentDict.put("encleanss", true);
        this.encleanss = encleanss;
    }

    public void setEnexceptevt(boolean enexceptevt)
    {
        this._paramPresentDict.put("enexceptevt", true);
        this.enexceptevt = enexceptevt;
    }

    public void setEnfiledlevt(boolean enfiledlevt)
    {
        this._paramPresentDict.put("enfiledlevt", true);
        this.enfiledlevt = enfiledlevt;
    }

    public void setEnfwupevt(boolean enfwupevt) {
        this._paramPresentDict.put("enfwupevt", true);
        this.enfwupevt = enfwupevt;
    }

    public void setEnhbbtstatevt(boolean enhbbtstatevt) {
        this._paramPresentDict.put("enhbbtstatevt", true);
        this.enhbbtstatevt = enhbbtstatevt;
    }

    public void setEnhrtbtevt(boolean enhrtbtevt) {
        this._paramPresentDict.put("enhrtbtevt", true);
        this.enhrtbtevt = enhrtbtevt;
    }

    public void setEnntpevt(boolean enntpevt)
    {
        this._paramPresentDict.put("enntpevt", true);
        this.enntpevt = enntpevt;
    }

    public void setEnntwevt(boolean enntwevt)
    {
        this._paramPresentDict.put("enntwevt", true);
        this.enntwevt = enntwevt;
    }

    public void setEnpwrevt(boolean enpwrevt)
    {
        this._paramPresentDict.put("enpwrevt", true);
        this.enpwrevt = enpwrevt;
    }

    public void setEnretlw(boolean enretlw) {
        this._paramPresentDict.put("enretlw", true);
        this.enretlw = enretlw;
    }

    public void setEnretpub1(boolean enretpub1) {
        this._paramPresentDict.put("enretpub1", true);
        this.enretpub1 = enretpub1;
    }

    public void setEnretpub2(boolean enretpub2) {
        this._paramPresentDict.put("enretpub2", true);
        this.enretpub2 = enretpub2;
    }

    public void setEnretsub(boolean enretsub) {
        this._paramPresentDict.put("enretsub", true);
        this.enretsub = enretsub;
    }

    public void setEntermstevt(boolean entermstevt) {
        this._paramPresentDict.put("entermstevt", true);
        this.entermstevt = entermstevt;
    }

    public void setEntmpevt(boolean entmpevt)
    {
        this._paramPresentDict.put("entmpevt", true);
        this.entmpevt = entmpevt;
    }

    public void setEpname(String epname) {
        if (epname != null)
        {
            this._paramPresentDict.put("epname", true);
            this.epname = epname;
        }
    }

    /**
     * Int setters store any int, including 0 and negative values, and always raise the flag. No
     * range is checked here.
     */
    public void setHbinterval(int hbinterval) {
        this._paramPresentDict.put("hbinterval", true);
        this.hbinterval = hbinterval;
    }

    /**
     * Refusing null keeps ToString's getEnumValue call from meeting a null hostvfy through this
     * path.
     */
    public void setHostvfy(ENUM_HOST_VERIFY hostvfy) {
        if (hostvfy != null)
        {
            this._paramPresentDict.put("hostvfy", true);
            this.hostvfy = hostvfy;
        }
    }

    public void setKeepalive(int keepalive) {
        this._paramPresentDict.put("keepalive", true);
        this.keepalive = keepalive;
    }

    public void setKeyalg(String keyalg) {
        if (keyalg != null)
        {
            this._paramPresentDict.put("keyalg", true);
            this.keyalg = keyalg;
        }
    }

    public void setKeyname(String keyname) {
        if (keyname != null)
        {
            this._paramPresentDict.put("keyname", true);
            this.keyname = keyname;
        }
    }

    public void setLwname(String lwname) {
        if (lwname != null)
        {
            this._paramPresentDict.put("lwname", true);
            this.lwname = lwname;
        }
    }

    /**
     * This is the only code that can make noexec appear in ToString's output. FromString never
     * touches it.
     */
    public void setNoexec(boolean noexec)
    {
        this._paramPresentDict.put("noexec", true);
        this.noexec = noexec;
    }

    /**
     * The null guard here, and in the other enum setters, keeps flagged enum fields non-null for
     * ToString.
     */
    public void setOperation(ENUM_EP_OPERATION operation) {
        if (operation != null)
        {
            this._paramPresentDict.put("operation", true);
            this.operation = operation;
        }
    }

    public void setPassword(String password) {
        if (password != null)
        {
            this._paramPresentDict.put("password", true);
            this.password = password;
        }
    }

    /**
     * The port is stored as given, with no range check. ToString prints whatever int is held.
     */
    public void setPort(int port) {
        this._paramPresentDict.put("port", true);
        this.port = port;
    }

    public void setProtocol(ENUM_EP_PROTOCOL_TYPE protocol) {
        if (protocol != null)
        {
            this._paramPresentDict.put("protocol", true);
            this.protocol = protocol;
        }
    }

    public void setPub1name(String pub1name) {
        if (pub1name != null)
        {
            this._paramPresentDict.put("pub1name", true);
            this.pub1name = pub1name;
        }
    }

    public void setPub2name(String pub2name) {
        if (pub2name != null)
        {
            this._paramPresentDict.put("pub2name", true);
            this.pub2name = pub2name;
        }
    }

    public void setQoslw(ENUM_EP_QOS qoslw) {
        if (qoslw != null)
        {
            this._paramPresentDict.put("qoslw", true);
            this.qoslw = qoslw;
        }
    }

    public void setQospub1(ENUM_EP_QOS qospub1) {
        if (qospub1 != null)
        {
            this._paramPresentDict.put("qospub1", true);
            this.qospub1 = qospub1;
        }
    }

    public void setQospub2(ENUM_EP_QOS qospub2) {
        if (qospub2 != null)
        {
            this._paramPresentDict.put("qospub2", true);
            this.qospub2 = qospub2;
        }
    }

    public void setQossub(ENUM_EP_QOS qossub) {
        if (qossub != null)
        {
            this._paramPresentDict.put("qossub", true);
            this.qossub = qossub;
        }
    }

    /**
     * rcdelaymax is stored independently of rcdelaymin. Neither setter compares the two.
     */
    public void setRcdelaymax(int rcdelaymax) {
        this._paramPresentDict.put("rcdelaymax", true);
        this.rcdelaymax = rcdelaymax;
    }

    public void setRcdelaymin(int rcdelaymin) {
        this._paramPresentDict.put("rcdelaymin", true);
        this.rcdelaymin = rcdelaymin;
    }

    public void setSubname(String subname) {
        if (subname != null)
        {
            this._paramPresentDict.put("subname", true);
            this.subname = subname;
        }
    }

    public void setTenantid(String tenantid) {
        if (tenantid != null) {
            this._paramPresentDict.put("tenantid", true);
            this.tenantid = tenantid;
        }
    }

    public void setType(ENUM_EP_TYPE type) {
        if (type != null)
        {
            this._paramPresentDict.put("type", true);
            this.type = type;
        }
    }

    /**
     * The string is stored whole. FromString reads a url back as a single space-free token, so
     * only space-free values survive a ToString then FromString round trip unchanged.
     */
    public void setUrl(String url)
    {
        if (url != null)
        {
            this._paramPresentDict.put("url", true);
            this.url = url;
        }
    }

    /**
     * Like the other reference setters, passing null leaves the current username and its flag
     * unchanged.
     */
    public void setUsername(String username) {
        if (username != null)
        {
            this._paramPresentDict.put("username", true);
            this.username = username;
        }
    }
}
