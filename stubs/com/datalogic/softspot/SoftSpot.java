// Stand-in for the Datalogic on-screen trigger (com.datalogic.softspot.SoftSpot); vendor SDK, not
// served. This machine has no on-screen trigger, so it reports itself disabled until switched on.
package com.datalogic.softspot;

import android.content.Context;

public class SoftSpot {

	private boolean enabled;

	public SoftSpot(Context context) {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
