/*
 * Loads the RHelperTool native library when the class initializes; isLibraryLoaded reports whether
 * that load succeeded.
 */
package com.milerel.kclientlibv60;

class RHelperTool {

	static boolean libraryLoaded = false;

	static {
		// A missing library leaves libraryLoaded false instead of failing class initialization.
		try {
			System.loadLibrary("RHelperTool");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
		}
	}

	public boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	public native int setLogDebugMessages(boolean shouldLog);

	public native int checkForRoot(Object[] pathsArray);

}
