/*
 * Drives a form's script through the extra commands and checks what reaches the outside: raw bytes
 * at a loopback printer, mail at a local GreenMail SMTP server, a method called in a freshly
 * compiled plugin jar, and an image handed to the print framework as a PDF. Three Robolectric
 * shadows supply what the JVM lacks. ShadowDexLoader serves plugin classes through a
 * URLClassLoader. ShadowPdfWriter records each page's size and writes the pages as one line of
 * text. ShadowPrintService keeps the job name and adapter in static fields so the test can drive
 * layout and writing itself. Each test queues actions under one event, runs that event, then reads
 * ERRORMSG from a local variable.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.BaseDexClassLoader;
import printer.LoopbackPrinter;

/**
 * From a form's script: printing to the loopback printer, an e-mail with an
 * attachment to a loopback SMTP server, a plugin loaded and called, an image printed
 * through the host's print service with PdfPrintAdapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ExtraCommandsTest.ShadowDexLoader.class, ExtraCommandsTest.ShadowPdfWriter.class, ExtraCommandsTest.ShadowPrintService.class })
public class ExtraCommandsTest extends ScriptTestBase
{
	/**
	 * The JVM has no dex runtime: the plugin file's classes are read where ART would read its dex. On ART
	 * they reach the app's classes through the app's loader (ParentSwapClassLoader); the JVM hides
	 * ClassLoader.parent from that reflection, so the app's loader stands behind them here.
	 */
	@Implements(BaseDexClassLoader.class)
	public static class ShadowDexLoader
	{
		/**
		 * A loader per shadowed instance, built in the constructor; findClass relies on it already
		 * being set.
		 */
		URLClassLoader classes;

		@Implementation
		protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws Exception
		{
			// The dex path is opened as a jar URL and the parent argument is ignored: the
			// application's loader stands behind it, so plugin code can resolve the app's classes.
			classes = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() }, RuntimeEnvironment.getApplication().getClassLoader());
		}

		@Implementation
		protected Class<?> findClass(String name) throws ClassNotFoundException
		{
			// loadClass rather than findClass keeps parent delegation; a class absent from the jar
			// throws ClassNotFoundException, which the plugin test expects to see in ERRORMSG.
			return classes.loadClass(name);
		}
	}

	/** The JVM has no PDF writer (the host's Skia backend): a page is written as its MediaBox. */
	@Implements(PdfDocument.class)
	public static class ShadowPdfWriter
	{
		/**
		 * Page strings in the order they were finished, joined by nativeWriteTo; an instance
		 * field, so each PdfDocument starts with none.
		 */
		final List<String> pages = new ArrayList<>();
		/**
		 * Static because nativeStartPage is static and has no instance to write to; it carries one
		 * MediaBox from start to finish, so pages must be started and finished one at a time.
		 */
		static String lastPage;

		@Implementation
		protected long nativeCreateDocument()
		{
			// Any nonzero handle will do; the other shadow methods never read the document
			// argument.
			return 1;
		}

		@Implementation
		protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom)
		{
			// A 40 by 20 page gives "/MediaBox [0 0 40 20]", the exact text the image test
			// compares.
			lastPage = "/MediaBox [0 0 " + width + " " + height + "]";
			// A real bitmap-backed canvas of the page's size, so the adapter's drawing calls have
			// a target.
			return new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).getNativeCanvasWrapper();
		}

		@Implementation
		protected void nativeFinishPage(long document)
		{
			pages.add(lastPage);
		}

		@Implementation
		protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException
		{
			// One page yields "%PDF-1.4 /MediaBox [0 0 40 20]"; pages are separated by single
			// spaces.
			out.write(("%PDF-1.4 " + String.join(" ", pages)).getBytes(StandardCharsets.US_ASCII));
		}

		@Implementation
		protected void nativeClose(long document)
		{
		}
	}

	/** The host's print service: keeps the job it is handed. */
	@Implements(PrintManager.class)
	public static class ShadowPrintService
	{
		/**
		 * Static so the test can read what the script's code handed over; the values persist from
		 * one test to the next.
		 */
		static String jobName;
		static PrintDocumentAdapter adapter;

		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes)
		{
			jobName = printJobName;
			adapter = documentAdapter;
			// No PrintJob is built; only the captured adapter is driven afterwards.
			return null;
		}
	}

	@Test
	public void printsAnImageThroughTheHostsPrintService() throws Exception
	{
		File image = folder.newFile("label.png");
		// A 40 by 20 image, the size that later shows up as the PDF page's MediaBox.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
		// The print action and then the copy of ERRORMSG into LVAR(1) both run under the RUN
		// event; an empty message afterwards shows the print raised no error.
		action(1, -2, "RUN", ExtraCommands.ACT_PRINT_DOCUMENT, str(image.getPath()));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORMSG");
		run(-2, "RUN");
		assertEquals("", form.localVariables[1]);
		// The job is named after the file's name, without its folder.
		assertEquals("label.png", ShadowPrintService.jobName);

		// the print framework lays the document out, then has it written to the spooler's file
		PrintDocumentAdapter adapter = ShadowPrintService.adapter;
		// Single-element arrays let the anonymous callbacks hand their results back to the test
		// method.
		PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		// Old attributes and extras are passed as null; the adapter reports its page count through
		// onLayoutFinished.
		adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback()
		{
			public void onLayoutFinished(PrintDocumentInfo layout, boolean changed)
			{
				info[0] = layout;
			}
		}, null);
		// One image gives one page.
		assertEquals(1, info[0].getPageCount());
		File spool = folder.newFile("spool.pdf");
		PageRange[] written = new PageRange[1];
		// (the spooler closes the descriptor; under this JVM Robolectric can't close one)
		ParcelFileDescriptor destination = ParcelFileDescriptor.open(spool, ParcelFileDescriptor.MODE_WRITE_ONLY);
		// All pages are requested; the adapter must answer with ALL_PAGES and write through the
		// shadowed PdfDocument.
		adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, destination, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback()
		{
			public void onWriteFinished(PageRange[] pages)
			{
				written[0] = pages[0];
			}
		});
		adapter.onFinish();
		assertEquals(PageRange.ALL_PAGES, written[0]);
		// The spooled file holds exactly what ShadowPdfWriter wrote for a single 40 by 20 page.
		assertEquals("%PDF-1.4 /MediaBox [0 0 40 20]", new String(Files.readAllBytes(spool.toPath()), StandardCharsets.US_ASCII));
	}

	@Test
	public void printsATextAndABarcodeToTheLoopbackPrinter() throws Exception
	{
		LoopbackPrinter printer = new LoopbackPrinter();
		// Loads the error texts; the closing assertion expects the pool's message to begin "Can't
		// open port.".
		CDadosCarregados.loadErrorMessages();
		try
		{
			// Points the printer settings at the loopback printer's port on the local host; the
			// finally block resets CDadosCarregados.printerType, which these settings change.
			action(1, -2, "RUN", ExtraCommands.ACT_PRINTER_SETTINGS, "4", str("127.0.0.1"), String.valueOf(printer.port()), "2", str(""), "0");
			action(1, -2, "RUN", ExtraCommands.ACT_PRINT, str("HELLO\r\n"), "0");
			// a GS1 element (GTIN, fixed length: no separator needed) in a label printer's barcode command
			action(1, -2, "RUN", ExtraCommands.ACT_GS1_ELEMENT, "29", str("01"), str("9501234567890"), "0", "LVAR(1)", "LVAR(2)");
			action(1, -2, "RUN", ExtraCommands.ACT_PRINT, expr(str("^BC^FD"), "+", "LVAR(1)", "+", str("^FS")), "0");
			run(-2, "RUN");
			// Bytes arrive in script order over one link: the plain text first, then the barcode
			// command with the element spliced in.
			byte[] expected = "HELLO\r\n^BC^FD0109501234567890^FS".getBytes(StandardCharsets.US_ASCII);
			// Reception is asynchronous, so the test waits until at least as many bytes have
			// arrived before comparing.
			await(() -> printer.received().length >= expected.length);
			assertArrayEquals(expected, printer.received());
			assertEquals("0", form.localVariables[2]);

			// closing the project closes the pooled link; with nobody listening the pool's error reaches ERRORMSG
			PrinterConnectionPool.shutdown();
			// With the pool shut and the printer closed, the next print has to open a new link and
			// fail.
			printer.close();
			action(1, -2, "FAIL", ExtraCommands.ACT_PRINT, str("X"), "0");
			action(1, -2, "FAIL", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
			run(-2, "FAIL");
			// Only the first line is fixed; whatever follows the CRLF may vary.
			assertTrue(form.localVariables[3], form.localVariables[3].startsWith("Can't open port.\r\n"));
		}
		finally
		{
			// Shut again in case the body threw before the first shutdown, so no link outlives the
			// test.
			PrinterConnectionPool.shutdown();
			CDadosCarregados.printerType = 0;
		}
	}

	@Test
	public void sendsAnEmailWithAnAttachment() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back through
		// getSmtp().getPort().
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		try
		{
			File attachment = folder.newFile("report.csv");
			// The attachment has CRLF lines; the byte-for-byte check below shows they are not
			// rewritten.
			Files.write(attachment.toPath(), "id;name\r\n1;alpha\r\n".getBytes(StandardCharsets.US_ASCII));
			// The body's second line starts with a dot, which exercises SMTP dot-stuffing; the
			// final 0 contrasts with the 1 in the HTML test.
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_NEW, str("Kalipso"), str("app@example.org"), str("Report"), str("Hello\r\n.one dot"), "0");
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_TO, str("Ann"), str("ann@example.org"));
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_CC, str(""), str("bob@example.org"));
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_ATTACH, str(attachment.getPath()), str(""));
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_SEND, str("127.0.0.1"), String.valueOf(smtp.getSmtp().getPort()), str(""), str(""));
			action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORMSG");
			run(-2, "RUN");
			assertEquals("", form.localVariables[1]);

			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(2, received.length); // one per recipient
			MimeMessage mail = received[0];
			assertEquals("Report", mail.getSubject());
			assertEquals("Kalipso <app@example.org>", mail.getFrom()[0].toString());
			// A message with an attachment is multipart: part 0 is the body text and part 1 the
			// file.
			Multipart parts = (Multipart) mail.getContent();
			// the body arrives as written: the dot SMTP doubled is single again
			assertEquals("Hello\r\n.one dot", parts.getBodyPart(0).getContent());
			assertEquals("report.csv", parts.getBodyPart(1).getFileName());
			assertArrayEquals(Files.readAllBytes(attachment.toPath()), parts.getBodyPart(1).getInputStream().readAllBytes());
		}
		finally
		{
			// Stopped in finally so a failed assertion doesn't leave the port bound.
			smtp.stop();
		}
	}

	@Test
	public void sendsAnHtmlEmailInUtf8() throws Exception
	{
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		try
		{
			// The body holds non-ASCII characters (an ordinal sign, accented letters and a euro
			// sign), and the final flag is 1 where the plain mail used 0.
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_NEW, str("Kalipso"), str("app@example.org"), str("Pedido"), str("<html>Pedido n\u00ba 7: a\u00e7\u00facar, \u20ac 3</html>"), "1");
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_TO, str("Ann"), str("ann@example.org"));
			action(1, -2, "RUN", ExtraCommands.ACT_MAIL_SEND, str("127.0.0.1"), String.valueOf(smtp.getSmtp().getPort()), str(""), str(""));
			action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(1)", "ERRORMSG");
			run(-2, "RUN");
			assertEquals("", form.localVariables[1]);
			// the HTML body is sent in the UTF-8 its part declares
			assertEquals("<html>Pedido n\u00ba 7: a\u00e7\u00facar, \u20ac 3</html>", smtp.getReceivedMessages()[0].getContent());
		}
		finally
		{
			smtp.stop();
		}
	}

	/** Compiles the class plug.NAME from its source into dir/plugin.apk. */
	static File plugin(File dir, String name, String source) throws Exception
	{
		// The source is written into the output folder; the file name must match the public class
		// name for javac to accept it.
		File java = new File(dir, name + ".java");
		try (Writer w = new FileWriter(java))
		{
			w.write(source);
		}
		// With -d dir, the class lands at dir/plug/NAME.class because the source declares package
		// plug; a nonzero compiler result fails the test.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), java.getPath()));
		File plugin = new File(dir, "plugin.apk");
		// Only the class entry goes into the jar; the .apk name is what the dex loader is given,
		// and ShadowDexLoader opens it as a jar.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugin)))
		{
			jar.putNextEntry(new JarEntry("plug/" + name + ".class"));
			jar.write(Files.readAllBytes(new File(dir, "plug/" + name + ".class").toPath()));
			jar.closeEntry();
		}
		return plugin;
	}

	@Test
	public void loadsAndCallsAPlugin() throws Exception
	{
		// greet(who, how) returns how + " " + who, so the arguments "form" and "hello" give "hello
		// form" in LVAR(1).
		File plugin = plugin(folder.newFolder("plugin"), "Greeter", "package plug; public class Greeter { public static String greet(String who, String how) { return how + \" \" + who; } }");
		action(1, -2, "RUN", ExtraCommands.ACT_PLUGIN_CALL, "LVAR(1)", str(plugin.getPath()), str("plug.Greeter"), str("greet"), str("form"), str("hello"));
		// The jar has no such class, so this call fails and leaves its error for the following
		// ERRORMSG assignment.
		action(1, -2, "RUN", ExtraCommands.ACT_PLUGIN_CALL, "LVAR(2)", str(plugin.getPath()), str("plug.Missing"), str("greet"), str("form"), str("hello"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
		run(-2, "RUN");
		assertEquals("hello form", form.localVariables[1]);
		// ERRORMSG holds the second call's failure, which names both the exception and the missing
		// class.
		assertTrue(form.localVariables[3], form.localVariables[3].contains("ClassNotFoundException") && form.localVariables[3].contains("plug.Missing"));
	}
}
