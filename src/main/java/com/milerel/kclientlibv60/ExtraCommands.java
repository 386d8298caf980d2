/*
 * perform reads each action's parameters in order from one TokenReader, runs the action, and
 * gathers any failure into a single error string. A thrown exception also becomes that string, and
 * DeviceCommands.finish always runs last. The mail actions share static state across calls:
 * ACT_MAIL_NEW starts a message, ACT_MAIL_TO, ACT_MAIL_CC and ACT_MAIL_ATTACH add to it, and
 * ACT_MAIL_SEND serializes it and talks SMTP in sendMail. drawBarcode picks a renderer class by
 * type and calls that class's own drawing method.
 */
package com.milerel.kclientlibv60;

import com.milerel.external.kclientv60.KExternalEventsHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.print.PrintManager;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

import pelbero.scanner.BitmapHolder;
import pelbero.scanner.PdfPrintAdapter;
import pelbero.scanner.StringHolder;

/**
 * Script actions of printing (PrinterConnectionPool, PrintEngine; PdfPrintAdapter through the host's
 * PrintManager), e-mail (SmtpMessage, sent over
 * SMTP by commons-net), JavaScript and the web viewer (JsEvaluator, WebViewerPanel), plugins
 * (PluginLoader, ExternalEventsBridge) and barcode images (the BarcodeRenderer family,
 * GS1ApplicationIdentifiers). CommandHandlers hands the codes 120-149 here. Parameters are read
 * with TokenReader in the order listed at each code; a target is the name of the variable or
 * control that receives a value. A failed action sets the run's error state (ERRORCODE -1,
 * ERRORMSG) with the part's error text; a successful one clears it.
 */
public class ExtraCommands
{
	// printing
	static final int ACT_PRINTER_SETTINGS = 120; // type (4 TCP, 5 Bluetooth, else serial node or paired printer name); address; port; timeout s; name; baud
	static final int ACT_PRINT = 121;            // text; connect retries
	static final int ACT_PRINT_DOCUMENT = 122;   // image file path (drawn on a page of its size, printed through the host's print service)
	// e-mail
	static final int ACT_MAIL_NEW = 130;         // sender name; sender mail; subject; body; HTML (0/1)
	static final int ACT_MAIL_TO = 131;          // name; mail
	static final int ACT_MAIL_CC = 132;          // name; mail
	static final int ACT_MAIL_ATTACH = 133;      // file path; template variable name (Content-ID)
	static final int ACT_MAIL_SEND = 134;        // SMTP server; port; user; password
	// JavaScript and the web viewer
	static final int ACT_JAVASCRIPT = 135;       // code (a function body: return gives the value); target
	static final int ACT_WEB_SCRIPT = 136;       // element id; code; target
	static final int ACT_WEB_LOAD = 137;         // element id; kind (2 POST); URL; headers; post data
	static final int ACT_WEB_HTML = 138;         // element id; target
	static final int ACT_WEB_NAVIGATE = 139;     // element id; operation (1 back, 2 forward, 3 reload, 4 stop, 5 clear cookies)
	// plugins
	static final int ACT_PLUGIN_CALL = 145;      // target; plugin file; class; static method; its string arguments
	static final int ACT_PLUGIN_HANDLER = 146;   // plugin file; class (a KExternalEventsHandler, registered through ExternalEventsBridge)
	static final int ACT_PLUGIN_UNLOAD = 147;    // plugin file
	// barcode images
	static final int ACT_BARCODE_DRAW = 148;     // drawing element id; type (0 Codabar, 2 Interleaved 2 of 5, 3 Code 39, 4 Code 128, 5 EAN-13, 6 Code 93); data; module size; height; wide ratio; x; y
	static final int ACT_GS1_ELEMENT = 149;      // separator (character code); identifier; value; decimals; target; target of the separator flag (1 variable length)

	/**
	 * The message built by ACT_MAIL_NEW and filled by the later mail actions. It is null until the
	 * first ACT_MAIL_NEW, so TO, CC or ATTACH before that throw, and perform's catch turns this
	 * into the error text.
	 */
	static SmtpMessage message = null;
	/**
	 * The envelope sender that sendMail hands to MAIL FROM. It is kept apart from the display
	 * name, which goes only into the message header.
	 */
	static String senderMail = "";
	/**
	 * Envelope recipients: every TO and CC address in call order, cleared by ACT_MAIL_NEW. An
	 * address added twice is given to the server twice.
	 */
	static ArrayList<String> recipients = new ArrayList<>();

	/**
	 * True for the 30 codes from 120 to 149. A code in that range with no case, such as 123 or
	 * 140, runs no action and reaches finish with an empty error.
	 */
	static boolean handles(int code)
	{
		return code >= 120 && code < 150;
	}

