/*
 * Every field is volatile because the page's JavaScript thread and the WebView callbacks write
 * them while another thread polls.
 */
package com.milerel.kclientlibv60;

import android.webkit.JavascriptInterface;

/**
 * The result of a JsEvaluator run, filled in from the page (as the JavaScript object
 * KJavaCallbackK) and from the WebView callbacks, and polled by the waiting caller: m_done is 0
 * while running, 1 with m_result set, -1 on a failure on the Java side, -2 on a page error with
 * m_errorMsg set.
 */
public class JSReturn
{
	public volatile int m_done = 0;
	public volatile String m_result = "";
	public volatile String m_errorMsg = "";
	public volatile String m_consoleOutput = "";

	@JavascriptInterface
	public void returnResult(String result)
	{
		// A null from the page becomes "". m_result is written before m_done, so a poller that
		// sees 1 reads the finished result.
		m_result = result == null ? "" : result;
		m_done = 1;
	}
}
