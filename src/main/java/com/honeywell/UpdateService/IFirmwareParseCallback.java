/*
 * Callback that receives one FirmwareParseResult with success flag, possible types and error
 * reason.
 */
package com.honeywell.UpdateService;

public interface IFirmwareParseCallback {

    void onFirmwareParseResult(FirmwareParseResult result);
}
