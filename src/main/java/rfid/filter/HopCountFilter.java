/*
 * Accepts a radio context by comparing the length of the reader's full frequency hop table for a
 * fixed region against a fixed count. The flags bitmask chooses which comparisons pass. The filter
 * rejects whenever the context or reader is null, the reader is unavailable, the region has no
 * reader-side equivalent, or the table is null.
 */
package rfid.filter;

import com.honeywell.rfidservice.regulatory.Region;
import com.honeywell.rfidservice.regulatory.utils.RegionUtils;
import com.honeywell.rfidservice.rfid.RfidReader;
import rfid.log.Logger;

/**
 * Helper class for hopping counts filtering.
 */
public class HopCountFilter implements RuleFilter
{
  private static final String TAG = "d";
  private final Region        region;
  /**
   * Bitmask of comparison bits tested below; a value of 0 rejects every table.
   */
  private final int           flags;
  private final int           count;


  public HopCountFilter(Region region, int flags, int count)
  {
    this.region = region;
    this.flags = flags;
    this.count = count;
  }


  @Override
  public boolean accepts(RadioContext context)
  {
    RfidReader reader = context != null ? context.getReader() : null;

    if ((reader != null) && reader.available())
    {
      com.honeywell.rfidservice.rfid.Region rfidRegion = RegionUtils.toRfidRegion(region);

      if (rfidRegion != null)
      {
        int[] list = reader.getEntireFreqHopTable(rfidRegion);

        if (list != null)
        {
          // Example: flags 3 (bits 1 and 2) with count 50 accepts tables of 50 or 60 entries and
          // rejects one of 40.
          boolean accept = false;

          // flag bits: 1 = more hops than count, 2 = exactly count, 4 = fewer than count
          if (((flags & 1) > 0) && (list.length > count))
          {
            accept = true;
          }

          if ((flags & 2) > 0)
          {
            accept = accept || (list.length == count);
          }

          if ((flags & 4) > 0)
          {
            accept = accept || (list.length < count);
          }

          return accept;
        }
      }
    }
    else
    {
      // Only this branch logs; a null region mapping or a null table falls through to false
      // silently.
      Logger.info(TAG, "Reader not available");
    }

    return false;
  }
}
