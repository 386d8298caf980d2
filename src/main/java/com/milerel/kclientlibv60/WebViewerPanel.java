/*
 * Hosts a web page inside a form as a scriptable element built on LockableWebView. The page can be
 * given as a URL, as an HTML string written to a temporary file, or as a request sent with custom
 * headers and an optional body. The fields url, loadIndex, headers and postData remember the last
 * request, so that create() can replay it when the view is rebuilt or recycled. Page start, finish
 * and error events can run the form's X21, X22 and X23 handlers. Every WebView call is posted
 * through form.handler. The JsBridge callbacks and the view's JavaScript evaluation hand results
 * back to the calling thread through static flags or a lock.
 */
package com.milerel.kclientlibv60;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import pelbero.scanner.Action;
import pelbero.scanner.LockableWebView;
import pelbero.scanner.StringHolder;

@SuppressWarnings("deprecation")
public class WebViewerPanel extends FormElement
{
	/**
	 * Set to 1 by JsBridge.showHTML and polled by getHtmlSource; being static, it is shared by
	 * every panel instance.
	 */
	private static AtomicInteger htmlReady=new AtomicInteger(0);
	/**
	 * Set to 1 by JsBridge.returnString; static like htmlReady, so it is shared by all panels.
	 */
	private static AtomicInteger stringReady=new AtomicInteger(0);
	
	/**
	 * URL of the current page: set by setDefaultValue and loadWithHeaders, overwritten by every
	 * start, finish, navigation and error callback, and returned by getText.
	 */
	String url="";
	String label="";
	String defaultValue="";
    /**
     * -1 means the page is loaded with plain loadUrl; any other value is the kind passed to
     * loadWithHeaders, and create() replays that call with headers and postData when it rebuilds
     * the view.
     */
    int loadIndex=-1;
    String headers="";
    byte []postData=null;

    /**
     * Each of these three flags chooses whether the matching page event runs a form handler;
     * setFormat sets all three.
     */
    boolean notifyStart=true;
    boolean notifyError=true;
    boolean notifyFinish=true;
    
	public LockableWebView webView=null;
	
	private String htmlSource="";
	private String returnedString="";

	boolean ignoreSslErrors=false;
	
	String tempPath="";
	
	public WebViewerPanel()
	{
		type=ElementType.WEBVIEW;
		formIndex=0;
		// One layout rectangle per orientation; requestLayout indexes this array with
		// form.orientation, so that value must be 0 or 1.
		slots=new DrawRect[2];
		slots[0]=new DrawRect();
		slots[1]=new DrawRect();
		dataPath="";
	}

    /**
     * Exposed to page JavaScript under the name K__HtmlViewer__K. The WebView calls these methods
     * from JavaScript on a thread other than the UI thread, which is why they only store a value
     * and raise a flag.
     */
    private class JsBridge
    {
    	private Context context;
        
        private JsBridge(Context context)
        {
            this.context=context;
        }
        
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void showHTML(String html)
        {
          // htmlSource is assigned before the flag is raised, so a poller that sees 1 reads the
          // new text.
          htmlSource=html;
          htmlReady.set(1);
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void returnString(String data)
        {
          returnedString=data;
          stringReady.set(1);
        }
        
    }

    @Override
	public void setText(String value)
	{
    	// The text of this element is its background colour, kept so that a later create() can
    	// apply it to the view.
    	backgroundColor=value;

    	if(webView!=null)
    	{
        	webView.setBackgroundColor(CUtil.parseColorOrNone(backgroundColor,form.subProjectPrefix));
        }
	}
	
    @Override
	public void setLayoutMode(LayoutMode layoutMode)
    {
    	this.layoutMode=layoutMode;	
    }

	@Override
	public void setHelp(String s)
	{
		// The HTML string itself becomes the element's value (see getValue). The panel's single
		// temp file is deleted first, so an empty string only clears the old page and loads
		// nothing.
		dataKey = s;

        deleteTempFile();

    	if (!dataKey.equals(""))
        {
        	// write the HTML to a temporary file and show that file
        	String path=getTempPath();
        	RandomAccessFile bw=null;
        	
        	try
        	{
        		bw=new RandomAccessFile(path,"rws");
        		
        		bw.write(CUtil.toUtf8Bytes(s));
        		
        		bw.close();
        		
        		setDefaultValue("file://"+path);
        	}
        	catch(Exception x)
        	{
        		
        		
        	}
        	finally
        	{
        		if(bw!=null)
        		{
        			try
        			{
        				bw.close();
        			}
        			catch(Exception ign)
        			{
        				
        			}
        		}
        	}
    	}
	}
	
