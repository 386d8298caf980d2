package pelbero.scanner;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;

public class SslSessionSocket extends org.apache.commons.net.ftp.FTPSClient {

	public SslSessionSocket(String addr, boolean secure) {
		super(addr, secure);
	}

	public SslSessionSocket(boolean secure, SSLContext sess) {
		super(secure, sess);
	}

	/**
	 * Copies the active socket's cached SSL session under the new socket's host name and host
	 * address, so the next handshake to that host can resume it.
	 */
	@Override protected void _prepareDataSocket_(Socket socket) throws IOException {

		/* Only an SSL socket can reuse a session */
		if (!(socket instanceof SSLSocket)) return;

		/* Take the SSL session of the active socket */
		SSLSession session = ((SSLSocket) _socket_).getSession();
		// An invalidated session would only cache a session that cannot be resumed, so it is
		// rejected up front.
		if (!session.isValid()) throw new IOException("Invalid SSL Session");
		SSLSessionContext context = session.getSessionContext();

		/* Access the session cache of the context owning the active session. The sessionsByHostAndPort is a HashMap
		 * whose keys hold a host and a port. */
		try {

			/* Access the session cache */
			Field privateStringField = context.getClass().getDeclaredField("sessionsByHostAndPort");
			privateStringField.setAccessible(true);
			Object cacheObject = privateStringField.get(context);

			/* Find that active session's cache key */
			int port = session.getPeerPort();
			// Relies on the session context's private cache being a HashMap; anything else fails
			// the cast and comes back as an IOException.
			Set keys = ((HashMap)cacheObject).keySet();
			if (keys.size() == 0) throw new IOException("Invalid SSL Session");
			// The key class is read from the first key; every key is assumed to be of that same
			// class with a port field.
			Field field = keys.toArray()[0].getClass().getDeclaredField("port");
			field.setAccessible(true);

			// The matching entry is found by peer port only, so with several cached hosts on one
			// port the first match is used.
			int i=0;
			while (i<keys.size() && port!=(int)field.get(keys.toArray()[i])) i++;
			if (i >= keys.size()) throw new IOException("Invalid SSL Session");
			Object key0 = keys.toArray()[i]; /* this is the key of the session with the peer's port */

			Constructor sslKey = key0.getClass().getDeclaredConstructor(String.class, int.class);
			sslKey.setAccessible(true);
			// Two keys are stored because a lookup may use either the resolved name or the literal
			// address.
			Object key1 = sslKey.newInstance(socket.getInetAddress().getHostName(), socket.getPort());
			Object key2 = sslKey.newInstance(socket.getInetAddress().getHostAddress(), socket.getPort());

			/* Get the session */
			Object value = ((HashMap)cacheObject).get(key0);

			/* And store it under the new socket's host name and host address */
			Method method = cacheObject.getClass().getDeclaredMethod("put", Object.class, Object.class);
			method.setAccessible(true);
			method.invoke(cacheObject, key1, value);
			method.invoke(cacheObject, key2, value);

		} catch (NoSuchFieldException e) {
			// Every reflection failure becomes an IOException, so callers deal with a single
			// exception type.
			throw new IOException(e);
		} catch (Exception e) {
			throw new IOException(e);
		}

	}

}
