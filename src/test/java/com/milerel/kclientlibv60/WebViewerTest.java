package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.AbsoluteLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;


/** A page's web viewer loads from a loopback server, raises its events, and its JavaScript bridges answer. */
@RunWith(RobolectricTestRunner.class)
public class WebViewerTest
{
	/** Runs job on a worker thread (the code waits on the form's handler) while the main looper runs until until holds; then does act and returns job's result. */
	static <T> T onWorker(Callable<T> job, BooleanSupplier until, Runnable act) throws Exception
	{
		FutureTask<T> task = new FutureTask<>(job);
		new Thread(task).start();
		long end = System.currentTimeMillis() + 10000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		act.run();
		while (!task.isDone() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return task.get();
	}

	static int rows = 100;

	/** An MFACT row of the form's event (element -2); a string parameter is quoted '...' here and becomes "..." */
	static String row(String event, int code, String... params)
	{
		rows++;
		return "INSERT INTO MFACT VALUES (1, -2, '" + event + "', " + rows + ", " + code + ", '" + String.join(CDadosCarregados.tokenSeparator, params).replace("'", "\"") + "', " + rows + ");\n";
	}

	@Test
	public void webViewerLoadsFromLoopbackAndBridgesReachTheForm() throws Exception
	{
		final StringBuilder received = new StringBuilder();
		final CountDownLatch answer = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/page", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) { in.transferTo(body); }
			received.append(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Token") + " " + body);
			// the page is answered once the main thread, free while the fetch waits, says so
			try
			{
				if (!answer.await(5, TimeUnit.SECONDS))
					received.append(" (main thread held by the fetch)");
			}
			catch (InterruptedException x)
			{
				throw new java.io.IOException(x);
			}
			byte[] page = "<html><body>Served page<script>// a line comment\nvar shown = 1;</script></body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			// a web viewer (PGDTIP 14) at 10,110 size 200x100 whose default value is the page; it raises X23 (PGDEVN) and its X23 (page finished) writes into the label
			String sql = CMyFormDlgTest.labelCopy("PGDIDC = 3, PGDTIP = 14, PGDXPS = 10, PGDYPS = 110, PGDWDT = 200, PGDHGT = 100, PGDDFV = '" + url
				+ "', PGDEVN = 'X23', PGDFOR = 3, PGDNOM = 'WEBPAGE', PGDTXT = ''") + CMyFormDlgTest.labelActions("3", "X23", "\"finished\"")
				+ row("PAGE", ExtraCommands.ACT_WEB_SCRIPT, "3", "'total(6, 7)'", "LVAR(1)") + row("JS", ExtraCommands.ACT_JAVASCRIPT, "'return 6+1;'", "LVAR(2)")
				+ row("NORESULT", ExtraCommands.ACT_JAVASCRIPT, "'var a=1;'", "LVAR(4)") + row("NORESULT", CommandHandlers.ACT_ASSIGN, "LVAR(3)", "ERRORMSG");
			CMyFormDlgTest page = new CMyFormDlgTest();
			page.clean();
			final CMyFormDlg form = page.openFirstPage(sql).get();
			final WebViewerPanel web = (WebViewerPanel) form.controls.findControl(form.controls.findIdByName("WEBPAGE"));
			final ShadowWebView shadow = shadowOf(web.webView);
			assertEquals(url, shadow.getLastLoadedUrl());
			assertTrue(web.webView.getSettings().getJavaScriptEnabled());
			// the frame sits at the control's position with the control's size
			AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) web.getView().getLayoutParams();
			assertEquals(form.toPixels(10, 1) + "," + form.toPixels(110, 2) + " " + form.toPixels(200, 1) + "x" + form.toPixels(100, 2), at.x + "," + at.y + " " + at.width + "x" + at.height);
			// headers go with the URL, and the page's end raises X23 on the form; a POST is fetched by the control itself and shown with the URL as base
			shadow.performSuccessfulPageLoadClientCallbacks();
			assertEquals("", onWorker(() -> web.loadWithHeaders(1, url, "X-Token: abc\r\n", null), () -> true, () -> {}));
			assertEquals("abc", shadow.getLastAdditionalHttpHeaders().get("X-Token"));
			CMyFormDlgTest.awaitText(form, "finished");
			assertEquals("", onWorker(() -> web.loadWithHeaders(2, url, "X-Token: def", "a=1".getBytes()), () -> received.length() > 0, answer::countDown));
			assertEquals("POST def a=1", received.toString());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(url, shadow.getLastLoadDataWithBaseURL().baseUrl);
			assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("Served page"));
			// the page's lines stay apart, so the script's line comment ends where its line does
			assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("// a line comment\nvar shown = 1;"));

			// the page's script hands its HTML back through K__HtmlViewer__K
			final Object bridge = shadow.getJavascriptInterface("K__HtmlViewer__K");
			String html = onWorker(web::getHtmlSource, () -> shadow.getLastLoadedUrl().startsWith("javascript:window.K__HtmlViewer__K.showHTML"), () -> {
				try
				{
					java.lang.reflect.Method show = bridge.getClass().getMethod("showHTML", String.class);
					show.setAccessible(true);
					show.invoke(bridge, "<html><body>Served page</body></html>");
				}
				catch (Exception x)
				{
					throw new RuntimeException(x);
				}
			});
			assertEquals("<html><body>Served page</body></html>", html);

			// the form's script calls a function of the shown page (action 136) and a snippet in the hidden evaluator (135); the values reach the form's variables
			final CommandHandlers script = new CommandHandlers(form.handler, form);
			assertTrue(onWorker(() -> script.runProcedureCall(form.formId, -2, "PAGE", false, null, null), () -> shadow.getLastEvaluatedJavascript() != null,
				() -> shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"42\"")));
			assertEquals("total(6, 7)", shadow.getLastEvaluatedJavascript());
			assertEquals("42", form.localVariables[1]);
			final ShadowWebView jsShadow = shadowOf(CDadosCarregados.jsEvaluator.webView);
			assertTrue(onWorker(() -> script.runProcedureCall(form.formId, -2, "JS", false, null, null), () -> jsShadow.getLastLoadData() != null,
				() -> ((JSReturn) jsShadow.getJavascriptInterface("KJavaCallbackK")).returnResult("7")));
			assertEquals("7", form.localVariables[2]);
			String loaded = new String(Base64.decode(jsShadow.getLastLoadData().data, 0), "UTF-8");
			assertTrue(loaded, loaded.contains("KJavaCallbackK.returnResult((function () {return 6+1;})());"));
			// a page that ends without returning reports it in ERRORMSG
			jsShadow.performSuccessfulPageLoadClientCallbacks();
			assertTrue(onWorker(() -> script.runProcedureCall(form.formId, -2, "NORESULT", false, null, null), () -> true, () -> {}));
			assertTrue(form.localVariables[3], form.localVariables[3].startsWith("Execution finished without any result!"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
