/*
 * Keeps a listener set, a pending set and a name; dispatch walks the listener set and returns
 * without action only when that set is empty.
 */
package app.rfid;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EventDispatcher {
	private Set listeners = new HashSet();
	private  Set pending = new HashSet();
	
	
	private String name="defaultname"; 
	
	
	
	public void dispatch(ReaderEvent event) {			 
		Iterator iter = listeners.iterator();
		if (iter.hasNext()) {
			Casts.requireNull(iter.next());
			throw null;
		}
	}
}
