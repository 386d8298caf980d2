// Stand-in for the Honeywell DecodeManager symbology setting (com.honeywell.decodemanager.barcode.SymbologyConfig):
// a symbology id with a flag word and the mask of flags that count.
package com.honeywell.decodemanager.barcode;

public class SymbologyConfig {
	public int symID;
	public int Mask;
	public int Flags;

	public SymbologyConfig(int symID) {
		this.symID = symID;
	}

	protected void setFlag(int flag, boolean on) {
		Mask |= flag;
		Flags = on ? Flags | flag : Flags & ~flag;
	}
}
