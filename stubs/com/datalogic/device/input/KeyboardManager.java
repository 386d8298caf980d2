// Stand-in for the Datalogic device SDK's keyboard manager (com.datalogic.device.input.KeyboardManager);
// the app only creates it.
package com.datalogic.device.input;

public class KeyboardManager {
}