	@Override
	public void setEnabled2(boolean enabled)
	{
		this.enabled=enabled;
		
		if(webView!=null)
		{
			webView.setEnabled(this.enabled);
			webView.setClickable(this.enabled);
			webView.setLongClickable(this.enabled);
			webView.touchEnabled=this.enabled;
		}
	}
	
	@Override
	public void invalidate()
	{
		if(webView!=null)
		{
			webView.requestFocus();
		}
	}

	@Override
	public void setAlignment(Alignment alignment)
	{
		this.alignment=alignment;	
	}

	@Override
	public void setCaption(String value)
	{
		label=value;
	}

	@Override
	public void setDefaultValue(String value)
	{
		// A plain URL replaces any remembered custom request: loadIndex goes back to -1 and
		// postData is dropped, so a rebuild reloads with loadUrl.
		defaultValue=value;
		url=value;
		loadIndex=-1;
		postData=null;
		
		if(webView!=null)
		{
			CUtil.runOnHandler(true,form.handler,new Action()
			{
				@Override
				public void run()
				{
			    	// File access is turned on only when the URL uses the file scheme, compared
			    	// case-insensitively; it is never turned off here.
			    	if(value.toLowerCase().startsWith("file://"))
			    	{
			    		webView.getSettings().setAllowFileAccess(true);
			    	}
			    	
			    	if(value.length()!=0)
			    	{
			    		webView.loadUrl(value);
			    	}
				}
			});
		}
	}

	@Override
	public void setFormat(String value)
	{
		// Every notification starts off and is re-enabled only by its token. For example, a value
		// holding X21 and X23 turns on the start and finish events and leaves the error event off,
		// and an empty value disables all three.
		notifyStart=false;
		notifyError=false;
		notifyFinish=false;
		
		if(!value.equals(""))
		{
            CMyToken st = new CMyToken(value, CDadosCarregados.tokenSeparator);
            while (st.HasTokens())
            {
                String str = st.GetNextToken();

                if (str.equalsIgnoreCase("X21"))
                {
                	notifyStart = true;
                }
                else if (str.equalsIgnoreCase("X22"))
                {
                	notifyError = true;
                }
                else if (str.equalsIgnoreCase("X23"))
                {
                	notifyFinish = true;
                }
            }
        }
	}
	
	void deleteTempFile()
	{
		// getTempPath caches its result, so this deletes the same file that setHelp wrote; a
		// missing file is ignored.
		File f=new File(getTempPath());
		f.delete();		
	}

