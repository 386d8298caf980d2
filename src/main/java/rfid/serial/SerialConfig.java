/*
 * Holds three strings for describe to join; the fields can be set but are never read one by one.
 */
package rfid.serial;

/** Describes an attached reader device: its serial path, baud rate and display name. */
public class SerialConfig {
    private String path;
    private String baudRate;
    private String name;

    public void setPath(String path) {
        this.path = path;
    }


    public void setBaudRate(String baudRate) {
        this.baudRate = baudRate;
    }


    public void setName(String name) {
        this.name = name;
    }


    /** Name, path and baud rate in one line, for the device broadcasts. */
    public String describe() {
        // An unset field prints as "null", so setting only the name "R" gives "R null null".
        return name + " " + path + " " + baudRate;
    }
}
