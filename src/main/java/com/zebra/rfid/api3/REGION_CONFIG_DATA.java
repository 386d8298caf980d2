/*
 * Each row links a region code to the regulatory settings it uses, through ngeRegulatoryCode.
 * RegionMapping reads shortName and name from every row in RegionConfig.RegionConfiguration to
 * build its "shortName,name" values.
 */
package com.zebra.rfid.api3;

/**
 * One row of the region table: region, country, communication standard, short code, display
 * name, the regulatory code whose channel settings apply, and the radio SKU it needs.
 */
public class REGION_CONFIG_DATA {
    public REGION_CODE regionCode;
    public COUNTRY_CODE countryCode;
    public COMMUNICATION_STANDARDS commStnds;
    public String shortName;
    public String name;
    /**
     * This is the key for the REGULATORY_CONFIG_DATA that holds the channel and power settings of
     * the same code.
     */
    public NGE_REGULATORY_CODE ngeRegulatoryCode;
    public RFID_SKU rfidSku;

    /**
     * The constructor stores each argument as given, with no checks, so a null passes straight
     * into its field.
     */
    public REGION_CONFIG_DATA(REGION_CODE regionCode, COUNTRY_CODE countryCode, COMMUNICATION_STANDARDS commStnds,
                              String shortName, String name, NGE_REGULATORY_CODE ngeRegulatoryCode, RFID_SKU rfidSku) {
        this.regionCode = regionCode;
        this.countryCode = countryCode;
        this.commStnds = commStnds;
        this.shortName = shortName;
        this.name = name;
        this.ngeRegulatoryCode = ngeRegulatoryCode;
        this.rfidSku = rfidSku;
    }
}
