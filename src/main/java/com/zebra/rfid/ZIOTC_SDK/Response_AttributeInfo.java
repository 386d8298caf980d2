/*
 * Fills an attribute-information record from one comma-separated response line, using the column
 * positions held in METADATA_AttributeInfo. Each field is read only when its index is not -1 and
 * falls inside the split array; otherwise it keeps its default, 0 or null. Numeric columns are
 * parsed by ZIOTCUtil.ParseValueTypeFromString as "int" and cast, while Type and Value keep the
 * raw column text.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.ASCII_SDK.METADATA_AttributeInfo;

public class Response_AttributeInfo extends ResponseMsg {
    public int AttNum;
    public String Type;
    public int Length;
    public int Offset;
    public String Value;
    public int propertyVal;

    /**
     * metaData must be a METADATA_AttributeInfo, or the cast throws ClassCastException.
     */
    public static Response_AttributeInfo FromString(String reponse, MetaData metaData){
        METADATA_AttributeInfo metaattrInfo = (METADATA_AttributeInfo) metaData;
        Response_AttributeInfo attrinfo =  new Response_AttributeInfo();
        // Limit -1 keeps trailing empty columns. For example, "5,," splits into ["5","",""] rather
        // than ["5"], so indices 1 and 2 still resolve, to empty text, instead of falling out of
        // range.
        String[]strValues = reponse.split(",",-1);
            if(-1 != metaattrInfo.AttNum_index && metaattrInfo.AttNum_index < strValues.length) {
                String strValue = strValues[metaattrInfo.AttNum_index ];
                if (strValue != null) {
                    attrinfo.AttNum = (int)ZIOTCUtil.ParseValueTypeFromString(strValue, "int", "");
                }
            }
            if(-1 != metaattrInfo.Type_index && metaattrInfo.Type_index < strValues.length) {
                String strValue = strValues[metaattrInfo.Type_index];
                if (strValue != null) {
                    attrinfo.Type = strValue;
                }
            }
            // propertyVal is read whenever its index is set, independent of the other columns.
            if(-1 != metaattrInfo.propertyVal_index && metaattrInfo.propertyVal_index < strValues.length) {
                String strValue = strValues[metaattrInfo.propertyVal_index];
                if (strValue != null) {
                    attrinfo.propertyVal = (int)ZIOTCUtil.ParseValueTypeFromString(strValue, "int", "");
                }
            }
        if(-1 != metaattrInfo.Length_index && metaattrInfo.Length_index < strValues.length) {
            String strValue = strValues[metaattrInfo.Length_index];
            if (strValue != null) {
                attrinfo.Length = (int)ZIOTCUtil.ParseValueTypeFromString(strValue, "int", "");
            }
        }
        if(-1 != metaattrInfo.Offset_index && metaattrInfo.Offset_index < strValues.length) {
            String strValue = strValues[metaattrInfo.Offset_index];
            if (strValue != null) {
                attrinfo.Offset = (int)ZIOTCUtil.ParseValueTypeFromString(strValue, "int", "");
            }
        }
        if(-1 != metaattrInfo.Value_index && metaattrInfo.Value_index < strValues.length) {
            String strValue = strValues[metaattrInfo.Value_index];
            if (strValue != null) {
                attrinfo.Value = strValue;
            }
        }

        return attrinfo;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.ATTRIBUTEINFO;
    }

}
