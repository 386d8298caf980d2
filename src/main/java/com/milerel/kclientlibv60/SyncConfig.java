/*
 * Holds one synchronization configuration read from the MFSYN table. load runs a single query by
 * configuration number and, when the query fails or finds no row, sets errorCode and returns an
 * error text. Otherwise it copies the columns into the fields by position, decrypts the stored
 * passwords through the keystore, and normalises parity, data bits, timeout, retries and
 * encryption. TLS-only fields are filled only when the encryption column selects TLS and are
 * cleared otherwise. An empty return string with errorCode 0 means success.
 */
package com.milerel.kclientlibv60;

import android.util.Base64;

public class SyncConfig {
    public int baudRate;
    public String parity; // "NONE" "ODD" or "EVEN"
    public int dataBits; // 7 or 8
    public int stopBits;
    public int flowControl;
    public int timeout;
    public int retries;
    public int timeWait;
    public int type;
    public boolean recordMode;
    public boolean compression;
    public EncryptionMode encryption; // None, AES256, TLS
    public boolean acceptUnknownCert; // TLS only
    public boolean acceptInvalidCert; // TLS only
    public String[] certFingerprints;  // TLS only
    public String[] serverKeys;        // TLS only
    public byte[] certBytes;           // TLS only
    public String clientCertPassword;  // TLS only, decrypted

    public static enum EncryptionMode { NONE, AES256, TLS }

    public String nominalName;
    public String serverName;
    public String telephone;
    public String userName;
    public String password;
    public String masterPassword;
    public String lastMessage;

    public String description;
    public String dbVersion;
    public String platform;

    public String clientVersion;
    public int dbVersionCode;

    public int port;
    public int errorCode;

    /**
     * The table name is prefixe followed by MFSYN, and nConfiguracion is inserted into the Where
     * clause text as given.
     */
    public String load(SqliteConnection connection, String prefixe, String nConfiguracion){
        this.errorCode =0;
        // The getValue indexes below follow this Select's column order, from SYNTIP at 0 to SYNDSC
        // at 26.
        boolean isOK = connection.execute("Select SYNTIP, SYNPRT, SYNBDR, SYNPAR, SYNDTB, SYNSTB, " +
                "SYNFLX, SYNTMO, SYNTNT, SYNTMW, SYNREC, SYNALT, SYNNOM, SYNSRV, SYNTEL, SYNUSR, SYNPWD, SYNMPW, SYNCMG, SYNENC, SYNIUC, " +
                "SYNIIC, SYNSCF, SYNSPK, SYNCCB, SYNCCP, SYNDSC From "+prefixe+"MFSYN Where SYNNUM = "+nConfiguracion);

        if(!isOK){
            this.errorCode = -403;
            return "Error reading synchronization configuration!";
        }

        // Only the first row is used.
        connection.moveFirst();
        if(connection.isEof()){
            this.errorCode = -404;
            return "No synchronization configuration found!";
        }
        this.lastMessage = "";
        this.description = connection.getValue(26);
        this.type = CUtil.StringToInt(connection.getValue(0));
        this.port = CUtil.StringToInt(connection.getValue(1));
        this.baudRate = CUtil.StringToInt(connection.getValue(2));
        this.parity = connection.getValue(3).trim();
        this.dataBits = CUtil.StringToInt(connection.getValue(4));
        this.stopBits= CUtil.StringToInt(connection.getValue(5));
        this.flowControl= CUtil.StringToInt(connection.getValue(6));
        this.timeout= CUtil.StringToInt(connection.getValue(7));
        this.retries= CUtil.StringToInt(connection.getValue(8));
        this.timeWait= CUtil.StringToInt(connection.getValue(9));
        // Any value other than N, compared case-insensitively after trimming, enables record mode,
        // including an empty one.
        this.recordMode= connection.getValue(10).trim().equalsIgnoreCase("N") ? false : true;
        // Defaults apply only when timeout is 0: timeout becomes 10 and, if retries is also 0,
        // retries becomes 3; a nonzero timeout leaves a zero retries value as it is.
        if(this.timeout==0){
            this.timeout= 10;
            if(this.retries==0)
                this.retries = 3;
        }
        this.nominalName = connection.getValue(12).trim();
        this.serverName = connection.getValue(13).trim();
        this.telephone = connection.getValue(14).trim();
        this.userName = connection.getValue(15).trim();
        this.password = CUtil.decryptFromKeystore(connection.getValue(16),SyncClient.cipherKey).trim();
        this.masterPassword = CUtil.decryptFromKeystore(connection.getValue(17),SyncClient.cipherKey).trim();
        this.compression = CUtil.StringToInt(connection.getValue(18)) == 1;
        // Column 19 set to 1 selects AES256, 2 selects TLS, and anything else selects NONE.
        if (CUtil.StringToInt(connection.getValue(19)) == 1) {
            this.encryption = EncryptionMode.AES256;
        } else if (CUtil.StringToInt(connection.getValue(19)) == 2) {
            this.encryption = EncryptionMode.TLS;
        } else {
            this.encryption = EncryptionMode.NONE;
        }
        if (this.encryption == EncryptionMode.TLS) {
            this.acceptUnknownCert = CUtil.StringToInt(connection.getValue(20)) == 1;
            this.acceptInvalidCert = CUtil.StringToInt(connection.getValue(21)) == 1;
            // The multi-value TLS columns lose their colons, are upper-cased and are split on
            // carriage returns, so "ab:cd\rEF:01" gives ABCD and EF01.
            if (connection.getValue(22).equals("")) this.certFingerprints = null;
            else this.certFingerprints = connection.getValue(22).replace(":", "").toUpperCase().split("\r");
            if (connection.getValue(23).equals("")) this.serverKeys = null;
            else this.serverKeys = connection.getValue(23).replace(":", "").toUpperCase().split("\r");
            if (connection.getValue(24).equals("")) this.certBytes = null;
            else this.certBytes = android.util.Base64.decode(connection.getValue(24), android.util.Base64.DEFAULT);
            // Unlike the passwords above, this decrypted value is not trimmed.
            this.clientCertPassword = CUtil.decryptFromKeystore(connection.getValue(25),SyncClient.cipherKey);
        } else {
            this.acceptUnknownCert = false;
            this.acceptInvalidCert = false;
            this.certFingerprints = null;
            this.serverKeys = null;
            this.certBytes = null;
            this.clientCertPassword = "";
        }
        // Codes 1, 2 and 3 become NONE, EVEN and ODD; any other value is kept in trimmed form.
        if(this.parity.equals("1")) { this.parity = "NONE"; }
        else { if(this.parity.equals("2")) this.parity = "EVEN";
        else if(this.parity.equals("3")) this.parity = "ODD"; }

        // A code of 1 means 7 data bits; every other code, including 0, means 8.
        if(this.dataBits==1) this.dataBits=7;
        else this.dataBits=8;

        // The version and platform fields come from CDadosCarregados statics, not from the row.
        this.dbVersion = CDadosCarregados.dbVersion;
        this.clientVersion = "V6.1.4 2026-07-01";
        this.dbVersionCode=CUtil.StringToInt(CDadosCarregados.dbVersionCode);
        this.platform = CDadosCarregados.platform;
        return "";
    }
}
