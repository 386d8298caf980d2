/*
 * Update job installed on the processor through setAdapter: performUpdate applies the firmware at
 * a Uri and returns a Result, and the other methods report flags and results.
 */
package com.honeywell.UpdateService;

import android.net.Uri;

public interface UpdateTask {
	UpdateCallback.Result performUpdate(final Uri firmwarePath);

	boolean requiresReboot();
	UpdateCallback.Result getCompletionResult();
	UpdateCallback.Result getPrecheckResult();

	boolean isCancelable();
	boolean isRetryable();
}
