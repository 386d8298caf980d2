/*
 * An EventObject that stores its source in its own field, which getSource returns.
 */
package app.rfid;

import java.util.EventObject;

public class ReaderEvent extends EventObject{
	
	private Object source = null;
	
	
	public ReaderEvent(Object source) {
		super(source);
		this.source = source;
		 
	}

	@Override
	public Object getSource() {
		return source;
	}

	
}
