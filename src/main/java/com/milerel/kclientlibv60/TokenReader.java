/*
 * Splits a text into tokens at a delimiter and either returns each token as is or hands it to
 * ActionContext to be evaluated as a condition, a numeric value or a string. One position field
 * moves forward through text on each nextToken call, and every next* method, peekToken included,
 * reads its token through nextToken. The pass, check, decode, escape, plain and rawMarked variants
 * work on a token the caller already holds. When Debugger.enabled is set and tempVars has a
 * debuggerActionsContext, each read also reports the token or its result to that BreakPointAction.
 * The cursor methods consume one token and wrap it in a new reader with another delimiter and a
 * source index.
 */
package com.milerel.kclientlibv60;

import client.sysdev.action.BreakPointAction;
import client.sysdev.action.Debugger;
import pelbero.scanner.IntHolder;

public class TokenReader {
	static final String defaultDelimiter = CDadosCarregados.tokenSeparator;
	static final String altDelimiter = CDadosCarregados.altDelimiter;
	/**
	 * Readers built by nextCursor split on nextDelimiter and those built by nextAltCursor split on
	 * altDelimiter.
	 */
	static final String nextDelimiter = CDadosCarregados.nextDelimiter;
	public String text = null;
	String delimiter = null;
	/**
	 * Index in text where the next token starts; it equals text.length() once the text is used up.
	 */
	private int position = 0;
	TempVars tempVars = null;
	/**
	 * Stays -1 unless the five-argument constructor sets it; nextToken passes it to setActionId
	 * before every read.
	 */
	public int index = -1;
	ActionContext processor;
	
	public TokenReader(ActionContext processor, String itemValue,
			TempVars tempVars) {
		this.processor = processor;
		this.text = itemValue;
		this.delimiter = defaultDelimiter;
		this.tempVars = tempVars;
	}

	public TokenReader(ActionContext processor, RequestData asItem,
			TempVars execEnv) {
		this.processor = processor;
		this.text = asItem.value;
		this.delimiter = defaultDelimiter;
		this.tempVars = execEnv;
	}

	public TokenReader(ActionContext processor,
			String value, String delim, TempVars execEnv, int node) {
		this.processor = processor;
		this.text = value;
		this.delimiter = delim;
		this.tempVars = execEnv;
		this.index = node;
	}

	/**
	 * text must be non-null here and in nextToken.
	 */
	boolean hasMore() {
		return position < text.length();
	}
	
	boolean isEmpty(){
		return text.length()==0;
	}

	void reset() {
		position =0;
	}
	
	/**
	 * Resets position the same way reset does, then closes the debugger context; unlike nextToken,
	 * this method reads tempVars without a null check.
	 */
	void rewind(){
		position =0;
		if( Debugger.enabled ) {
			BreakPointAction bpa = tempVars.debuggerActionsContext;
			if( bpa!=null )
				bpa.finishContext();
		}
	}

	void debugNext(){
		if( Debugger.enabled ) {
			BreakPointAction bpa = tempVars.debuggerActionsContext;
			if( bpa!=null )
				bpa.restoreParentContext();
		}
	}
	
	void debugSkip(){
		if( Debugger.enabled ) {
			BreakPointAction bpa = tempVars.debuggerActionsContext;
			if( bpa!=null )
				bpa.saveParentContext();
		}
	}
	
	void debugIndex() {
		if( Debugger.enabled && tempVars!=null ) {
			BreakPointAction bpa = tempVars.debuggerActionsContext;
			if( bpa!=null )
				bpa.setActionId(index);
		}
	}
	
