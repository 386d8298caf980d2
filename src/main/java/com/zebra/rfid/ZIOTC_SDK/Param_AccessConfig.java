/*
 * Holds four access flags and a power value, and converts them between command text and fields. A
 * presence map records which options were supplied. Setters and FromString mark entries, and
 * ToString writes only marked options, so an untouched object renders as an empty string.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Param_AccessConfig {
    /**
     * Maps each option name to whether it was supplied. The constructor seeds all five keys with
     * false, so the Boolean lookups in ToString never find a missing key.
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
     
    
    public Param_AccessConfig ()
    {
        _paramPresentDict.put("DoSelect",false);
        _paramPresentDict.put("NoSelect",false);
        _paramPresentDict.put("EnableSummaryNotify",false);
        _paramPresentDict.put("DisableSummaryNotify",false);
        _paramPresentDict.put("Power",false);        
    }



    /**
     * Parses only the text before the first comma, split on dots; for "x.DoSelect.NoSelect,y" the
     * nodes are x, DoSelect and NoSelect, and y is ignored. A null argument fails at the first
     * split.
     */
    public void FromString(String value)
    {
        String[] arrCFG = value.split(",");

        String[] nodes = arrCFG[0].split("\\.");

         // A flag found in the nodes is set and marked present. An absent flag is reset to false
         // but keeps any earlier presence mark, so ToString then omits it.
         if (ZIOTCUtil.IsNodePresent(nodes, "DoSelect"))
        {
            _paramPresentDict.put("DoSelect", true);
             DoSelect = true;
        }
         else
         {
             DoSelect = false;
         }

        if (ZIOTCUtil.IsNodePresent(nodes, "NoSelect"))
        {
            _paramPresentDict.put("NoSelect", true);
            NoSelect = true;
        }
        else
        {
            NoSelect = false;
        }

        if (ZIOTCUtil.IsNodePresent(nodes, "EnableSummaryNotify"))
        {
            _paramPresentDict.put("EnableSummaryNotify", true);
            EnableSummaryNotify = true;
        }
        else
        {
            EnableSummaryNotify = false;
        }

        if (ZIOTCUtil.IsNodePresent(nodes, "DisableSummaryNotify"))
        {
            _paramPresentDict.put("DisableSummaryNotify", true);
            DisableSummaryNotify = true;
        }
        else
        {
            DisableSummaryNotify = false;
        }

        // Power is updated and marked present only when its node value is non-blank; otherwise the
        // previous Power and its presence mark stay unchanged.
        value = ZIOTCUtil.GetNodeValue(nodes, "Power");
        if (!ZIOTCUtil.isNullOrBlank(value ))
        {
            Power = (short)ZIOTCUtil.ParseValueTypeFromString(value, "short", "");
            _paramPresentDict.put("Power", true);
        }
    }



    /**
     * Writes options in a fixed order: DoSelect, NoSelect, EnableSummaryNotify,
     * DisableSummaryNotify, then Power. Flag text goes through FlagTextWriter with the English
     * locale. A flag is written only when it is both marked present and true, so
     * setDoSelect(false) contributes nothing.
     */
    public String ToString()
    {
        StringBuilder cmd = new StringBuilder();
        if ((_paramPresentDict.get("DoSelect") == true) && (DoSelect == true))
        {
            String value = ".DoSelect";                
                StringBuilder builder = new StringBuilder(" ");
                FlagTextWriter.write(value, Locale.ENGLISH, builder,cmd);
             
        }

        if ((_paramPresentDict.get("NoSelect") == true) && (NoSelect == true))
        {
            String value = ".NoSelect";                
                StringBuilder builder = new StringBuilder(" ");
                FlagTextWriter.write(value, Locale.ENGLISH, builder,cmd);
            
        }

        if ((_paramPresentDict.get("EnableSummaryNotify") == true) && (EnableSummaryNotify == true))
        {
            String value = ".EnableSummaryNotify";               
                StringBuilder builder = new StringBuilder(" ");
                FlagTextWriter.write(value, Locale.ENGLISH, builder,cmd);
             
        }

        if ((_paramPresentDict.get("DisableSummaryNotify") == true) && (DisableSummaryNotify == true))
        {
            String value = ".DisableSummaryNotify";
	        StringBuilder builder = new StringBuilder(" ");
	        FlagTextWriter.write(value, Locale.ENGLISH, builder,cmd);
        }

        // Power is written whenever it is marked present, even when it is 0, with its digits
        // appended after the key text from ParamTextWriter.
        if (_paramPresentDict.get("Power") == true)
        {
            String key = ".Power";
            StringBuilder builder = new StringBuilder(" "); 
            ParamTextWriter.write(key, Locale.ENGLISH, builder, " " , cmd);            		
            cmd.append(Power);	
        }

        return cmd.toString();
    }

            /**
             * Backing values read by the getters; ToString uses each one only after its name is
             * marked present in _paramPresentDict.
             */
            private boolean DoSelect;        
            private boolean NoSelect;        
            private boolean EnableSummaryNotify;        
            private boolean DisableSummaryNotify;        
            private short Power;        
        
    
}
