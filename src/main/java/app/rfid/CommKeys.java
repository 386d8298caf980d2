/*
 * Holds two non-final static key strings under the comm/ prefix.
 */
package app.rfid;

public abstract class CommKeys {
	
	public static String  MODULE_KEY = "comm/module" ;
	public static String  MODE_KEY = "comm/mode" ;
	
	
}