	public boolean nextBoolean() {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			// Both branches evaluate the token the same way; the debugger branch only reports the
			// result through setFlags before returning it.
			boolean b = processor.evaluateCondition(token, tempVars, 1, null, 0, null, 0);
			tempVars.debuggerActionsContext.setFlags(b, true);
			return b;
		}
		else
			return processor.evaluateCondition(token, tempVars, 1, null, 0, null, 0);
	}
	
	public boolean checkBoolean(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			boolean b = processor.evaluateCondition(token, tempVars, 1, null, 0, null, 0);
			tempVars.debuggerActionsContext.setFlags(b, true);
			return b;
		}
		else
			return processor.evaluateCondition(token, tempVars, 1, null, 0, null, 0);
	}

	public String toCtrlString() {
		// peekToken consumes a token and reports it as named text, and only then is the part
		// between "CTRL(" and ")" taken out.
		return CUtil.extractEnclosed("CTRL(", peekToken(), ")");
	}
	
	public String nextTokenTracked(IntHolder srcItemHolder) {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			if( srcItemHolder!=null )
				tempVars.debuggerActionsContext.setSourceItem(srcItemHolder);
		}
		return token;
	}
	
	public TokenReader nextCursor(){
		IntHolder srcItemHolder = null;
		if( Debugger.enabled )
			srcItemHolder = new IntHolder(-1);
		String token = nextTokenTracked(srcItemHolder); 
		// With the debugger off, no holder exists and the child index stays -1.
		int node = (srcItemHolder!=null)? srcItemHolder.value : -1;
		return new TokenReader(processor, token, nextDelimiter, tempVars, node);
	}
	
	int nextDelimiterIndex() {
		// Reads the whole text regardless of position.
		return CUtil.countFirstCharOf(text, delimiter)+1;
	}

	public String nextTokenAt(IntHolder srcItemHolder){
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			if( srcItemHolder!=null ) 
				tempVars.debuggerActionsContext.clearSourceItem(srcItemHolder);
		}
		return token;
	}

	public TokenReader nextAltCursor(){
		IntHolder srcItemHolder = null;
		if( Debugger.enabled ) {
			srcItemHolder = new IntHolder(-1);
		}
		// nextTokenAt passes the holder to clearSourceItem, not setSourceItem as nextCursor does.
		String token = nextTokenAt(srcItemHolder); 
		int node = (srcItemHolder!=null)? srcItemHolder.value : -1;
		return new TokenReader(processor, token, altDelimiter, tempVars, node);
	}
	
	public TokenReader nextCursorWith(String delim){
		IntHolder srcItemHolder = null;
		if( Debugger.enabled ) {
			srcItemHolder = new IntHolder(-1);
		}
		String token = nextTokenAt(srcItemHolder); 
		int node = (srcItemHolder!=null)? srcItemHolder.value : -1;
		return new TokenReader(processor, token, delim, tempVars, node);
	}
	
	public String nextToken() {
		if( Debugger.enabled && tempVars!=null ) {
			BreakPointAction bpa = tempVars.debuggerActionsContext;
			if( bpa!=null )
				bpa.setActionId(index);
		}
		if( hasMore()){
			// Example with delimiter "|" and text "ab|c": the first call finds i=2, sets position
			// to 3 and returns the two characters from 0. The second call finds no delimiter, sets
			// position to 4 and returns the text from 3. The third call returns "" because hasMore
			// is false.
			int p = this.position;
			int i = text.indexOf(delimiter, p);
			if( i<0 ) {
				this.position = text.length();
				return CUtil.substringFrom(text,p);
			}
			else {
				// Adding delimiter.length() lets a delimiter of several characters be skipped
				// whole. A trailing delimiter moves position to text.length(), so the next call
				// returns "".
				this.position = i + delimiter.length();
				return CUtil.midChars( text, p, i-p );
			}
		}
		else
			return "";
	}

	public String nextDecodedToken() {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			// The numeric result is reported with setNamedFlag(s, true), while nextRawToken
			// reports with false.
			String s = processor.evaluateNumeric(token, tempVars, 1, 2, null, 0, null, 0);
			tempVars.debuggerActionsContext.setNamedFlag(s, true);
			return s;
		}
		else
			return processor.evaluateNumeric(token, tempVars, 1, 2, null, 0, null, 0);
	}
	
	public String decodeToken(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			String s = processor.evaluateNumeric(token, tempVars, 1, 2, null, 0, null, 0);
			tempVars.debuggerActionsContext.setNamedFlag(s, true);
			return s;
		}
		else
			return processor.evaluateNumeric(token, tempVars, 1, 2, null, 0, null, 0);
	}

	public int nextInt() {
		String token=null;
		// The token is evaluated as numeric before StringToInt converts it.
		token = nextDecodedToken();
		return CUtil.StringToInt(token);
	}

	public String nextNonEmpty() {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			// An empty token skips evaluation entirely and returns "", so evaluateNumeric never
			// sees an empty string from this method.
			if( token.length()==0 ) {
				tempVars.debuggerActionsContext.setNamedBoolean("", false);
				return "";
			}
			else {
				String s = processor.evaluateNumeric(token, tempVars, 1, 2, null, 0, null, 0);
				tempVars.debuggerActionsContext.setNamedFlag(s, true);
				return s;
			}
		}
		else {
			if( token.length()==0 )
				return "";
			else
				return processor.evaluateNumeric(token, tempVars, 1, 2, null, 0, null, 0);
		}
	}

	/*
		Expects a RAW; no decoding will be done.
	*/
	public String nextRawToken() {
		// The token is returned without evaluation; the debugger only records it with the flag
		// false.
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			tempVars.debuggerActionsContext.setNamedFlag(token, false);
		}
		return token;
	}
	
	public String passRawToken(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			tempVars.debuggerActionsContext.setNamedFlag(token, false);
		}
		return token;
	}

	public int nextRawInt() {
		// Unlike nextInt, the token is converted without evaluateNumeric.
		String token = nextRawToken();
		return CUtil.StringToInt(token);
	}
	
	/**
	 * Despite its name, this advances position just like nextToken and so consumes the token.
	 */
	public String peekToken() {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null )
			tempVars.debuggerActionsContext.setNamedText(token);
		return token;
	}	

	public String passToken(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null )
			tempVars.debuggerActionsContext.setNamedText(token);
		return token;
	}	

	public String nextEscapedToken() {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			// The evaluated string is reported with setNamedBoolean(s, true), whereas
			// nextPlainToken reports the unevaluated token with false.
			String s = processor.evaluateString(token, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
			tempVars.debuggerActionsContext.setNamedBoolean(s, true);
			return s;
		}
		else
			return processor.evaluateString(token, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
	}

	public String escapeToken(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null ) {
			String s = processor.evaluateString(token, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
			tempVars.debuggerActionsContext.setNamedBoolean(s, true);
			return s;
		}
		else
			return processor.evaluateString(token, tempVars, 1, 1, null, true, false, "", null, 0, null, 0);
	}

	public String nextPlainToken() {
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null )
			tempVars.debuggerActionsContext.setNamedBoolean(token, false);
		return token;
	}

	public String plainToken(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null )
			tempVars.debuggerActionsContext.setNamedBoolean(token, false);
		return token;
	}

	public String nextTableRef() {
		// Works like toCtrlString, but with "TBL(" as the opening marker, and it also consumes a
		// token.
		return CUtil.extractEnclosed("TBL(", peekToken(), ")");
	}
	
	public String nextRawMarked() {
		// Returned unevaluated; the debugger records it through setNamedValue instead of a flag
		// call.
		String token = nextToken();
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null )
			tempVars.debuggerActionsContext.setNamedValue(token);
		return token;
	}
	
	public String rawMarked(String token) {
		if( Debugger.enabled && tempVars.debuggerActionsContext!=null )
			tempVars.debuggerActionsContext.setNamedValue(token);
		return token;
	}

}