	String getTempPath()
	{
		// The path is built once per panel from the project path, form id and element id. When
		// pageHolder.activeLooper is set, an elapsed-time stamp is added as well, and the 1 ms
		// sleep makes sure a path built right after this one gets a different stamp.
		if(tempPath.equals(""))
		{
			if(pageHolder.activeLooper==null)
			{
				tempPath=CUtil.withTrailingSeparator(CDadosCarregados.projectPath, false)+"K_WEB_K_"+CUtil.intToString(form.formId)+"_"+CUtil.intToString(elementId)+"_TMP.html";
			}
			else
			{
				tempPath=CUtil.withTrailingSeparator(CDadosCarregados.projectPath, false)+"K_WEB_K_"+CUtil.intToString(form.formId)+"_"+CUtil.intToString(elementId)+"_"+CUtil.LongToString(CUtil.elapsedRealtimeMillis())+"_TMP.html";
				CUtil.sleepMillis(1);
			}
		}
		return tempPath;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public boolean create(AbsoluteLayout parent,int position,Context con,View recycle)
	{
		// With no recycled view, a new frame, web view, JavaScript bridge and chrome client are
		// built. A recycled frame is reused as it is, and its web view is taken as its first
		// child.
		if(recycle==null)
		{
			dataSource=new FramedLayout(this,true);
			
			webView=new LockableWebView(con);
			
    		dataSource.addView(webView);
    		
			webView.addJavascriptInterface(new JsBridge(con),"K__HtmlViewer__K");
			
	    	webView.setWebChromeClient(new WebChromeClient()
	    	{
				@Override
				public void onGeolocationPermissionsShowPrompt(final String origin,final GeolocationPermissions.Callback callback) 
				{
				    // The geolocation prompt blocks until the user answers. Yes grants the origin
				    // and asks the WebView to retain the grant; No denies without retaining.
				    AlertDialog.Builder builder = new AlertDialog.Builder(con);
				    builder.setTitle(CDadosCarregados.projectTitle);
				    builder.setMessage("Allow access to use your Current Location?").setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int id) 
				        {
				        	callback.invoke(origin, true, true);
				        }
				    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int id) 
				        {
				        	callback.invoke(origin, false, false);
				        }
				    });
				    AlertDialog alert = builder.create();
				    alert.show();
				}
				
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public boolean onShowFileChooser(WebView v,ValueCallback cb,FileChooserParams fc)
				{
					Intent i;
					
					try
					{
						// A save request opens a create-document picker and any other mode opens a
						// content picker, both for any type. The callback is parked on the form,
						// which receives the result under request code 17.
						if(fc.getMode()==FileChooserParams.MODE_SAVE)
						{
							i=new Intent(Intent.ACTION_CREATE_DOCUMENT);
						}
						else
						{
							i=new Intent(Intent.ACTION_GET_CONTENT);
						}
						
							i.addCategory(Intent.CATEGORY_OPENABLE);
							i.setType("*/*");
							
		    			form.fileChooserCallback=cb;
		    			form.startActivityForResult(i, 17);
		    			
		    			return true;
					}
					catch(Exception x)
					{
						// Returning false tells the WebView that no chooser was shown, so the
						// parked callback is cleared.
						form.fileChooserCallback=null;
						return false;
					}
				}
	    	});
	    	
	    	webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		else
		{
			dataSource=(FramedLayout)recycle;
			webView=(LockableWebView)dataSource.getChildAt(0);
		}
        
