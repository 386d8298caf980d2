package com.zebra.rfid.ZIOTC_SDK;

public class Response_WifiConfig extends ResponseMsg {
        public String NxpModuleStatus;
        /**
         * Takes the module status from the metadata column. It stays null when the index is -1 or
         * past the end of the line.
         */
        public static Response_WifiConfig FromString(String msg,MetaData meta)
        {
            //Parse Response into separate tokens
            METADATA_WifiConfig MetaWifiConfig = (METADATA_WifiConfig)meta;
            Response_WifiConfig response = new Response_WifiConfig();

            //The response will be split into separate fields
            String [] tokens = msg.split(",", -1);
            {
                //Read the value from the sliced response
                //Accordingly set the value in the device access object
                if ((-1 !=MetaWifiConfig.NxpModuleStatus) && (MetaWifiConfig.NxpModuleStatus < tokens.length))
                {
                    String NxpModuleStatus = tokens[MetaWifiConfig.NxpModuleStatus];
                    if (null != NxpModuleStatus)
                        response.NxpModuleStatus=NxpModuleStatus;
                }
            }
            return response;
        }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WIFICONFIG;
    }
}
