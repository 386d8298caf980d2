// Stand-in for the Honeywell DecodeManager batch of symbology settings (com.honeywell.decodemanager.SymbologyConfigs).
package com.honeywell.decodemanager;

import com.honeywell.decodemanager.barcode.SymbologyConfig;

import java.util.ArrayList;
import java.util.List;

public class SymbologyConfigs {

	final List<SymbologyConfig> configs = new ArrayList<>();

	public void addSymbologyConfig(SymbologyConfig config) {
		if (!configs.contains(config)) {
			configs.add(config);
		}
	}
}
