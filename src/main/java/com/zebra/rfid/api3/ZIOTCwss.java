package com.zebra.rfid.api3;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.json.JSONException;
import org.json.JSONObject;

public class ZIOTCwss  extends WebSocketClient implements Runnable   {

  public static      final IRFIDLogger LOGGER                                                                                             = IRFIDLogger.getLogger("API3");
  /**
   * Unbounded queue that hands frames from onMessage(ByteBuffer) to processwsdata; put never waits
   * for space, and take blocks until a frame is present.
   */
  private                   BlockingQueue<ByteBuffer> bufferqueue=new LinkedBlockingQueue<>();
  public static ZIOTCwss mZIOTCwss=null;
  public static enum WSS_STATE  {eCONNECTED,eDISCONNECTED };
  /**
   * Shared by every instance; getInstance sets it to eCONNECTED as soon as it constructs the
   * client, before onOpen runs, and onClose or onError set it to eDISCONNECTED.
   */
  public static WSS_STATE state=WSS_STATE.eDISCONNECTED;
  /**
   * Receives parsed messages; only the first getInstance call stores it, so later calls keep the
   * original callback.
   */
  private static TransportZIOTC mTransportZIOTC;

  /**
   * Started only for the first instance built in the process, so clients created by later
   * getInstance calls get no thread of their own.
   */
  static Thread wssreadloop = null;



  private ZIOTCwss (URI serverUri, Draft_6455 draft) {
    super(serverUri, draft);
    if  (wssreadloop == null)
    {
      wssreadloop = new Thread(new RequestData(this));
      wssreadloop.start();
    }

  }
  /**
   * Builds a client but does not open the connection; both branches create a new object, so a
   * second call replaces mZIOTCwss. A malformed prefix raises URISyntaxException, which is
   * rethrown unchecked.
   */
  public static ZIOTCwss getInstance(String deviceNamePrefix, TransportZIOTC callBack)
  {
    if (mZIOTCwss == null)
    {
      String sPrefix="ocpp2.0";
      Draft protocoldraft = new Draft_6455(Collections.<IExtension>emptyList(), Collections.<IProtocol>singletonList(new Protocol(sPrefix)));
      // ocpp2.0 is offered first and the empty protocol second, so the handshake can still succeed
      // if the server names no subprotocol.
      java.util.ArrayList<IProtocol> protocols = new java.util.ArrayList<IProtocol>();
      protocols.add(new Protocol(sPrefix));
      protocols.add(new Protocol(""));
      Draft_6455 draft = new Draft_6455( Collections.<IExtension>emptyList() , protocols );
      mTransportZIOTC =  callBack;
      try {
        mZIOTCwss = new ZIOTCwss(new URI("wss://"+deviceNamePrefix+"/ws"), draft);
        state = WSS_STATE.eCONNECTED;

      } catch (URISyntaxException e) {
        throw new RuntimeException(e);
      }


    }
    else
    {
      try {

        Draft protocoldraft = new Draft_6455(Collections.<IExtension>emptyList(), Collections.<IProtocol>singletonList(new Protocol("ocpp2.0")));
        java.util.ArrayList<IProtocol> protocols = new java.util.ArrayList<IProtocol>();
        protocols.add(new Protocol("ocpp2.0"));
        protocols.add(new Protocol(""));
        Draft_6455 draft = new Draft_6455(Collections.<IExtension>emptyList(), protocols);
        {
          mZIOTCwss = new ZIOTCwss(new URI("wss://"+deviceNamePrefix+"/ws"), draft);
          state = ZIOTCwss.WSS_STATE.eCONNECTED;
          LOGGER.log(Level.INFO, "ws socket connected");
        }
      } catch (URISyntaxException e) {
        throw new RuntimeException(e);
      }
    }

    return mZIOTCwss;
  }


