/*
 * Supplies a per-bar formatter to an Androidplot bar renderer. The series being drawn is matched
 * against the entries array, and that entry's value at the bar index becomes both colors of a new
 * ItemFactory.
 */
package com.milerel.kclientlibv60;

class ColorMapper extends com.androidplot.xy.BarRenderer<ItemFactory>
{
    TypedArrayPair[] entries;

    public ColorMapper(com.androidplot.xy.XYPlot source, TypedArrayPair[] entries)
    {
        super(source);
        this.entries = entries;
    }

    @Override
    public ItemFactory getFormatter(int uitemTag, com.androidplot.xy.XYSeries color)
    {
        int itemType;
        int source = 0;

        try
        {
            for(itemType = 0; itemType < entries.length; itemType++)
            {
                // Compares by reference, so an equal but separate series object never matches. A
                // null entries array or a bar index past the end of values is caught and falls
                // through to the default formatter below.
                if(this.entries[itemType].target == color)
                {
                    ItemFactory newColor;
                    source = entries[itemType].values[uitemTag];
                    newColor = new ItemFactory(source, source, entries);
                    return newColor;
                }
            }
        }
        catch(Exception e1)
        {
        }

        //Opaque blue when no entry matches or the lookup fails
        return new ItemFactory(-16776961, -16776961, null);
    }
}