	/** The e-mail client: commons-net speaks SMTP, and the message goes out as SmtpMessage wrote it (its dots already doubled). */
	static class SmtpSender extends AuthenticatingSMTPClient
	{
		/**
		 * Sends DATA and requires a 3xx reply. It then writes the prepared text followed by the
		 * CRLF.CRLF terminator in the client's encoding and reads the final reply. It returns
		 * false if the server refuses either DATA or the final reply.
		 */
		boolean sendData(String data) throws Exception
		{
			if (!SMTPReply.isPositiveIntermediate(data()))
				return false;
			_output_.write((data + "\r\n.\r\n").getBytes(encoding));
			_output_.flush();
			return completePendingCommand();
		}
	}

	/**
	 * Looks the control up by id and casts it. A control that is not a WebViewerPanel throws
	 * ClassCastException, and a missing one fails on first use; perform reports both as error
	 * text.
	 */
	static WebViewerPanel webViewer(CMyFormDlg form, int id)
	{
		return (WebViewerPanel) form.controls.findControl(id);
	}

	public static void perform(CMyFormDlg form, int code, RequestData item, TempVars vars)
	{
		// Each next call consumes one parameter, so every branch must read its tokens in exactly
		// the order the script wrote them.
		TokenReader p = new TokenReader(form.parseContext, item, vars);
		// Stays empty on success. A branch that fails sets it, and finish receives it whatever
		// happened.
		String error = "";
		try
		{
			switch (code)
			{
			case ACT_PRINTER_SETTINGS:
				// The settings are only stored here. PrintEngine reads these statics the next time
				// ACT_PRINT opens a connection.
				CDadosCarregados.printerType = p.nextInt();
				CDadosCarregados.printerAddress = p.nextEscapedToken();
				CDadosCarregados.printerPort = p.nextInt();
				CDadosCarregados.printerTimeout = p.nextInt();
				CDadosCarregados.printerName = p.nextEscapedToken();
				CDadosCarregados.printerBaud = p.nextInt();
				break;
			case ACT_PRINT:
			{
				// The text is sent as Latin-1 bytes, one byte per character.
				byte[] data = CUtil.toLatin1Bytes(p.nextEscapedToken());
				StringHolder message = new StringHolder("");
				// The second parameter is the number of connect retries. When no lease can be had,
				// the pool leaves its reason in message.
				PrinterConnectionPool.ConnectionLease lease = PrinterConnectionPool.acquireConnection(new PrintEngine(), p.nextInt(), message);
				// A lease that wrote everything goes back to the pool for reuse. One whose write
				// failed is discarded, so the next print opens a fresh link.
				if (lease == null)
					error = message.value;
				else if (lease.write2(data, 0, data.length))
					PrinterConnectionPool.releaseConnection(lease);
				else
				{
					PrinterConnectionPool.discardConnection(lease);
					error = CDadosCarregados.getErrorText(21);
				}
				break;
			}
			case ACT_PRINT_DOCUMENT:
			{
				String path = p.nextEscapedToken();
				// decodeFile gives null for a missing or undecodable file. That case is reported
				// with the path instead of throwing.
				Bitmap image = BitmapFactory.decodeFile(path);
				if (image == null)
				{
					error = CDadosCarregados.formatErrorMessage(0, path, 1, "");
					break;
				}
				PdfDocument document = new PdfDocument();
				// The page width and height equal the image's pixel size, so the bitmap is drawn
				// unscaled at 0,0. For example, an 800 by 1200 image gives an 800 by 1200 page.
				PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(image.getWidth(), image.getHeight(), 1).create());
				page.getCanvas().drawBitmap(image, 0, 0, null);
				document.finishPage(page);
				((PrintManager) form.getSystemService(Context.PRINT_SERVICE)).print(new File(path).getName(), new PdfPrintAdapter(form, document, path), null);
				break;
			}
			case ACT_MAIL_NEW:
			{
				String name = p.nextEscapedToken();
				senderMail = p.nextEscapedToken();
				// Starting a message drops the previous message and its recipients, so a later
				// SEND uses only this one.
				message = new SmtpMessage();
				recipients.clear();
				message.setFrom(name, senderMail);
				message.setSubject(p.nextEscapedToken());
				// The body is read into a local first because the HTML flag follows it in the
				// parameter list.
				String body = p.nextEscapedToken();
				message.setBody(body, p.nextInt() != 0);
				break;
			}
			case ACT_MAIL_TO:
			case ACT_MAIL_CC:
			{
				String name = p.nextEscapedToken();
				String mail = p.nextEscapedToken();
				if (code == ACT_MAIL_TO)
					message.addTo(name, mail);
				else
					message.addCc(name, mail);
				// TO and CC addresses both become SMTP recipients. The difference between them
				// exists only in the message header.
				recipients.add(mail);
				break;
			}
			case ACT_MAIL_ATTACH:
			{
				String path = p.nextEscapedToken();
				// The second token is the template variable name, which becomes the attachment's
				// Content-ID.
				message.addAttachment(path, p.nextEscapedToken());
				break;
			}
			case ACT_MAIL_SEND:
				// Java evaluates arguments left to right, so server, port, user and password are
				// read in that order.
				error = sendMail(p.nextEscapedToken(), p.nextInt(), p.nextEscapedToken(), p.nextEscapedToken());
				break;
			case ACT_JAVASCRIPT:
			{
				String script = p.nextEscapedToken();
				StringHolder result = new StringHolder(""), message = new StringHolder("");
				// On success the result is stored in the target. On failure the evaluator's
				// message becomes the error and the target token is never read.
				if (CDadosCarregados.jsEvaluator.evaluate(script, form.handler, result, message, form))
					DeviceCommands.set(form, p.nextRawMarked(), result.value, true, vars);
				else
					error = message.value;
				break;
			}
			case ACT_WEB_SCRIPT:
			{
				WebViewerPanel web = webViewer(form, p.nextInt());
				String script = p.nextEscapedToken();
				StringHolder result = new StringHolder("");
				// evaluateScript returns "" on success, and only then is the target token read and
				// set.
				error = web.evaluateScript(script, result);
				if (error.equals(""))
					DeviceCommands.set(form, p.nextRawMarked(), result.value, true, vars);
				break;
			}
			case ACT_WEB_LOAD:
			{
				WebViewerPanel web = webViewer(form, p.nextInt());
				int kind = p.nextInt();
				String url = p.nextEscapedToken();
				String headers = p.nextEscapedToken();
				String post = p.nextEscapedToken();
				// An empty post string means no body (null). Any other string is sent as its UTF-8
				// bytes.
				error = web.loadWithHeaders(kind, url, headers, post.equals("") ? null : post.getBytes("UTF-8"));
				break;
			}
			case ACT_WEB_HTML:
			{
				WebViewerPanel web = webViewer(form, p.nextInt());
				DeviceCommands.set(form, p.nextRawMarked(), web.getHtmlSource(), true, vars);
				break;
			}
			case ACT_WEB_NAVIGATE:
			{
				WebViewerPanel web = webViewer(form, p.nextInt());
				// Operations outside 1 to 5 do nothing and leave the error empty. Operation 5
				// never reports an error.
				switch (p.nextInt())
				{
				case 1: error = web.goBack(); break;
				case 2: error = web.goForward(); break;
				case 3: error = web.reload(); break;
				case 4: error = web.stopLoading(); break;
				case 5: web.clearCookies(); break;
				}
				break;
			}
			case ACT_PLUGIN_CALL:
			{
				String target = p.nextRawMarked();
				String file = p.nextEscapedToken();
				String className = p.nextEscapedToken();
				String method = p.nextEscapedToken();
				ArrayList<String> args = new ArrayList<>();
				// Every remaining token is taken as an argument, so no parameter can follow the
				// arguments.
				while (p.hasMore())
					args.add(p.nextEscapedToken());
				// All parameter types are String. For example, two extra tokens look the method up
				// as taking two Strings.
				Class[] types = new Class[args.size()];
				java.util.Arrays.fill(types, String.class);
				PluginLoader.ensureLoader(form, file);
				Object result = PluginLoader.invokeStatic(form, file, className, method, args.toArray(), types, null);
				// A null result stores "". Any other result stores its toString().
				DeviceCommands.set(form, target, result == null ? "" : result.toString(), true, vars);
				break;
			}
			case ACT_PLUGIN_HANDLER:
			{
				String file = p.nextEscapedToken();
				PluginLoader.ensureLoader(form, file);
				// The class is instantiated from the plugin and cast. A class that is not a
				// KExternalEventsHandler fails the cast, and that becomes the error text.
				new ExternalEventsBridge().AddOnAppEventListener((KExternalEventsHandler) PluginLoader.newInstance2(form, file, p.nextEscapedToken()));
				break;
			}
			case ACT_PLUGIN_UNLOAD:
				PluginLoader.unloadPlugin(form, p.nextEscapedToken());
				break;
			case ACT_BARCODE_DRAW:
				error = drawBarcode(form, p);
				break;
			case ACT_GS1_ELEMENT:
			{
				// The integer is cast straight to a char. For example, 65 gives 'A'.
				GS1ApplicationIdentifiers table = new GS1ApplicationIdentifiers((char) p.nextInt());
				String id = p.nextEscapedToken();
				String value = p.nextEscapedToken();
				BooleanValue variable = new BooleanValue(false);
				// buildElement sets variable.flag for variable-length identifiers. The flag is
				// written to the second target as "1" or "0".
				String element = table.buildElement(id, value, p.nextInt(), variable);
				DeviceCommands.set(form, p.nextRawMarked(), element, true, vars);
				DeviceCommands.set(form, p.nextRawMarked(), variable.flag ? "1" : "0", true, vars);
				break;
			}
			}
		}
		catch (Exception e)
		{
			// Any exception while reading parameters or acting, including a missing control or a
			// bad cast, ends the action with the exception text as its error.
			error = CUtil.exceptionToString(e);
		}
		// Runs after every code, whether it succeeded or failed, so the run's error state always
		// reflects this action.
		DeviceCommands.finish(vars, item, code, error);
	}

	/**
	 * Returns "" on success. Otherwise it returns the message's own error or the server's last
	 * reply text.
	 */
	static String sendMail(String server, int port, String user, String password) throws Exception
	{
		if (message == null)
			return "No e-mail message!";
		StringWriter data = new StringWriter();
		// The message is serialized before connecting, so a message error is reported without
		// opening a connection.
		String error = message.write(data);
		if (!error.equals(""))
			return error;
		SmtpSender smtp = new SmtpSender();
		// An exception from connect goes to perform's catch. Once connect succeeds, the finally
		// block always disconnects.
		smtp.connect(server, port);
		try
		{
			// The server greeting must be a 2xx reply.
			if (!SMTPReply.isPositiveCompletion(smtp.getReplyCode()))
				return smtp.getReplyString();
			// With no user the client sends plain HELO. With a user it sends EHLO and then AUTH
			// LOGIN. Any refusal returns the reply text.
			if (user.equals("") ? !smtp.login() : !smtp.elogin() || !smtp.auth(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, user, password))
				return smtp.getReplyString();
			if (!smtp.setSender(senderMail))
				return smtp.getReplyString();
			// Stops at the first refused recipient, so later recipients are never tried.
			for (String recipient : recipients)
				if (!smtp.addRecipient(recipient))
					return smtp.getReplyString();
			if (!smtp.sendData(data.toString()))
				return smtp.getReplyString();
			// Sends QUIT after the data is accepted, while disconnect in finally still closes the
			// socket.
			smtp.logout();
			return "";
		}
		finally
		{
			smtp.disconnect();
		}
	}

	/**
	 * Returns "" after drawing, or the error text for an unknown type. Type 1 has no case and gets
	 * that error.
	 */
	static String drawBarcode(CMyFormDlg form, TokenReader p)
	{
		DrawingObject drawing = (DrawingObject) form.controls.findControl(p.nextInt());
		BarcodeRenderer renderer;
		switch (p.nextInt())
		{
		case 0: renderer = new BarcodeRenderer2(); break;
		case 2: renderer = new NarrowWideBarcodeRenderer(); break;
		case 3: renderer = new Code39Barcode(); break;
		case 4: renderer = new Code128Barcode(); break;
		case 5: renderer = new BarcodeWriter(); break;
		case 6: renderer = new Code93Barcode(); break;
		default: return CDadosCarregados.getErrorText(23);
		}
		String data = p.nextEscapedToken();
		// Module, height and ratio are decimal strings parsed by CUtil.StringToDouble. x and y are
		// read as integer tokens.
		double module = CUtil.StringToDouble(p.nextDecodedToken());
		double height = CUtil.StringToDouble(p.nextDecodedToken());
		double ratio = CUtil.StringToDouble(p.nextDecodedToken());
		int x = p.nextInt();
		int y = p.nextInt();
		// The bars are drawn in opaque black (ARGB 0xFF000000) at x,y into the drawing object.
		renderer.initialize(data, module, height, drawing, new BitmapHolder(null), 0xFF000000, x, y, 0, 0, -1, ratio);
		// Each renderer class has its own drawing entry point, so the type is tested again to call
		// the right one. The final else can only be Code93Barcode, because the switch created no
		// other class.
		if (renderer instanceof BarcodeRenderer2)
			((BarcodeRenderer2) renderer).drawAll();
		else if (renderer instanceof NarrowWideBarcodeRenderer)
			((NarrowWideBarcodeRenderer) renderer).drawDigits();
		else if (renderer instanceof Code39Barcode)
			((Code39Barcode) renderer).draw();
		else if (renderer instanceof Code128Barcode)
			((Code128Barcode) renderer).draw();
		else if (renderer instanceof BarcodeWriter)
			((BarcodeWriter) renderer).drawBarcode();
		else
			((Code93Barcode) renderer).drawBarcode();
		// Marking the view dirty and posting an invalidate makes it redraw on the UI thread.
		// postInvalidate may be called from any thread.
		drawing.canvasView.dirty = true;
		drawing.canvasView.postInvalidate();
		return "";
	}
}