    	// The client is installed on new and recycled views alike, because releaseView sets it to
    	// null.
    	webView.setWebViewClient(new WebViewClient()
    	{

            @Override
            public void onPageFinished(WebView view, String url2)
            {
            	// Moving to a different URL, compared case-insensitively, discards the remembered
            	// custom request. That way a rebuild reloads the page now shown instead of
            	// re-sending old headers or post data.
            	if(!url.equalsIgnoreCase(url2))
            	{
            		loadIndex=-1;
	            	postData=null;
            	}
            	
            	url=url2;
            	
            	if(notifyFinish)
            	{
            		// Each event runs the form's handler for this element through a fresh
            		// CommandHandlers with a new Handler on the calling thread.
            		CommandHandlers ch=new CommandHandlers(new Handler(),form);
            		ch.runInBackground(form.formId,elementId,"X23");
            	}
            }

            @Override
            public void onPageStarted(WebView view, String url2, Bitmap favicon)
            {
            	if(!url.equalsIgnoreCase(url2))
            	{
            		loadIndex=-1;
	            	postData=null;
            	}
            	
            	url=url2;

            	if(notifyStart)
            	{
            		CommandHandlers ch=new CommandHandlers(new Handler(),form);
            		ch.runInBackground(form.formId,elementId,"X21");
            	}
            }
            
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
            	if(!url.equalsIgnoreCase(failingUrl))
            	{
            		loadIndex=-1;
	            	postData=null;
            	}
            	
            	url=failingUrl;

            	if(notifyError)
            	{
            		CommandHandlers ch=new CommandHandlers(new Handler(),form);
            		ch.runInBackground(form.formId,elementId,"X22");
            	}
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // ignoreSslErrors makes the page load despite certificate errors; otherwise the
                // default handling applies.
                if(ignoreSslErrors)
                {
                	handler.proceed();
                }
                else
                {
                	super.onReceivedSslError(view,handler,error);
                }
            	
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2)
			{
		    	if(!url.equalsIgnoreCase(url2))
		    	{
		    		loadIndex=-1;
		        	postData=null;
		    	}

		    	url=url2;

		    	if(notifyStart)
		    	{
		    		new CommandHandlers(new Handler(),form).runInBackground(form.formId,elementId,"X21");
		    	}
				
		        // Returning false lets the WebView follow the link itself; this method only
		        // records the URL and may fire the start event.
		        return false;
			}
        });
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		  // enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// The rest of create() restores the last page: a plain load when loadIndex is -1,
		// otherwise the remembered loadWithHeaders call with the same kind, URL, headers and body.
		reapplyAll();
		
    	if (url.length()!=0)
        {
    		if(loadIndex<0)
    		{
		    	if(url.toLowerCase().startsWith("file://"))
		    	{
		    		webView.getSettings().setAllowFileAccess(true);
		    	}

		    	webView.loadUrl(url);
    		}
    		else
    		{
    			loadWithHeaders(loadIndex,url,headers,postData);
    		}
        }
    	
		// Only a newly built frame is given an id and added to the parent at position; a recycled
		// one is not added again.
		if(recycle==null)
        {
	        setViewId(position);
	        parent.addView(getView(),position);
        }
        requestLayout();

		return true;
	}

	void clearCookies()
	{
		CookieManager cookieManager=CookieManager.getInstance();

		// Pending cookies are flushed before all cookies are removed; a null callback means no
		// completion notice is needed. History and cache, including disk files, are then cleared
		// on the UI thread.
		cookieManager.flush();

		cookieManager.removeAllCookies(null);
		
        if (webView!=null)
        {
			CUtil.runOnHandler(true,form.handler,new Action()
			{
				@Override
				public void run()
				{
		            webView.clearHistory();
		            webView.clearCache(true);
				}
			});
        }
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	String evaluateScript(final String jsCode,final StringHolder result)
	{
		// With no view, the result is an empty string and result is left untouched.
		if (webView==null)
			return "";
		
		final StringHolder ret=new StringHolder("");
		final Object lock=new Object();
		final AtomicBoolean done=new AtomicBoolean(false);
		
		// When result is given, its value is emptied first, so it stays empty if the script
		// returns null.
		if (result!=null)
		{
			result.value="";
			done.set(false);
		}
		
		CUtil.runOnHandler(true,form.handler,new Action()
		{
			@SuppressLint("NewApi")
			@Override
			public void run()
			{
				try
				{
					// With no result holder the script runs without a callback and nothing waits
					// for it; only an exception text can be returned.
					if (result==null)
						webView.evaluateJavascript(jsCode,null);
					else
						webView.evaluateJavascript(jsCode,new ValueCallback()
						{
							public void handleValue(String value)
							{
								if(value!=null)
								{
									// evaluateJavascript reports a JavaScript string as a quoted
									// JSON value, so the surrounding quotes are stripped; numbers,
									// booleans and objects are stored as they come.
									if(value.startsWith("\"") && value.endsWith("\""))
										result.value=CUtil.midChars(value,1,value.length()-2);
									else
										result.value=value;
								}
				                // The done flag is raised before notify, so the waiter's loop
				                // exits even when the notify comes before the wait.
				                done.set(true);
				                synchronized(lock)
				                {
				                     lock.notify();
				                }
							}
							
							@Override
							public void onReceiveValue(Object o)
							{
								handleValue((String)o);
							}
						});
				}
				catch(Exception x)
				{
					// A thrown exception becomes the return text and also releases the waiter, so
					// the caller is not blocked.
					ret.value=CUtil.exceptionToString(x);

					if (result!=null)
		            {

			                done.set(true);
			                synchronized(lock)
			                {
			                     lock.notify();
			                }
		            }
				}
				
				
			}
		});
		
		// The caller blocks here until the callback or the error path sets done.
		if(result!=null)
		{
			while(!done.get())
			{
		        synchronized(lock)
		        {
		             try
		             {
		            	 lock.wait(500); // re-check the flag twice per second
		             }
		             catch(Exception py)
		             {
		            	 
		             }
		        }
			}
		}
		
		return ret.value;
	}
	
    String getHtmlSource()
	{
		if (webView==null)
			return "";
		
	 // The flag is cleared before the script is posted, so an earlier page's answer cannot end the
	 // wait.
	 htmlReady.set(0);
	 CUtil.runOnHandler(true,form.handler,new Action()
		{
			@Override
			public void run()
			{
				// The injected script wraps the innerHTML of the html element in an html tag and
				// passes it to JsBridge.showHTML, which stores it and raises htmlReady.
				webView.loadUrl("javascript:window.K__HtmlViewer__K.showHTML"+
			      "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
			}
		});
	 // Polls every 250 ms with no time limit until the bridge answers.
	 while(htmlReady.get()==0)
	 {
		 CUtil.sleepMillis(250);
	 }
	 return htmlSource;
	}

	String loadWithHeaders(final int kind,final String url2,final String headers2,final byte []postData2)
	{
		String url1;

		if(url2.contains("://"))
			url1=url2;
		else 
			url1="http://"+url2;
		
		final String url=url1;
		final String headers=headers2;
		final byte []bytesToSend=postData2;
		
		// The request is remembered before the null-view check, so a call made while no view
		// exists is still performed by the next create().
		loadIndex=kind;
		this.url=url;
		this.headers=headers;
		postData=postData2;
		
		if (webView==null)
			return "";
		
		if (url.length()==0)
			return "No address specifyed!";

		final StringHolder ret=new StringHolder("");
		final Thread[] fetch=new Thread[1];

		CUtil.runOnHandler(true,form.handler,new Action()
		{
			@Override
			public void run()
			{
		    	if(url.toLowerCase().startsWith("file://"))
		    	{
		    		webView.getSettings().setAllowFileAccess(true);
		    	}

		    	// Kinds other than 2 let the WebView itself make the request, sending headers only
		    	// when there are some.
		    	if(kind!=2)
		    	{
		    		if(headers.length()==0)
		    		{
		    			webView.loadUrl(url);
		    		}
		    		else
		    		{
						HashMap<String,String> hdrs=new HashMap<String,String>();
						
						// Headers are given as CRLF-separated lines, split at the first colon and
						// trimmed. For example, Accept: text/html gives Accept mapped to
						// text/html. Lines with no colon or with a colon first are skipped, and a
						// repeated name keeps its last value.
						CMyToken st=new CMyToken(headers,"\r\n");
						
						while(st.HasTokens())
						{
							String hdr=st.GetNextToken();
							
							int iPos=hdr.indexOf(':');
							
							if(iPos>0)
							{
								String key=CUtil.leftChars(hdr,iPos).trim();
								String val=CUtil.substringFrom(hdr,iPos+1).trim();
								
								hdrs.put(key,val);
							}
						}

				        try
		                {
							webView.loadUrl(url, hdrs);
		                }
		                catch (Exception x)
		                {
							 ret.value=CUtil.exceptionToString(x);
		                } 
		    		}
		    	}
		    	else
		    	{
					// fetch the page on a thread of its own (no network on the UI thread) and post its content to the web view
					fetch[0]=new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								URL obj=new URL(url);
								HttpURLConnection con=(HttpURLConnection) obj.openConnection();

								CMyToken st=new CMyToken(headers,"\r\n");
						
								while(st.HasTokens())
								{
									String hdr=st.GetNextToken();
							
									int iPos=hdr.indexOf(':');
							
									if(iPos>0)
									{
										String key=CUtil.leftChars(hdr,iPos).trim();
										String val=CUtil.substringFrom(hdr,iPos+1).trim();

										con.setRequestProperty(key,val);
									}
								}

								// The body is streamed with a fixed length only when it is
								// non-empty. Without a body the connection keeps its default
								// method.
								if(bytesToSend!=null)
								{
									if(bytesToSend.length>0)
									{
										con.setDoOutput(true);
										con.setFixedLengthStreamingMode(bytesToSend.length);

										OutputStream os=new BufferedOutputStream(con.getOutputStream());
								
										os.write(bytesToSend);
										os.flush();
									}
								}
						
								InputStream is;
								try
								{
									// An HTTP error status makes getInputStream throw, so the
									// error body is read and shown instead.
									is=new BufferedInputStream(con.getInputStream());
								}
								catch(Exception x)
								{
									is=new BufferedInputStream(con.getErrorStream());
								}
								BufferedReader rd=new BufferedReader(new InputStreamReader(is));
								String line;
								StringBuffer ret=new StringBuffer();
	
								while((line=rd.readLine())!=null)
								{
									ret.append(line).append('\n');
								}
								rd.close();
								is.close();
								con.disconnect();
						

								// The page text is loaded with its own URL as the base, so
								// relative links and resources resolve against it.
								final String page=ret.toString();
								CUtil.runOnHandler(false,form.handler,new Action()
								{
									@Override
									public void run()
									{
										if(webView!=null)
											webView.loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
									}
								});
							}
							catch(Exception x2)
							{
								// Connection or read errors are put into the shared holder, which
								// is returned when the caller joins the fetch thread.
								ret.value=CUtil.exceptionToString(x2);
							}
						}
					});
					fetch[0].start();
		    	}


			}
		});

		// a call off the UI thread (a script) waits for the fetch, so that its error is returned
		if(fetch[0]!=null && CDadosCarregados.mainThreadId!=android.os.Process.myTid())
		{
			try
			{
				fetch[0].join();
			}
			catch(InterruptedException x)
			{
				
			}
		}
		
		return ret.value;
	}

	@Override
	public String getValue()
	{
		// Returns the HTML string last given to setHelp, not the current URL.
		return dataKey;
	}
	
	String goBack()
	{
		if (webView==null)
			return "";
		
		// The returned text is whatever ret holds when runOnHandler returns. It carries an
		// exception message only if the posted action has already run and failed by then.
		// goForward, reload and stopLoading follow the same pattern.
		final StringHolder ret=new StringHolder("");

		CUtil.runOnHandler(true,form.handler,new Action()
		{
			@Override
			public void run()
			{
				try
				{
					webView.goBack();
				}
				catch (Exception x)
				{
					ret.value=CUtil.exceptionToString(x);
				}
			}
		});
		
		return ret.value;
	}
	
	String goForward()
	{
		if (webView==null)
			return "";
		
		final StringHolder ret=new StringHolder("");

		CUtil.runOnHandler(true,form.handler,new Action()
		{
			@Override
			public void run()
			{
				try
				{
					webView.goForward();
				}
				catch (Exception x)
				{
					ret.value=CUtil.exceptionToString(x);
				}
			}
		});
		return ret.value;
	}
	
	String reload()
	{
		if (webView==null)
			return "";
		
		final StringHolder ret=new StringHolder("");

		CUtil.runOnHandler(true,form.handler,new Action()
		{
			@Override
			public void run()
			{
				try
				{
					webView.reload();
				}
				catch (Exception x)
				{
					ret.value=CUtil.exceptionToString(x);
				}
			}
		});
		return ret.value;
	}

	String stopLoading()
	{
		if (webView==null)
			return "";
		
		final StringHolder ret=new StringHolder("");

		CUtil.runOnHandler(true,form.handler,new Action()
		{
			@Override
			public void run()
			{
				try
				{
					webView.stopLoading();
				}
				catch (Exception x)
				{
					ret.value=CUtil.exceptionToString(x);
				}
			}
		});
		return ret.value;
	}
	
	@Override
	public boolean releaseView()
	{
		// Expects a view created by create(). The client is removed so that page callbacks stop
		// reaching this panel, and both references are dropped.
		webView.stopLoading();
    	webView.setWebViewClient(null);
    	dataSource=null;
    	webView=null;
		return true;
	}
    
	@Override
	public int getCount()
	{
		// A web view has no list entries, so the count is always 0.
		return 0;
	}

	@Override
	public View getView()
	{
		return dataSource;
	}

	@Override
	public String getText()
	{
		return url;
	}

	@Override
	public void updateView()
	{
	}

	@Override
	public void requestLayout()
	{
		if(webView!=null)
		{
			updateView();
			
			CMyFormDlg dlg=form;
			int pt=dlg.orientation;

			FramedLayout fl=(FramedLayout)dataSource;

			// The frame places its child within the rectangle for the current orientation,
			// converted to pixels by the form.
			fl.layoutChildren(
					dlg.toPixels(slots[pt].getLeftEdge(),1),
					dlg.toPixels(slots[pt].getTopEdge(),2),
					
					dlg.toPixels(slots[pt].getWidth(),1),
					dlg.toPixels(slots[pt].getHeight(),2)
					);		
		}
	}
}
