package pelbero.tag;

/**
 * Mutable holder for one tag read, filled through setters and read back through the matching
 * getters, with no validation.
 */
public class TagData2 {
    private String tid;
    private String epc;
    private byte[] userData;
    /**
     * rssi starts at -1 so that an unset value can be seen, while protocolControl and antenna
     * start at 0.
     */
    private int rssi = -1;
    private int protocolControl;
    private int antenna;

    public byte[] getUserData(){
        return this.userData;
    }

    public String getEpc(){
        return this.epc;
    }

    public String getTid(){
        return this.tid;
    }

    public int getRssi(){
        return this.rssi;
    }

    public int getProtocolControl(){
        return this.protocolControl;
    }

    public int getAntenna(){
        return this.antenna;
    }
    /**
     * Stores the caller's array itself, so later edits to that array show through getUserData.
     */
    public void setUserData(byte[] userData){
        this.userData = userData;
    }

    public void setEpc(String epc){
        this.epc = epc;
    }

    public void setTid(String tid){
        this.tid = tid;
    }

    public void setRssi(int rssi){
        this.rssi = rssi;
    }

    public void setProtocolControl(int protocolControl){
        this.protocolControl = protocolControl;
    }

    public void setAntenna(int antenna){
        this.antenna = antenna;
    }
}
