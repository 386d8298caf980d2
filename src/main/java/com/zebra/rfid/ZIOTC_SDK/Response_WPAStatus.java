package com.zebra.rfid.ZIOTC_SDK;

public class Response_WPAStatus extends ResponseMsg {
    /*** name*/
    public String Name;
    public String Value;
    /**
     * Reads the name and value at the metadata columns of one comma-separated line. Out-of-range
     * or -1 indexes leave them null.
     */
    public static Response_WPAStatus FromString(String msg,MetaData meta)
    {
        //Parse Response into separate tokens
        METADATA_WPASTATUS MetaWPTStatus =(METADATA_WPASTATUS) meta;
        Response_WPAStatus response = new Response_WPAStatus();

        //The response will be split into separate fields
        String [] tokens = msg.split(",", -1);
        {
            //Read the value from the sliced response
            //Accordingly set the value in the device access object
            if ((-1 !=MetaWPTStatus.Name) && (MetaWPTStatus.Name < tokens.length))
            {
                String Name = tokens[MetaWPTStatus.Name];
                if (null != Name)
                    response.Name=Name;
            }

            //fields
            if ((-1 !=MetaWPTStatus.Value) && (MetaWPTStatus.Value < tokens.length))
            {
                String Value = tokens[MetaWPTStatus.Value];
                if (null != Value)
                    response.Value=Value;
            }


        }
        return response;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.WPACONFIG_STATUS;
    }

}