  // Splits the text into its outermost {...} segments
  private String[] printSubsInDelimiters(String A)
  {
    List<String> subStr = new ArrayList<String>();

    // Holds indexes of open braces; a segment is recorded only when a closing brace empties the
    // stack, so nested objects stay inside their parent. A '}' with no open brace is ignored, and
    // an unclosed '{' yields nothing.
    Stack<Integer> st = new Stack<>();
    Integer i = 0;
    for (i = 0; i < A.length(); i++) {
      if (A.charAt(i) == '{') {
        st.add(i);
      } else if (A.charAt(i) == '}') {
        if (!st.isEmpty()) {
          Integer opindex = st.peek();
          st.pop();
          if (st.isEmpty()) {
            // The end index reduces to i + 1, so the substring runs through the closing brace and
            // the prefix restores the opening one; "x{a{b}}y{c}" gives "{a{b}}" and "{c}".
            subStr.add("{"+A.substring(opindex + 1,
                    i - opindex + opindex+1));
          }
        }
      }
    }
    String results[]= Arrays.copyOf(subStr.toArray(), subStr.toArray().length, String[].class);
    return results;
  }



    final void processwsdata()  {

      ByteBuffer bb =  null;
    try {
      bb = bufferqueue.take();
    } catch (InterruptedException e) {

    }
      // Decodes the whole backing array with the platform default charset, without consulting the
      // buffer's position or limit.
      String message= new String(bb.array());

    Log.d("app-data-ziotcwss", "onMessage"+message);
      JSONObject jsondata=null;

      String jsondata1[]=printSubsInDelimiters(message);

      for(int index = 0; index < jsondata1.length ; index++) {

		  try {
		        // Matching is on the exact leading text, so a segment with whitespace after the
		        // brace or with another first key is skipped; a malformed segment leaves this
		        // method as a RuntimeException.
		        if(jsondata1[index].startsWith("{\"data\":")) {
		          jsondata = new JSONObject(jsondata1[index]);
		          mTransportZIOTC.postDataMessage(jsondata);
		        }
		        else if(jsondata1[index].startsWith("{\"component\":")) {
		          jsondata = new JSONObject(jsondata1[index]);
		          mTransportZIOTC.postNotification(jsondata);
		        }
		      } catch (JSONException e) {
		        throw new RuntimeException(e);
		      }

      }


    }
  public void Disconnect()
  {
	  // Only logs; it neither closes the socket nor changes state.
	  LOGGER.log(Level.INFO, "ws socket disconnect");
  }
  @Override
  public void onOpen(ServerHandshake handshakedata) {



    state = WSS_STATE.eCONNECTED;
  }

  @Override
  public void onMessage(String message) {
    // Text frames are only logged and never queued, so only binary frames reach processwsdata.
    Log.d("app-data-ziotcwss", "onMessage"+message);
  }

  @Override
  public void onMessage(ByteBuffer message) {
    try {
      bufferqueue.put(message);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }

  }
  @Override
  public void onWebsocketPing(WebSocket conn, Framedata f ) {
    super.onWebsocketPing( conn, f );
  }

  @Override
  public void onWebsocketPong(WebSocket conn, Framedata f ) {
    super.onWebsocketPong( conn, f );
    Log.d("ziotcwss", "onWebsocketPong");
  }
  @Override
  public void onClose(int code, String reason, boolean remote) {
    Log.d("app-data-ziotcwss", "onClose "+code+" "+reason+" "+remote);
    LOGGER.log(Level.INFO, "onClose "+code+" "+reason+" "+remote);
    // Code 3003 leaves state unchanged and starts no reconnect; every other close starts a new
    // ReconnectTask thread.
    if(code==3003)
      return;
    state = WSS_STATE.eDISCONNECTED;
    Thread threadrc = new Thread(new ReconnectTask(this));
    threadrc.start();

  }

  @Override
  public void onError(Exception ex) {
    Log.d("app-data-ziotcwss", "onError "+ex.toString());
    LOGGER.log(Level.INFO, "onError "+ex.toString());
    // No reconnect is started here; only onClose starts one.
    state = WSS_STATE.eDISCONNECTED;
  }
}
