/*
 * Holds four build identifiers of a device and compares them. current() takes a snapshot of the
 * running device from Build, toString joins them as manufacturer;model;id;release, and matchScore
 * ranks how closely another model matches this one.
 */
package device.info2;

import android.os.Build;

import rfid.log.Logger;

public class DeviceModel
{
  String release;
  String id;
  String model;
  String manufacturer;


  public DeviceModel(String release, String id, String model, String manufacturer)
  {
    this.release      = release;
    this.id           = id;
    this.model        = model;
    this.manufacturer = manufacturer;
  }


  public static DeviceModel current()
  {
    return new DeviceModel(Build.VERSION.RELEASE, Build.ID, Build.MODEL, Build.MANUFACTURER);
  }


  public String getId()
  {
    return id;
  }


  public String getManufacturer()
  {
    return manufacturer;
  }


  public String getModel()
  {
    return model;
  }


  public String getRelease()
  {
    return release;
  }


  /**
   * Scores 0 to 4, matching manufacturer (ignoring case), then model, id and release; each level
   * counts only if every earlier one matched. Example: same manufacturer and model but different
   * id gives 2, even when release is equal. The argument and all fields must be non-null, since
   * equals is called on them.
   */
  public int matchScore(DeviceModel model)
  {
    boolean match              = manufacturer.equalsIgnoreCase(model.manufacturer);
    int     levelInHierarchies = match ? 1 : 0;

    if ((levelInHierarchies == 1) && this.model.equals(model.model))
    {
      levelInHierarchies++;
    }

    if ((levelInHierarchies == 2) && id.equals(model.id))
    {
      levelInHierarchies++;
    }

    if ((levelInHierarchies == 3) && release.equals(model.release))
    {
      levelInHierarchies++;
    }

    Logger.debug("AndroidModel", String.format("Score is %s for %s compared to %s", levelInHierarchies, toString(), model));

    return levelInHierarchies;
  }


  @Override
  public String toString()
  {
    return manufacturer + ";" + model + ";" + id + ";" + release;
  }
}
