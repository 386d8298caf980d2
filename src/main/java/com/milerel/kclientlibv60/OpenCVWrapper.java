/*
 * Declares native document-scanning functions from the OpenCVWrapper library, which is loaded when
 * the class initializes. Each method takes image dimensions and an int pixel array plus further
 * int arrays, and returns a boolean.
 */
package com.milerel.kclientlibv60;

public abstract class OpenCVWrapper {

	static {
			System.loadLibrary("OpenCVWrapper");
	}
	
	public static native boolean ScanDocument(int cols, int rows, int[] pixels, int thresholdLevel, int scaleFactor, int[] pt, int[] bestDiffIndex, int[] bestScore);
	
	public static native boolean DetectDocumentEdges(int cols, int rows, int[] pixels, int[] edgeTop, int[] edgeBottom, int[] edgeLeft, int[] edgeRight);

	public static native boolean ExtractDocument(int cols, int rows, int[] pixels, int[] edgeTop, int[] edgeBottom, int[] edgeLeft, int[] edgeRight, int maxWidth, int maxHeight, int[] destPixels, int[] destWidth, int[] destHeight);
	
}
