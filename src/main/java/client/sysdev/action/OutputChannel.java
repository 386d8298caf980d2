/*
 * Writes framed text messages to one debugger output socket: each frame is a "ContentLength: N"
 * line, a blank line, then N bytes of body. DebuggerService creates one per accepted connection
 * and may call write() from any thread. An I/O failure drops the socket, so later writes return at
 * once.
 */
package client.sysdev.action;

import com.milerel.kclientlibv60.CUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class OutputChannel 
{
	enum OutputType
	{
		NONE,
		DEBUG_WRITE,
		ACTION_OUTPUT,
	}
	
	Socket socket;
	OutputStream outputStream = null;
	boolean closed = false;
	
	/**
	 * A getOutputStream failure propagates, so the caller never stores a half-built channel.
	 */
	public OutputChannel( Socket incoming ) throws IOException
	{
		super();
		socket = incoming;
		outputStream = incoming.getOutputStream();
	}

	/**
	 * Closes the stream, then the socket, ignoring failures and nulling both; a second call finds
	 * both null and does nothing.
	 */
	public void close() 
	{	
	 closed = true;
		
	 try
	 {
		 if( outputStream != null )
		 {
			 outputStream.close();
		 }
	 }
	 catch( Exception e )
	 {		 
	 }
	 
	 outputStream = null;
	 
	 try
	 {
		 if( socket != null )
		 {
			 socket.close();			
		 }
	 }
	 catch( Exception e )
	 {		 
	 }
	 
	 socket = null;
	}

	
	void write( String text )
	{
		if( socket == null ) 
		{
			return;
		}

		try
		{
			String json = text;
			byte[] buffer = CUtil.toUtf8Bytes( json );
			
			// The length counts encoded bytes, not characters: "hi" is framed as "ContentLength:
			// 2\r\n\r\nhi".
			String messageHeader = 
				"ContentLength: " + CUtil.intToString( buffer.length ) + "\r\n";						
			
			messageHeader += "\r\n";

			byte[] header = CUtil.toUtf8Bytes( messageHeader );
			// Header and body go into one array so they reach the stream in a single write.
			byte[] fullMessage = new byte[ header.length + buffer.length ];
			System.arraycopy( header, 0, fullMessage, 0, header.length );
			System.arraycopy( buffer, 0, fullMessage, header.length, buffer.length );

			// Locking the stream keeps frames from concurrent callers from interleaving.
			synchronized( outputStream )
			{
				outputStream.write( fullMessage );
				outputStream.flush();
			}				
		}
		catch( IOException e )
		{
			// After an I/O error the socket is closed and nulled, so every later write returns at
			// the first check.
			try
			{		
				if( socket != null ) 
				{
					socket.close();
				}
			}
			catch( Exception ee )
			{		
			}

			socket = null;
		}
		catch( Exception e )
		{		
		}
	}
}
