/*
 * Lets a caller decide, for each device type found in a firmware package, whether an RFID update
 * may go on, stops, or is refused.
 */
package com.honeywell.UpdateService;

import pelbero.firmware.FirmwareManager;

public interface FirmwareFilter {
	enum FilterAction {
		ACTION_CONTINUE,
		ACTION_TERMINATE,
		ACTION_SKIP
	}

	FilterAction decideAction(FirmwareManager.DeviceType device);
}
