/*
 * Lists the regulatory regions by name, with each constant's name string equal to its identifier,
 * and resolves a name back to its constant.
 */
package com.honeywell.rfidservice.regulatory;

public enum Region
{
    China("China"),
    NA("NA"),
    Canada("Canada"),
    EU("EU"),
    Malaysia("Malaysia"),
    Brazil("Brazil"),
    Chile("Chile"),
    Indonesia("Indonesia"),
    Singapore("Singapore"),
    Mexico("Mexico"),
    South_Africa("South_Africa"),
    Peru("Peru"),
    Saudi_Arabia("Saudi_Arabia"),
    UAE("UAE"),
    Thailand("Thailand"),
    South_Korea("South_Korea"),
    India("India"),
    Serbia("Serbia"),
    HongKong("HongKong"),
    Bahrain("Bahrain"),
    Qatar("Qatar"),
    Tunisia("Tunisia"),
    Aruba("Aruba"),
    Colombia("Colombia"),
    Kuwait("Kuwait"),
    Japan("Japan");

    /**
     * Name string given per constant; fromName compares against this rather than against name().
     */
    private final String mName;

    Region(String name)
    {
        this.mName = name;
    }

    /**
     * Matches the name exactly and case-sensitively against each constant in turn. An unknown name
     * or null returns null rather than throwing.
     */
    public static Region fromName(String name)
    {
        for (Region region : Region.values())
        {
            if (region.getName().equals(name))
            {
                return region;
            }
        }

        return null;
    }

    public String getName()
    {
        return this.mName;
    }
}
