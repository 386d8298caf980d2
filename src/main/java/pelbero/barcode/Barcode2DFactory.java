/*
 * Eagerly created singleton whose getDecoder returns the shared KeyboardEmulator2DDecoder instance
 * as a ReaderBase, storing it in the decoder field on every call.
 */
package pelbero.barcode;

import android.content.Context;

import app.reader.ReaderBase;

public class Barcode2DFactory {

	private static Barcode2DFactory instance = new Barcode2DFactory();

	private ReaderBase decoder = null;

	private String tag = "Barcode2DFactory";
	private Context context = null;
	private Barcode2DFactory() {
	}

	public static Barcode2DFactory getInstance() {
		return instance;
	}


	public ReaderBase getDecoder() {
		decoder = KeyboardEmulator2DDecoder.getInstance();
		return decoder;
	}

}
