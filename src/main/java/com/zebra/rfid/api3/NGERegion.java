/*
 * Data holder pairing a region code with a display name and a list of communication standards. The
 * fields are public and also have accessors.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class NGERegion
{
	public REGION_CODE RegionCode;
	public String RegionName;

    /**
     * Starts as an empty ArrayList, so a newly built region has a list that can be appended to
     * without a null check.
     */
    public List<CommunicationStandard> StandardLists= new ArrayList<>();

    public REGION_CODE getRegionCode() {
        return RegionCode;
    }

    public String getRegionName() {
    	return RegionName;
    }

	public void setRegionName(String RegionName)
	{
		this.RegionName = RegionName;
	}

    // sets the region code despite the method name
    public void setRegionName(REGION_CODE RegionCode) {
        this.RegionCode = RegionCode;
    }

    public NGERegion() {
	}

    public NGERegion(REGION_CODE RegionCode, String RegionName) {
        this.RegionCode = RegionCode;
        this.RegionName = RegionName;
    }

}
