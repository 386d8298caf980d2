package com.zebra.rfid.ZIOTC_SDK;

/***
 *  Parser Class for /wpaconfig?option=listbssid
 */
public class Response_WPAListBSS extends ResponseMsg
{
    /*** Status*/
    public String state;
    public String ssid,password,config;

    /**
     * Fields come from a comma-separated line at the indexes in the metadata. A -1 index or one
     * past the last token leaves that field null.
     */
    public static Response_WPAListBSS FromString(String msg, MetaData meta)
    {
        //Parse Response into separate tokens
        METADATA_WPAListBSS MetaListBSS = (METADATA_WPAListBSS)meta;
        Response_WPAListBSS response = new Response_WPAListBSS();

        //The response will be split into separate fields
        String [] tokens = msg.split(",", -1);
        {
            //Read the value from the sliced response
            //Accordingly set the value in the device access object
            if ((-1 != MetaListBSS.state) && (MetaListBSS.state < tokens.length))
            {
                String state = tokens[MetaListBSS.state];
                if (null != state)
                    response.state=state;
            }

            //fields
            if ((-1 != MetaListBSS.ssid) && (MetaListBSS.ssid < tokens.length))
            {
                String ssid = tokens[MetaListBSS.ssid];
                if (null != ssid)
                    response.ssid=ssid;
            }



            //fields
            if ((-1 != MetaListBSS.Password) && (MetaListBSS.Password < tokens.length))
            {
                String password = tokens[MetaListBSS.Password];
                if (null != password)
                    response.password=password;
            }

            //fields
            if ((-1 != MetaListBSS.Config) && (MetaListBSS.Config < tokens.length))
            {
                String config = tokens[MetaListBSS.Config];
                if (null != config)
                    response.config=config;
            }
        }
        return response;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_BSSLIST;
    }

}
