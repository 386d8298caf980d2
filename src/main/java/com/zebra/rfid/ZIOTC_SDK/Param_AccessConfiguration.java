/*
 * Holds access options for a command (four flags, a power value, an access filter number and a
 * password) and converts them between command text and fields. A presence map decides what
 * ToString emits. Only the setters mark entries present, while FromString fills the fields without
 * touching the map. A parsed object therefore exposes its values through the getters but renders
 * an empty string until setters are called.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Map;

public class Param_AccessConfiguration {
    /**
     * Maps each option name to its supplied state. The constructor seeds all seven keys with
     * false, so unboxing the lookups in ToString never meets null.
     */
    private Map<String,Boolean> _paramPresentDict = new HashMap<String,Boolean>();
    

        public boolean getDisableSummaryNotify( )
            { return this.DisableSummaryNotify; }

        public boolean getDoSelect( )
            { return this.DoSelect; }

        public boolean getEnableSummaryNotify( )
            { return this.EnableSummaryNotify; }

        public boolean getNoSelect( )
            { return this.NoSelect; }

        public short getPower( )
            { return this.Power; }

        public     void setDisableSummaryNotify( boolean value )
        { _paramPresentDict.put("DisableSummaryNotify", true);  DisableSummaryNotify = value; }

        public void setDoSelect( boolean value )
        { _paramPresentDict.put("DoSelect", true);     DoSelect = value; }

        public void setEnableSummaryNotify( boolean value )
        { _paramPresentDict.put("EnableSummaryNotify", true);     EnableSummaryNotify = value; }

        public void setNoSelect( boolean value )
        { _paramPresentDict.put("NoSelect", true);     NoSelect = value; }

        public void setPower( short value )
        { _paramPresentDict.put("Power", true);      Power = value; }

        public long  getpassword( ) {return this.password; }
        
        public void setpassword( long value ) { _paramPresentDict.put("password", true); password = value; }

        public short getuseaccessfilter( ) { return this.useaccessfilter; }
        
        public void setuseaccessfilter( short value ) { _paramPresentDict.put("useaccessfilter", true);  useaccessfilter = value; }
     
    
    public Param_AccessConfiguration ()
    {
        _paramPresentDict.put("DoSelect",false);
        _paramPresentDict.put("NoSelect",false);
        _paramPresentDict.put("EnableSummaryNotify",false);
        _paramPresentDict.put("DisableSummaryNotify",false);
        _paramPresentDict.put("Power",false);  
        _paramPresentDict.put("useaccessfilter",false);
        _paramPresentDict.put("password",false);
    }


    /**
     * Only the text before the first comma is parsed, split on dots; for "a.DoSelect.Power,b" the
     * nodes are a, DoSelect and Power, and b is ignored. A null argument fails at the first split.
     */
    public void FromString(String value)
    {
        String[] arrCFG = value.split(",");

        String[] nodes = arrCFG[0].split("\\.");

         // Each flag is set true when its node is present and reset to false otherwise.
         if (ZIOTCUtil.IsNodePresent(nodes, "DoSelect"))
        {   
            DoSelect = true;
        }
         else
         {
             DoSelect = false;
         }

        if (ZIOTCUtil.IsNodePresent(nodes, "NoSelect"))
        {
            
            NoSelect = true;
        }
        else
        {
            NoSelect = false;
        }

        if (ZIOTCUtil.IsNodePresent(nodes, "EnableSummaryNotify"))
        {
            
            EnableSummaryNotify = true;
        }
        else
        {
            EnableSummaryNotify = false;
        }

        if (ZIOTCUtil.IsNodePresent(nodes, "DisableSummaryNotify"))
        {
            
            DisableSummaryNotify = true;
        }
        else
        {
            DisableSummaryNotify = false;
        }

        // Power and useaccessfilter are parsed as shorts. A missing or blank node leaves the
        // previous field value in place.
        value = ZIOTCUtil.GetNodeValue(nodes, "Power");
        if (!ZIOTCUtil.isNullOrBlank(value ))
        {
            Power = (short)ZIOTCUtil.ParseValueTypeFromString(value, "short", "");
            
        }

        value = ZIOTCUtil.GetNodeValue(nodes, "useaccessfilter");
        if (!ZIOTCUtil.isNullOrBlank(value ))
        {
            useaccessfilter = (short)ZIOTCUtil.ParseValueTypeFromString(value, "short", "");
            
        }

        // The password is parsed with the "Hex" format into a long.
        value = ZIOTCUtil.GetNodeValue(nodes, "password");
        if (!ZIOTCUtil.isNullOrBlank(value ))
        {
            password = (long)ZIOTCUtil.ParseValueTypeFromString(value, "long", "Hex");
            
        }
    }



    /**
     * Appends options in a fixed order, each prefixed by a space; after setDoSelect(true) and
     * setPower((short)30) the result is " .DoSelect .Power 30". Flags need both a presence mark
     * and a true value, while numeric options are written whenever they are marked, even when 0.
     */
    public String ToString()
    {
        StringBuilder cmd = new StringBuilder();
        if ((_paramPresentDict.get("DoSelect") == true) && (DoSelect == true))
        {
            cmd.append(" .DoSelect");     
        }

        if ((_paramPresentDict.get("NoSelect") == true) && (NoSelect == true))
        {
            cmd.append(" .NoSelect");  
            
        }

        if ((_paramPresentDict.get("EnableSummaryNotify") == true) && (EnableSummaryNotify == true))
        {
            cmd.append(" .EnableSummaryNotify");       
             
        }

        if ((_paramPresentDict.get("DisableSummaryNotify") == true) && (DisableSummaryNotify == true))
        {
            cmd.append(" .DisableSummaryNotify");      
             
        }

        if (_paramPresentDict.get("Power") == true)
        {
            cmd.append(" .Power ");
             
            cmd.append(Power);	
        }
        if (_paramPresentDict.get("useaccessfilter") == true)
        {
            cmd.append(" .useaccessfilter ");
             
            cmd.append(useaccessfilter);	
        }
        if (_paramPresentDict.get("password") == true)
        {
            cmd.append(" .password ");
             
            // %02X prints uppercase hex padded to at least two digits, so 10 gives "0A". A
            // negative long prints in its 64-bit unsigned form, so -1 gives FFFFFFFFFFFFFFFF.
            cmd.append(   String.format("%02X", password));	
        }

        return cmd.toString();
    }

            private boolean DoSelect;        
            private boolean NoSelect;        
            private boolean EnableSummaryNotify;        
            private boolean DisableSummaryNotify;        
            private short Power;     
            private long password;
            private short useaccessfilter;
        
    
}
