/*
 * Tracks what the last few packets were with twelve states: below 7 means the latest was a
 * literal, and 7–11 follow a match, rep or short rep. The update functions map each state on the
 * next packet kind.
 */
package pelbero.lzma;

public abstract class LzmaState {
	
	public static final int getLenToPosState(int len) {
		len -= 2;
	   if (len < 4) return len; 	   
	   return 3;
	 }
	
	public static final int initialState() {return 0;}
	public static final boolean isLiteralState(int state) {return state < 7;}
	public static final int updateLiteralState(int state) {
		  if (state < 4) return 0; 
		  else if (state < 10) return state - 3;
		  return state - 6;
	  }
	
	public static final int updateMatchState(int state) {
		return state < 7 ? 7 : 10;
	}
	
	public static final int updateRepState(int state) {
		return state < 7 ? 8 : 11;
	}
	
     public static final int updateShortRepState(int state) {
    	 return state < 7 ? 9 : 11;
     }
}
