/*
 * Plain holder of strings, flags and counters next to a SyncConfig and a CacheSlot; it has no
 * methods, so callers set its package-private fields directly.
 */
package com.milerel.kclientlibv60;

public class ConnectionState2 {

	SyncConfig syncConfig;
	boolean secure;
	String address;
	String sql;

	boolean connected;
	CDadosCarregados.DataRecord listener;
	String query;
	String note;
	String protocol;
	boolean enabled;
	String encoding;
	String user;
	int timeout;
	String path;
	String title;
	String server;
	String mode;
	CacheSlot state;
	String tag;
	String code;
	String name;
	String password;
	int retries;
	boolean active;
	boolean ready;
	boolean dirty;
}
