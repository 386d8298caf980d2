package com.zebra.rfid.ZIOTC_SDK;

public class Response_TagProximityPercent extends ResponseMsg {
    public String Proximitypercent;

    public String TagNumber;

    /**
     * Splits the comma-separated line and picks fields at the indexes the metadata gives. An index
     * of -1 or one beyond the tokens leaves the field null.
     */
    public static Response_TagProximityPercent FromString(String msg,MetaData meta)
    {
        //Parse Response into separate tokens
        METADATA_TagProximityPercent MetaProximityPercent =(METADATA_TagProximityPercent) meta;
        Response_TagProximityPercent response = new Response_TagProximityPercent();

        //The response will be split into separate fields
        String [] tokens = msg.split(",", -1);
        {
            //Read the value from the sliced response
            //Accordingly set the value in the device access object
            if ((-1 !=MetaProximityPercent.Proximitypercent_index) && (MetaProximityPercent.Proximitypercent_index < tokens.length))
            {
                String Proximitypercent = tokens[MetaProximityPercent.Proximitypercent_index];
                if (null != Proximitypercent)
                    response.Proximitypercent=Proximitypercent;
            }

            //fields
            if ((-1 !=MetaProximityPercent.TagNumber_index) && (MetaProximityPercent.TagNumber_index < tokens.length))
            {
                String TagNumber = tokens[MetaProximityPercent.TagNumber_index];
                if (null != TagNumber)
                    response.TagNumber=TagNumber;
            }
        }
        return response;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGPROXIMITYPERCENT;
    }

}
