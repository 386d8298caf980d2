/*
 * Builds a form page from SQL rows with the CMyFormDlgTest and WebViewerTest helpers. The page has
 * a drawing control plus RUN and RUN128 actions that draw barcodes and build GS1 element strings
 * into local variables. Each event is run with runProcedureCall. Then the top of the drawing's
 * bitmap is decoded with ZXing's MultiFormatReader, so the checks cover what the drawing shows.
 * Each read happens right after its event, because the next draw clears the drawing.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A form's script draws Code 39 and Code 128 into a drawing control and builds GS1 elements. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeImageTest
{
	/** Reads the barcode in the top 50 pixel rows of the drawing's buffer. */
	static Result read(Bitmap buffer) throws Exception
	{
		int w = buffer.getWidth();
		// The array holds w × 50 pixels, read with stride w from the top row, so the symbol must
		// lie within the first 50 rows.
		int[] pixels = new int[w * 50];
		buffer.getPixels(pixels, 0, w, 0, 0, w, 50);
		// HybridBinarizer turns the ARGB pixels into black and white. decode throws
		// NotFoundException when it finds no barcode, which fails the test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, 50, pixels))));
	}

	@Test
	public void drawsBarcodesAndBuildsGs1Elements() throws Exception
	{
		// a drawing control (PGDTIP 7), copied from the label; each of the form's events RUN, RUN128 draws one symbol into it (a new one clears the drawing). Code 93 draws
		// its modules as zero-width lines, which the host's canvas leaves blank, so it is not read here
		String sql = CMyFormDlgTest.labelCopy("PGDIDC = 3, PGDTIP = 7, PGDXPS = 0, PGDYPS = 110, PGDWDT = 300, PGDHGT = 300, PGDFOR = 3, PGDNOM = 'DRAWING', PGDTXT = ''")
			+ CMyFormDlgTest.labelActions()
			+ WebViewerTest.row("RUN", ExtraCommands.ACT_BARCODE_DRAW, "3", "3", "'CODE-39'", "1", "40", "3", "20", "5")
			+ WebViewerTest.row("RUN128", ExtraCommands.ACT_BARCODE_DRAW, "3", "4", "'Code 128'", "2", "40", "3", "20", "5")
			// GS1: a variable-length batch (needs the separator after it), a weight with 3 decimals, an unknown identifier
			+ WebViewerTest.row("RUN", ExtraCommands.ACT_GS1_ELEMENT, "29", "'10'", "'AB12'", "0", "LVAR(1)", "LVAR(2)")
			+ WebViewerTest.row("RUN", ExtraCommands.ACT_GS1_ELEMENT, "29", "'310Y'", "'1.5'", "3", "LVAR(3)", "LVAR(4)")
			+ WebViewerTest.row("RUN", ExtraCommands.ACT_GS1_ELEMENT, "29", "'77'", "'x'", "0", "LVAR(5)", "LVAR(6)");
		CMyFormDlgTest page = new CMyFormDlgTest();
		page.clean();
		CMyFormDlg form = page.openFirstPage(sql).get();
		CommandHandlers script = new CommandHandlers(form.handler, form);
		Bitmap buffer = ((DrawingObject) form.controls.findControl(3)).canvasView.buffer;
		// RUN draws Code 39 and builds the three GS1 elements. Its bitmap is read before RUN128
		// draws over it.
		assertTrue(script.runProcedureCall(form.formId, -2, "RUN", false, null, null));
		Result code39 = read(buffer);
		assertTrue(script.runProcedureCall(form.formId, -2, "RUN128", false, null, null));
		Result code128 = read(buffer);
		// ZXing reports the format's enum name and the encoded text, here CODE_39 and CODE-39.
		assertEquals("CODE_39 CODE-39", code39.getBarcodeFormat() + " " + code39.getText());
		assertEquals("CODE_128 Code 128", code128.getBarcodeFormat() + " " + code128.getText());
		// AI 10 with AB12 gives the element 10AB12. LVAR(2) gets 1 for this variable-length batch,
		// while the fixed weight below gets 0.
		assertEquals("10AB12 1", form.localVariables[1] + " " + form.localVariables[2]);
		// '310Y' with 3 decimals puts 3 in place of Y. 1.5 × 1000 = 1500, padded to six digits as
		// 001500, gives 3103001500.
		assertEquals("3103001500 0", form.localVariables[3] + " " + form.localVariables[4]);
		// The unknown identifier 77 yields an empty element.
		assertEquals("", form.localVariables[5]);
	}

	@Test
	public void ean13FromThirteenDigitsKeepsItsCheckDigit() throws Exception
	{
		// EAN-13 (type 5) given all 13 digits: the check digit is computed from the first 12
		String sql = CMyFormDlgTest.labelCopy("PGDIDC = 3, PGDTIP = 7, PGDXPS = 0, PGDYPS = 110, PGDWDT = 300, PGDHGT = 300, PGDFOR = 3, PGDNOM = 'DRAWING', PGDTXT = ''")
			+ CMyFormDlgTest.labelActions()
			+ WebViewerTest.row("RUN", ExtraCommands.ACT_BARCODE_DRAW, "3", "5", "'4006381333931'", "2", "40", "3", "20", "5");
		CMyFormDlgTest page = new CMyFormDlgTest();
		page.clean();
		CMyFormDlg form = page.openFirstPage(sql).get();
		assertTrue(new CommandHandlers(form.handler, form).runProcedureCall(form.formId, -2, "RUN", false, null, null));
		// The first 12 digits weighted 1, 3, 1, 3 … sum to 89, so the check digit is 10 − 9 = 1.
		// That equals the 13th digit given, so the decode returns all 13 unchanged.
		Result ean13 = read(((DrawingObject) form.controls.findControl(3)).canvasView.buffer);
		assertEquals("EAN_13 4006381333931", ean13.getBarcodeFormat() + " " + ean13.getText());
	}
}
