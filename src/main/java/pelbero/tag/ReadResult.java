package pelbero.tag;

import pelbero.reader.AntennaId;

/**
 * Pairs an AntennaId with a boolean flag. Both are set once in the constructor and have no
 * setters.
 */
public class ReadResult {
    private AntennaId result;
    private boolean flag;
    public ReadResult(AntennaId result, boolean flag) {
        this.result = result;this.flag=flag;
    }
    public AntennaId getResult(){
        return this.result;
    }
    public boolean getFlag(){
        return this.flag;
    }
}
