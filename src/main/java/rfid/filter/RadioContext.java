package rfid.filter;

import com.honeywell.rfidservice.rfid.RfidReader;

/**
 * It's an entity that encapsulates the get &amp; set methods of the reader and the index checked by the filters.
 */
public class RadioContext
{
  private RfidReader reader = null;
  /**
   * Starts at -1, which FrequencyListFilter treats as no index and accepts regardless of its list.
   */
  private int        index  = -1;


  public int getIndex()
  {
    return index;
  }


  public void setIndex(int value)
  {
    index = value;
  }


  public void setReader(RfidReader value)
  {
    reader = value;
  }


  public RfidReader getReader()
  {
    return reader;
  }
}
