package com.milerel.kclientlibv60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.BaseDexClassLoader;
import printer.LoopbackPrinter;

/**
 * Issue 16 from a form's script: printing to the loopback printer (job 1), an e-mail with an
 * attachment to a loopback SMTP server (job 2), a plugin loaded and called (job 4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExtraCommandsTest.ShadowDexLoader.class)
public class ExtraCommandsTest extends ScriptTestBase
{
	/** The JVM has no dex runtime: the plugin file's classes are read where ART would read its dex. */
	@Implements(BaseDexClassLoader.class)
	public static class ShadowDexLoader
	{
		URLClassLoader classes;

		@Implementation
		protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws Exception
		{
			classes = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() }, parent);
		}

		@Implementation
		protected Class<?> findClass(String name) throws ClassNotFoundException
		{
			return classes.loadClass(name);
		}
	}

	@Test
	public void printsATextAndABarcodeToTheLoopbackPrinter() throws Exception
	{
		LoopbackPrinter printer = new LoopbackPrinter();
		CDadosCarregados.loadErrorMessages();
		try
		{
			action(1, -2, "RUN", ExtraCommands.ACT_PRINTER_SETTINGS, "4", str("127.0.0.1"), String.valueOf(printer.port()), "2", str(""), "0");
			action(1, -2, "RUN", ExtraCommands.ACT_PRINT, str("HELLO\r\n"), "0");
			// a GS1 element (GTIN, fixed length: no separator needed) in a label printer's barcode command
			action(1, -2, "RUN", ExtraCommands.ACT_GS1_ELEMENT, "29", str("01"), str("9501234567890"), "0", "LVAR(1)", "LVAR(2)");
			action(1, -2, "RUN", ExtraCommands.ACT_PRINT, expr(str("^BC^FD"), "+", "LVAR(1)", "+", str("^FS")), "0");
			run(-2, "RUN");
			byte[] expected = "HELLO\r\n^BC^FD0109501234567890^FS".getBytes(StandardCharsets.US_ASCII);
			await(() -> printer.received().length >= expected.length);
			assertArrayEquals(expected, printer.received());
			assertEquals("0", form.localVariables[2]);

			// closing the project closes the pooled link; with nobody listening the pool's error reaches ERRORMSG
			PrinterConnectionPool.shutdown();
			printer.close();
			action(1, -2, "FAIL", ExtraCommands.ACT_PRINT, str("X"), "0");
			action(1, -2, "FAIL", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
			run(-2, "FAIL");
			assertTrue(form.localVariables[3], form.localVariables[3].startsWith("Can't open port.\r\n"));
		}
		finally
		{
			PrinterConnectionPool.shutdown();
			CDadosCarregados.printerType = 0;
		}
	}

	@Test
	public void sendsAnEmailWithAnAttachment() throws Exception
	{
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		try
		{
			File attachment = folder.newFile("report.csv");
			Files.write(attachment.toPath(), "id;name\r\n1;alpha\r\n".getBytes(StandardCharsets.US_ASCII));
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
			Multipart parts = (Multipart) mail.getContent();
			// the body arrives as written: the dot SMTP doubled is single again
			assertEquals("Hello\r\n.one dot", parts.getBodyPart(0).getContent());
			assertEquals("report.csv", parts.getBodyPart(1).getFileName());
			assertArrayEquals(Files.readAllBytes(attachment.toPath()), parts.getBodyPart(1).getInputStream().readAllBytes());
		}
		finally
		{
			smtp.stop();
		}
	}

	@Test
	public void loadsAndCallsAPlugin() throws Exception
	{
		File dir = folder.newFolder("plugin");
		File source = new File(dir, "Greeter.java");
		try (Writer w = new FileWriter(source))
		{
			w.write("package plug; public class Greeter { public static String greet(String who, String how) { return how + \" \" + who; } }");
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
		File plugin = new File(dir, "plugin.apk");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugin)))
		{
			jar.putNextEntry(new JarEntry("plug/Greeter.class"));
			jar.write(Files.readAllBytes(new File(dir, "plug/Greeter.class").toPath()));
			jar.closeEntry();
		}

		action(1, -2, "RUN", ExtraCommands.ACT_PLUGIN_CALL, "LVAR(1)", str(plugin.getPath()), str("plug.Greeter"), str("greet"), str("form"), str("hello"));
		action(1, -2, "RUN", ExtraCommands.ACT_PLUGIN_CALL, "LVAR(2)", str(plugin.getPath()), str("plug.Missing"), str("greet"), str("form"), str("hello"));
		action(1, -2, "RUN", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
		run(-2, "RUN");
		assertEquals("hello form", form.localVariables[1]);
		assertTrue(form.localVariables[3], form.localVariables[3].contains("ClassNotFoundException") && form.localVariables[3].contains("plug.Missing"));
	}
}
