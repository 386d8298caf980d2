package com.zebra.rfid.ZIOTC_SDK;

/***
 *  Parser Class for wpaconfig scan results
 */
public class Response_WPAScan extends ResponseMsg
{
    public String ssid;
    public String macaddress,key;

    /**
     * The metadata gives each field's column in the comma-separated scan line. A field stays null
     * when its index is -1 or out of range.
     */
    public static Response_WPAScan FromString(String msg, MetaData meta)
    {
        //Parse Response into separate tokens
        METADATA_WPAScan MetaWpaScan = (METADATA_WPAScan)meta;
        Response_WPAScan response = new Response_WPAScan();

        //The response will be split into separate fields
        String [] tokens = msg.split(",", -1);
        {
            //Read the value from the sliced response
            //Accordingly set the value in the device access object
            if ((-1 != MetaWpaScan.ssid) && (MetaWpaScan.ssid < tokens.length))
            {
                String ssid = tokens[MetaWpaScan.ssid];
                if (null != ssid)
                    response.ssid=ssid;
            }

            //fields
            if ((-1 != MetaWpaScan.macaddress) && (MetaWpaScan.macaddress < tokens.length))
            {
                String macadress = tokens[MetaWpaScan.macaddress];
                if (null != macadress)
                    response.macaddress=macadress;
            }



            //fields
            if ((-1 != MetaWpaScan.key) && (MetaWpaScan.key < tokens.length))
            {
                String key = tokens[MetaWpaScan.key];
                if (null != key)
                    response.key=key;
            }

        }
        return response;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_SCAN;
    }

}
