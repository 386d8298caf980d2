/*
 * Splits a string into tokens by a separator, one token per nextToken call, with remaining holding
 * the unread text. lastToken means no separator is left, so the next call returns the rest whole,
 * and exhausted means nothing is left; hasMoreTokens reads both. setSeparator recomputes lastToken
 * for the current text. A token that opens with a single quote, or with quoteOpen when both quote
 * strings are set, takes in the following pieces until its closing quote.
 */
package com.milerel.kclientlibv60;

public class FieldReader 
{

	String source;
	String remaining;
	String separator;
	boolean hasSeparator;
	boolean lastToken;
	boolean exhausted;
	String quoteOpen;
	String quoteClose;
			
	public FieldReader(String s)
	{
		source = s;
		remaining = s;
		separator = " ";
		hasSeparator = false;
		lastToken = false;
		exhausted = false;
		quoteOpen = "";
		quoteClose = "";
	}

	String nextToken()
	{    
	    int len, i, j;
	    String t, r, trimmed;
	    
        if (lastToken) 
        {
	        exhausted = true;
        	t = remaining;
        	remaining = "";
	        return t;
        }
        
        // For "a b" with separator " ", i is 1, the token is "a" and the rest is "b"; since "b"
        // holds no separator, the next call returns it whole.
        r = remaining;
        len = remaining.length();
        i = remaining.indexOf(separator, 0);
        if (i == -1) 
        {
		    lastToken = true;
		    exhausted = true;
		    remaining = "";
		    return r;
        }
    
	    hasSeparator = true;
	    t = CUtil.leftChars(r, i);
	    remaining = CUtil.rightChars(remaining, len - (i + 1));
	    if (remaining.indexOf(separator, 0) == -1) 
	    {
		    lastToken = true;
    	}
	    
	    trimmed = t.trim();
    
	    // Handle strings enclosed within single quotes to support contents containing spaces
	    if (CUtil.leftChars(trimmed, 1).equals("'"))
	    {
	        // A lone quote counts as an opening one. A quote followed by another quote is skipped
	        // as text, and the first quote not followed by one ends the token, with the separator
	        // after it dropped.
	        if (!CUtil.rightChars(trimmed, 1).equals("'") || trimmed.length() == 1)
	    	{
	    	    j = remaining.indexOf('\'');
	    	    while (j >= 0)
	    	    {
	    	        if (!CUtil.midChars(remaining, j + 1, 1).equals("'"))
	    	        {
	    	        	t += separator + CUtil.leftChars(remaining, j + 1);
	    	        	remaining = CUtil.substringFrom(remaining, j + 1);
	    	        	if (remaining.startsWith(separator))
	    	        		remaining = remaining.substring(separator.length());
	    	        	else if (remaining.length() == 0)
	    	        		exhausted = true;
	    	        	lastToken = remaining.indexOf(separator, 0) == -1;
	    	        	break;
	    	        }	
	    	        else
	    	        	j = remaining.indexOf('\'', j + 2);
	    	    }
	    	}
	    }
	    	
	    // Handle strings enclosed within OPENQUOTE and CLOSEQUOTE characters to support contents containing spaces
	    if (!quoteOpen.equals("") && !quoteClose.equals(""))
	    {
	        if (CUtil.leftChars(trimmed, quoteOpen.length()).equals(quoteOpen))
	        {
	        	if (!CUtil.rightChars(trimmed, quoteClose.length()).equals(quoteClose) || trimmed.length() == quoteOpen.length())
	        	{
	        	  	// Recurses into nextToken, rejoining pieces with the separator until the
	        	  	// joined token ends with quoteClose or the input runs out.
	        	  	do
	        	  	{
	        	  		t += separator + nextToken();
	        	  	} while (!exhausted && !CUtil.rightChars(t.trim(), quoteClose.length()).equals(quoteClose));
	        	}
	        }
	    }
	    
	    return t;
	}
	
    boolean hasMoreTokens()
    {
    	// True while a separator remains or the final piece is pending. Because lastToken starts
    	// false, a string with no separator reports false until setSeparator or nextToken has run.
    	if (exhausted)
    		return false;
        if (remaining.indexOf(separator, 0) == -1 && lastToken)
            return true;
        if (remaining.indexOf(separator, 0) != -1 || lastToken)
            return true;
        return false;
    }
    
    void setSeparator(String s)
    {
        separator = s;
        // Empty remaining sets lastToken, so the next nextToken returns an empty string and sets
        // exhausted.
        if (remaining.length() == 0)
        {
        	lastToken = true;
        	return;
        }
        if (remaining.indexOf(separator, 0) == -1)
        	lastToken = true;
        else
        	lastToken = false;
    }
}
