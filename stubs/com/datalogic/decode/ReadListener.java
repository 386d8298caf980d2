// Stand-in for the Datalogic decode SDK's result listener (com.datalogic.decode.ReadListener).
package com.datalogic.decode;

public interface ReadListener {
	void onRead(DecodeResult result);
}
