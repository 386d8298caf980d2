/*
 * Runs a JavaScript snippet in an off-screen WebView and hands back the value it returns. evaluate
 * posts the load of a small HTML page to the given handler, then blocks the caller, polling the
 * shared jsReturn object until its m_done flag leaves 0. The page passes the snippet's result to
 * the KJavaCallbackK bridge, and the WebView clients record console output and page errors in the
 * same object. m_done stays 0 while pending, becomes -1 when loading threw and -2 on a page error
 * or a page that finished without a result.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pelbero.scanner.StringHolder;
import pelbero.scanner.Action;

public class JsEvaluator {
    /**
     * Null when creation failed; evaluate then retries the creation on the handler before loading.
     */
    WebView webView = null;
    JSReturn jsReturn = new JSReturn();

    public JsEvaluator(Context context) {
        try {
            initWebView(context);
        } catch (Exception e) {
            this.webView = null;
        }
    }

    private void initWebView(Context context) {
        this.webView = new WebView(context);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() { // from class: com.milerel.kclientlibv60.JsEvaluator.1
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                // A page that finished while nothing has been reported means the bridge was never
                // reached; console output, where script errors appear, is added to the message.
                if (JsEvaluator.this.jsReturn.m_done == 0) {
                    JsEvaluator.this.jsReturn.m_errorMsg = "Execution finished without any result!\r\n" + JsEvaluator.this.jsReturn.m_consoleOutput;
                    JsEvaluator.this.jsReturn.m_done = -2;
                }
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                JsEvaluator.this.jsReturn.m_errorMsg = description;
                if (JsEvaluator.this.jsReturn.m_consoleOutput.length() > 0) {
                    JsEvaluator.this.jsReturn.m_errorMsg = JsEvaluator.this.jsReturn.m_errorMsg + "\r\n" + JsEvaluator.this.jsReturn.m_consoleOutput;
                }
                JsEvaluator.this.jsReturn.m_done = -2;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() { // from class: com.milerel.kclientlibv60.JsEvaluator.2
            @Override // android.webkit.WebChromeClient
            public boolean onConsoleMessage(ConsoleMessage cm) {
                if (JsEvaluator.this.jsReturn.m_consoleOutput.length() > 0) {
                    JsEvaluator.this.jsReturn.m_consoleOutput = JsEvaluator.this.jsReturn.m_consoleOutput + "\r\n";
                }
                JsEvaluator.this.jsReturn.m_consoleOutput = JsEvaluator.this.jsReturn.m_consoleOutput + cm.message();
                return true;
            }

            @Override // android.webkit.WebChromeClient
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, true);
            }
        });
        this.webView.addJavascriptInterface(this.jsReturn, "KJavaCallbackK");
    }

    public boolean evaluate(final String javascript, Handler handler, StringHolder result, StringHolder errorMsg, final Context context) {
        // Resetting m_done to 0 makes the wait loop block until this call's page reports, and
        // clearing the console output keeps earlier runs' messages out of this call's error.
        this.jsReturn.m_done = 0;
        this.jsReturn.m_consoleOutput = "";
        CUtil.runOnHandler(true, handler, new Action() { // from class: com.milerel.kclientlibv60.JsEvaluator.3
            @Override // pelbero.scanner.Action
            public void run() {
                boolean hasWebView = false;
                try {
                    if (JsEvaluator.this.webView == null) {
                        JsEvaluator.this.initWebView(context);
                    }
                    // Set only once a WebView exists, so a failure while creating it clears the
                    // view for a retry on the next call, while a later load failure keeps it.
                    hasWebView = true;
                    // The snippet becomes the body of an immediately invoked function, so it must
                    // use return to deliver a value, which onload then passes to returnResult.
                    String html = "<html><head><script>function load(){KJavaCallbackK.returnResult((function () {" + javascript + "})());}</script></head><body onload=\"load()\"></body></html>";
                    // Base64 keeps characters such as # or % in the script from being read as URL
                    // syntax by loadData.
                    String encodedHtml = Base64.encodeToString(html.getBytes("UTF-8"), 0);
                    JsEvaluator.this.webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                } catch (Exception e) {
                    errorMsg.value = e.getMessage();
                    JsEvaluator.this.jsReturn.m_done = -1;
                    if (!hasWebView) {
                        JsEvaluator.this.webView = null;
                    }
                }
            }
        });
        int timeoutCount = 0;
        // Polls every 50 ms for at most 1000 rounds, about 50 seconds, before giving up with a
        // timeout.
        while (this.jsReturn.m_done == 0) {
            timeoutCount++;
            if (timeoutCount > 1000) {
                errorMsg.value = "Timeout waiting for javascript to execute!";
                return false;
            }
            CUtil.sleepMillis(50);
        }
        if (this.jsReturn.m_done == -2) {
            errorMsg.value = this.jsReturn.m_errorMsg;
        }
        // Only -1 and -2 are set in this class; any other nonzero value counts as success and
        // returns m_result.
        if (this.jsReturn.m_done < 0) {
            return false;
        }
        result.value = this.jsReturn.m_result;
        return true;
    }
}
