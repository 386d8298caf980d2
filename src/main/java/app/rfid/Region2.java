/*
 * Lists region constants ending with Unknown; their ordinals follow declaration order.
 */
package app.rfid;

public enum Region2 {
	NA,
	China,
	Europe1,
	Europe2,
	Europe3,
	Korea,
	IN,
	OPEN,	
	China2,
	Unknown,
}
