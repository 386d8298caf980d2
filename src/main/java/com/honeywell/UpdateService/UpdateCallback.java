/*
 * Gets the outcome of an update request as a device type code, a Result value and a human-readable
 * message.
 */
package com.honeywell.UpdateService;

public interface UpdateCallback {
	void onResult(int deviceType, Result result, String message);

	enum Result {
		SUCCESS,
		DEVICE_TYPE_NOT_SUPPORT,
		DEVICE_TYPE_NOT_MATCH,
		INVALID_STATE,
		BUSY,
		INVALID_FILE,
		UNSIGNED_FILE,
		IO_ERR
	}
}
