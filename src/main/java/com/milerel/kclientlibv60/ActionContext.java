/*
 * Evaluates a small expression language whose text arrives already split into tokens: each
 * operator or argument boundary is a marker made of tokenSeparator, a level digit and the nesting
 * depth as two digits. evaluateCondition folds AND/OR over evaluateComparison, which compares
 * operands produced by evaluateNumeric or evaluateString. Those two fold their own operators over
 * evaluateTerm, which resolves one term and calls back into them at depth + 1 for brackets and
 * function arguments. The same object also builds SQL text from FIELD and variable references
 * through translateExpression and buildFieldReference, and writes values back through setTarget.
 * Every method shares the form and handler fields, and the handler carries dialogs and control
 * updates to the UI thread.
 */
package com.milerel.kclientlibv60;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Binds the evaluators to one form and one handler. Neither field is reassigned after
 * construction, so every evaluation made through one instance reads the same form's controls and
 * variables.
 */
public class ActionContext {
	/**
	 * Marker character (code 0x11) that opens each token boundary. A boundary is this character, a
	 * level digit and the depth padded to two digits. The code uses level 4 for AND/OR, 3 for
	 * comparisons, 1 for arithmetic and concatenation operators and 2 for function arguments. For
	 * example, a comparison at depth 3 is split on this character followed by "303".
	 */
	static final String tokenSeparator = String.valueOf((char)0x11);
	/**
	 * Form whose controls, local variables, sub-project prefix, lookups and folders the evaluators
	 * read; it is also the Context given to the YESNO dialog builder.
	 */
	CMyFormDlg form;
	/**
	 * Handler passed to CUtil.postAlertDialog and CUtil.runOnHandler for dialogs and control
	 * updates; it comes from the form or from the second constructor.
	 */
	Handler handler;
	
	/**
	 * Searches an uppercase copy of the SELECT text but appends to the original m_select.value, so
	 * the caller's casing is kept. The new table is appended at the very end of the text, so
	 * m_select is expected to end with its FROM list.
	 */
	void addFieldToSelect(
	        pelbero.scanner.StringHolder m_select,
		String table,
		boolean quoteFields,
		boolean noLocks,
		String m_tableAlias 
		)
	{
		// This function will add the table "table" to the FROM clause, if not already there!
		if (m_select == null) return;

		// Table names are compared in upper case, so a table already listed in any casing is
		// found.
		String select = m_select.value.toUpperCase();
		String tableUpper = table.toUpperCase();
		int nFrom, nFrom1;

		// Find the last FROM (position 0 if there is none)
		nFrom = 0;
		// Scanning on to the last " FROM " means a FROM inside an earlier subquery does not count.
		// When there is no FROM at all, nFrom stays 0 and the whole text from position 1 is
		// searched.
		nFrom1 = select.indexOf(" FROM ");
		while (nFrom1 >= 0)
		{
			nFrom = nFrom1;
			nFrom1 = select.indexOf(" FROM ", nFrom1 + 1);
		}

		String strAux;
		// Quoted mode looks for the exact name in double quotes after the last FROM, and appends
		// the alias plus the quoted name, followed by WITH (nolock) when noLocks is set.
		if (quoteFields)
		{
			strAux = '"' + tableUpper + '"';
			if (select.indexOf(strAux, nFrom + 1) < 0)
			{
				// Table not in list - Must add!
		  		if (noLocks)
				    m_select.value = m_select.value + ", " + m_tableAlias + '"' + table  + "\" WITH (nolock)"; 
		  		else
				    m_select.value = m_select.value + ", " + m_tableAlias + '"' + table  + '"';
			}
		}
		else
		{
            // Unquoted mode counts the table as present when its name follows a space, a comma or
            // a dot after the last FROM. Example: m_select "SELECT X FROM T1", table "T2", empty
            // alias and noLocks false give "SELECT X FROM T1, T2". A second call with T2 then
            // finds " T2" and leaves the text as it is.
            strAux = ' ' + tableUpper;
            if ((select.indexOf(strAux, nFrom + 1) < 0) &&
			    (select.indexOf("," + tableUpper, nFrom + 1) < 0) &&
			    (select.indexOf("." + tableUpper, nFrom + 1) < 0) 
				) 
			{
				// Table not in list - Must add!
				if (noLocks)
					m_select.value = m_select.value + ", " + m_tableAlias + table + " WITH (nolock)";
				else
					m_select.value = m_select.value + ", " + m_tableAlias + table;
			}
		}
	}

	/**
	 * Splits on level-4 markers into operand, AND/OR, operand, ... and folds strictly left to
	 * right with no precedence, so "A OR B AND C" is computed as (A OR B) AND C. An empty
	 * condition is false before any parsing.
	 */
	public boolean evaluateCondition(
			String condition_, // Note maybe empty string!!!!!
			TempVars tempVars,
			int depth,
			CacheSlot[] colsTokenItem,
			int nColors,
			String[] varsR,
			int nVarsR
	) {
		if (condition_.equals("")) return false;

		// A CR LF or a tab enclosed by two markers is removed first, so line layout inside the
		// expression never turns into an extra operand or operator.
		condition_ = condition_.replace(tokenSeparator + "\r\n" + tokenSeparator, "");
		condition_ = condition_.replace(tokenSeparator + "\t" + tokenSeparator, "");

		String tokenToFind;
		CMyToken token;
		// Depths 0 to 9 are padded with a zero so the marker keeps a two-digit depth: depth 2
		// gives "402" after the marker character and depth 12 gives "412".
		if (depth < 10)
			tokenToFind = tokenSeparator + "40" + CUtil.intToString(depth);
		else
			tokenToFind = tokenSeparator + "4" + CUtil.intToString(depth);
		token = new CMyToken(condition_,tokenToFind);

		boolean firstWord = true;
		String xOperand1 = "";
		// The first operand is read once. Each later pass consumes an operator and a right
		// operand, and the loop stops when no token is left after the current left operand. A
		// missing right operand is taken as "".
		while (true)
		{
			if (firstWord)
			{
				firstWord = false;
				// Get first operand
				xOperand1 = token.GetNextToken();
			}

			if (!token.HasTokens()) break;
			// Get next operator
			String xOperator = token.GetNextToken();

			String xOperand2;
			// Get second operand (if any)
			if (token.HasTokens())
				xOperand2 = token.GetNextToken();
			else
				xOperand2 = "";
			// Both sides are evaluated before the operator is checked, so there is no
			// short-circuit: a YESNO dialog or a LOOKUP on the right runs even when the left side
			// already decides an AND or an OR.
			boolean result1 = CUtil.StringToInt(evaluateComparison(
				xOperand1, tempVars, depth, colsTokenItem, nColors, varsR, nVarsR
			)) != 0;
			boolean result2 = CUtil.StringToInt(evaluateComparison(
				xOperand2, tempVars, depth, colsTokenItem, nColors, varsR, nVarsR
			)) != 0;

			// AND and OR are matched case-insensitively. Any other operator leaves xOperand1
			// unchanged and drops the right operand without an alert.
			if (xOperator.equalsIgnoreCase("AND"))
			{
				if (result1 && result2)
					xOperand1 = "1";
				else
					xOperand1 = "0";
			}
			else if (xOperator.equalsIgnoreCase("OR"))
			{
				if (result1 || result2)
					xOperand1 = "1";
				else
					xOperand1 = "0";
			}
		}
		// After the fold xOperand1 is "1", "0" or the single original operand, and one more
		// evaluateComparison turns it into the boolean. For "1" that path goes through
		// isNumericExpression and evaluateNumeric's literal shortcut and yields "1", hence true.
		return CUtil.StringToInt(evaluateComparison(
			xOperand1, tempVars, depth, colsTokenItem, nColors, varsR, nVarsR
		)) != 0;
	}


	/**
	 * Splits on level-3 markers and folds comparison operators left to right, replacing the left
	 * operand with "1" or "0" after each one. The final operand is returned evaluated as a number
	 * or as a string. A chain such as A < B < C therefore compares the 0/1 result of A < B with C.
	 */
	String evaluateComparison(
			String condition_, 
			TempVars tempVars,
			int depth,
			CacheSlot[] colsTokenItem,
			int nColors,
			String[] varsR,
			int nVarsR
	) {
		if (condition_.equals("")) return ""; // Need something!

		String tokenToFind;
		CMyToken token;
		if (depth < 10)
			tokenToFind = tokenSeparator + "30" + CUtil.intToString(depth);
		else
			tokenToFind = tokenSeparator + "3" + CUtil.intToString(depth);
		token = new CMyToken(condition_,tokenToFind);

		boolean firstWord = true;
		double dval1 = 0, dval2 = 0;
		boolean isNumeric = false;
		String xOperand1 = "";
		String sval1 = "";
		String sval2 = "";
		while (true)
		{
			if (firstWord)
			{
				firstWord = false;
				// Get first operand
				xOperand1 = token.GetNextToken();
			}
			
			// The comparison type is decided from the left operand alone. After the first
			// comparison xOperand1 is "1" or "0", so any further comparison in a chain is numeric
			// whatever its right operand is.
			isNumeric = isNumericExpression(xOperand1, tempVars, depth);

			if (!token.HasTokens()) break;
			// Get next operator
			String xOperator = token.GetNextToken();

			String xOperand2;
			// Get second operand (if any)
			if (token.HasTokens())
				xOperand2 = token.GetNextToken();
			else
				xOperand2 = "";
				
			// Numeric operands are compared as doubles, so 10 > 9 holds. String operands use
			// String.compareTo, which is case-sensitive and goes character by character, so as
			// strings "10" sorts before "9".
			if (isNumeric)
			{
				dval1 = CUtil.StringToDouble(evaluateNumeric(
					xOperand1, tempVars, depth, 2, colsTokenItem, nColors, varsR, nVarsR
				));
				dval2 = CUtil.StringToDouble(evaluateNumeric(
					xOperand2, tempVars, depth, 2, colsTokenItem, nColors, varsR, nVarsR
				));
			}
			else
			{
				sval1 = evaluateString(
					xOperand1, tempVars, depth, 1, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				);
				sval2 = evaluateString(
					xOperand2, tempVars, depth, 1, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				);
			}

			// Operators are matched exactly, so "=>" or "!=" fall through to the invalid-operation
			// alert and leave xOperand1 unchanged.
			if (xOperator.equals(">"))
			{
				if (isNumeric)
				{
					if (dval1 > dval2)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
				else
				{
					if (sval1.compareTo(sval2) > 0)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
			}
			else if (xOperator.equals("<"))
			{
				if (isNumeric)
				{
					if (dval1 < dval2)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
				else
				{
					if (sval1.compareTo(sval2) < 0)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
			}
			else if (xOperator.equals(">="))
			{
				if (isNumeric)
				{
					if (dval1 >= dval2)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
				else
				{
					if (sval1.compareTo(sval2) >= 0)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
			}
			else if (xOperator.equals("<="))
			{
				if (isNumeric)
				{
					if (dval1 <= dval2)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
				else
				{
					if (sval1.compareTo(sval2) <= 0)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
			}
			else if (xOperator.equals("="))
			{
				if (isNumeric)
				{
					// = and <> on numbers compare the two parsed doubles exactly, with no
					// tolerance.
					if (dval1 == dval2)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
				else
				{
					if (sval1.compareTo(sval2) == 0)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
			}
			else if (xOperator.equals("<>"))
			{
				if (isNumeric)
				{
					if (dval1 != dval2)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
				else
				{
					if (sval1.compareTo(sval2) != 0)
						xOperand1 = "1";
					else
						xOperand1 = "0";
				}
			}
			else
			{
				// Invalid boolean operation detected!
				CUtil.postAlertDialog("Error","Invalid boolean operation detected (" + xOperator + ")!\r\nPlease contact your software vendor to solve this problem!",form,handler);
			}
		}

		// bypassFlag 3 makes evaluateTerm treat a bracketed final operand as a nested condition
		// that comes back as "1" or "0".
		if (isNumeric)
			return evaluateNumeric(
				xOperand1, tempVars, depth, 3, colsTokenItem, nColors, varsR, nVarsR
			);
		else
			return evaluateString(
				xOperand1, tempVars, depth, 3, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
			);
	}

	/**
	 * Evaluates +, -, *, / and % chains split on level-1 markers, folding left to right with no
	 * precedence: "2 + 3 * 4" gives 20. Intermediate results travel as strings. bypassFlag is
	 * passed through to evaluateTerm for each operand.
	 */
	public String evaluateNumeric(
	        String expression_, // Note maybe empty string!!!!!
	        TempVars tempVars,
	        int depth,
	        int bypassFlag,
	        CacheSlot[] colsTokenItem,
	        int nColors,
	        String[] varsR,
	        int nVarsR
	) {
		// These literals, including the "1" and "0" that conditions produce, are returned without
		// any term evaluation. An empty expression reads as "0".
		if (expression_.equals("")) return "0";
		if (expression_.equals("0")) return "0";
		if (expression_.equals("1")) return "1";
		if (expression_.equals("2")) return "2";
		// Without a marker the expression is a single term. When depth is 1 the answer is
		// normalized: an empty result becomes "0", and a result that is not fully numeric or that
		// starts or ends with "." is parsed and reformatted through DoubleToString, so ".5" and
		// "5." are not handed back as they are.
		if (!expression_.contains(tokenSeparator) )
		{
			// Single token - No tokenizing required...
			if (depth == 1)
			{
				String answer = evaluateTerm(
					expression_, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				);
				if (answer.equals("")) return "0";
				if ((CUtil.isNumericPrefix(answer, answer.length()) == false) ||
						(CUtil.leftChars(answer, 1).equals(".") == true) ||
						(CUtil.rightChars(answer, 1).equals(".") == true)) // We MUST prefix or postfix zeros!!!!
					return CUtil.DoubleToString(CUtil.StringToDouble(answer),30,10);
				else
					return answer;
			}
			else
				return evaluateTerm(
					expression_, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				);
		}
		
		// Several terms...
		
		expression_ = expression_.replace(tokenSeparator + "\r\n" + tokenSeparator, "");
		expression_ = expression_.replace(tokenSeparator + "\t" + tokenSeparator, "");
		String tokenToFind;
		if (depth < 10)
			tokenToFind = tokenSeparator + "10" + CUtil.intToString(depth);
		else
			tokenToFind = tokenSeparator + "1" + CUtil.intToString(depth);
		// Operands stay unevaluated until their operator is seen, because each branch runs
		// evaluateTerm on them. After the first step xOperand1 holds a computed number, which
		// evaluateTerm returns unchanged through its numeric branch.
		CMyToken token = new CMyToken(expression_,tokenToFind);

		boolean firstWord = true;
		String xOperand1 = "";
		while (true)
		{
			if (firstWord)
			{
				firstWord = false;
				// Get first operand
				xOperand1 = token.GetNextToken();
			}

			if (!token.HasTokens()) break;
			// Get next operator
			String xOperator = token.GetNextToken();

			String xOperand2;
			// Get second operand (if any)
			if (token.HasTokens())
				xOperand2 = token.GetNextToken();
			else
				xOperand2 = "";

			if (xOperator.equals("+"))
			{
				String val1 = evaluateTerm(
					xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				);
				String val2 = evaluateTerm(
					xOperand2, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				); 
				// Integer fast path: when neither value has '.', 'e' or 'E' and both are shorter
				// than 5 characters, each is at most 9999 in size, so the sum, difference and
				// product (9999 * 9999 = 99,980,001) fit in an int. Example: "12" + "30" gives
				// "42", while "1.5" + "2" takes the double path with DoubleToString(3.5, 30, 10).
				if ( (val1.indexOf('.')<0) && (val1.indexOf('e')<0) && (val1.indexOf('E')<0) &&
					 (val2.indexOf('.')<0) && (val2.indexOf('e')<0) && (val2.indexOf('E')<0) &&
					 (val1.length()<5) && (val2.length()<5)
					) {
						xOperand1 = CUtil.intToString(CUtil.StringToInt(val1) + CUtil.StringToInt(val2));					
				}
				else
					xOperand1 = CUtil.DoubleToString(CUtil.StringToDouble(val1) +CUtil.StringToDouble(val2),30,10);
			}
			else if (xOperator.equals("-"))
			{
				String val1 = evaluateTerm(
						xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
					);
				String val2 = evaluateTerm(
						xOperand2, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
					);
				if ( (val1.indexOf('.')<0) && (val1.indexOf('e')<0) && (val1.indexOf('E')<0) &&
					 (val2.indexOf('.')<0) && (val2.indexOf('e')<0) && (val2.indexOf('E')<0) &&
					 (val1.length()<5) && (val2.length()<5)
					) {
						xOperand1 = CUtil.intToString(CUtil.StringToInt(val1) - CUtil.StringToInt(val2));					
				}
				else
					xOperand1 = CUtil.DoubleToString(CUtil.StringToDouble(val1) - CUtil.StringToDouble(val2),30,10);
			}
			else if (xOperator.equals("*"))
			{
				String val1 = evaluateTerm(
						xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
					);
				String val2 = evaluateTerm(
						xOperand2, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
					);
				if ( (val1.indexOf('.')<0) && (val1.indexOf('e')<0) && (val1.indexOf('E')<0) &&
					 (val2.indexOf('.')<0) && (val2.indexOf('e')<0) && (val2.indexOf('E')<0) &&
					 (val1.length()<5) && (val2.length()<5)
					) {
						xOperand1 = CUtil.intToString(CUtil.StringToInt(val1) * CUtil.StringToInt(val2));					
				}
				else
					xOperand1 = CUtil.DoubleToString(CUtil.StringToDouble(val1) * CUtil.StringToDouble(val2),30,10);
			}
			else if (xOperator.equals("/"))
			{
				// The divisor is evaluated first so a zero is caught before the dividend is
				// computed. Division goes through doubles even for whole numbers, so 7 / 2 yields
				// the formatted 3.5.
				double divisor = CUtil.StringToDouble(evaluateTerm(
					xOperand2, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				));
				if (divisor == 0)
				{
					// Division by zero detected!
					CUtil.postAlertDialog("Error","Division By Zero Detected!\r\nPlease contact your software vendor to solve this problem!",form,handler);
					// On a zero divisor an alert is posted and the text "#K_DIVISON_BY_ZERO_K#" is
					// returned at once, abandoning the rest of the chain; callers receive it as
					// the numeric result.
					return "#K_DIVISON_BY_ZERO_K#";
				}
				xOperand1 = CUtil.DoubleToString(CUtil.StringToDouble(evaluateTerm(
						xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				))/ divisor,30,10);
			}
			else if (xOperator.equals("%"))
			{
				int nOperand2;
				// % works on ints after StringToInt on both sides, with a zero right side caught
				// as for /. The sign follows Java's %, so -7 % 3 gives -1.
				nOperand2 = CUtil.StringToInt(evaluateTerm(
					xOperand2, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				));
				if (nOperand2 == 0)
				{
					// Division by zero detected!
					CUtil.postAlertDialog("Error","Division By Zero Detected!\r\nPlease contact your software vendor to solve this problem!",form,handler);
					return "#K_DIVISON_BY_ZERO_K#";
				}
				xOperand1 = CUtil.intToString(CUtil.StringToInt(evaluateTerm(
					xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
				)) % nOperand2);
			}
			else
			{
				// Invalid numeric operation detected!
				CUtil.postAlertDialog("Error","Invalid numeric operation detected (" + xOperator + ")!\r\nPlease contact your software vendor to solve this problem!",form,handler);
			}
		}
		// Same depth-1 normalization as the single-term path, applied to the folded result.
		if (depth == 1)
		{
			String answer = evaluateTerm(
				xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
			);
			if (answer.equals("")) return "0";
			if ((CUtil.isNumericPrefix(answer, answer.length()) == false) ||
					(CUtil.leftChars(answer, 1).equals(".") == true) ||
					(CUtil.rightChars(answer, 1).equals(".") == true)) // We MUST prefix or postfix zeros!!!!
				return CUtil.DoubleToString(CUtil.StringToDouble(answer),30,10);
			else
				return answer;
		}
		else
			return evaluateTerm(
				xOperand1, tempVars, depth, bypassFlag, null, true, false, "", colsTokenItem, nColors, varsR, nVarsR
			);
	}

	/**
	 * Evaluates a string expression. A single term goes straight to evaluateTerm; otherwise the
	 * level-1 split may contain only + operators, which concatenate. m_select, quoteFields,
	 * noLocks and m_tableAlias are passed down so FIELD terms inside can extend the SELECT.
	 */
	public String evaluateString(
	        String expression_, // Note maybe empty string!!!!!
	        TempVars tempVars,
	        int depth,
	        int bypassFlag,
	        pelbero.scanner.StringHolder m_select,
		boolean quoteFields,
		boolean noLocks,
		String m_tableAlias,
		CacheSlot[] colsTokenItem,
		int nColors,
		String[] varsR,
		int nVarsR
	){
		if (expression_.equals("")) return ""; 
	
		// A lone term keeps the SELECT-building parameters, so a single FIELD(...) still adds its
		// table to m_select.
		if (!expression_.contains(tokenSeparator))
		{
			// Single token - No tokenizing required...
			return evaluateTerm(
				expression_, tempVars, depth, bypassFlag, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
		}
		// Several terms...

		expression_ = expression_.replace(tokenSeparator + "\r\n" + tokenSeparator, "");
		expression_ = expression_.replace(tokenSeparator + "\t" + tokenSeparator, "");
		String tokenToFind;
		if (depth < 10)
			tokenToFind = tokenSeparator + "10" + CUtil.intToString(depth);
		else
			tokenToFind = tokenSeparator + "1" + CUtil.intToString(depth);
		CMyToken token = new CMyToken(expression_,tokenToFind);
		
		boolean firstWord = true;
		// The StringBuilder is created only at the first non-empty right-hand term, sized for the
		// first two pieces. Until then xOperand1 alone holds the result; once sb exists, xOperand1
		// is cleared and no longer used.
		StringBuilder sb = null;
		String xOperand1 = "";
		while (true)
		{
			if (firstWord)
			{
				firstWord = false;
				// Unlike evaluateNumeric, the first operand is evaluated at once, because every
				// later step only appends to it.
				xOperand1 = evaluateTerm(
					token.GetNextToken(), tempVars, depth, bypassFlag, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
				);
			}

			if (!token.HasTokens()) break;
			// Get next operator
			String xOperator = token.GetNextToken();

			String xOperand2;
			// Get second operand (if any)
			if (token.HasTokens())
				xOperand2 = token.GetNextToken();
			else
				xOperand2 = "";

			// + is the only string operator, and empty terms are skipped. Any other operator posts
			// an alert, its right operand is dropped and the fold continues.
			if (xOperator.equals("+"))
			{
				String term = evaluateTerm(
					xOperand2, tempVars, depth, bypassFlag, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
				); 
				if (!term.isEmpty()) {
					if (sb == null) {
						sb = new StringBuilder(xOperand1.length() + term.length());
						sb.append(xOperand1);
						xOperand1 = "";
					}
					sb.append(term);
				}
			}
			else
			{
				// Invalid string operation detected!
				CUtil.postAlertDialog("Error","Invalid string operation detected (" + xOperator + ")!\r\nPlease contact your software vendor to solve this problem!",form,handler);
			}
		}

		// Without any non-empty appended term the first term's value is returned as it is, with no
		// copy.
		if (sb == null) return xOperand1;
		return sb.toString();
	}

	/**
	 * Predicts from the leading text alone, without evaluating, whether a term yields a number.
	 * Quoted literals are text, numeric literals are numbers, variables report the negation of
	 * their stored string flag, and each known constant or function has a fixed answer. Anything
	 * not matched by a branch falls through to true.
	 */
	boolean isNumericExpression(
			String expression_, // Note maybe empty !!!!!
			TempVars tempVars,
			int depth
	) {
				
		// A leading "(" is stripped and the rest classified at depth + 1, so the first term inside
		// the bracket decides the result for the whole bracketed expression.
		if (CUtil.startsWithIgnoreCase(expression_,"("))
			return isNumericExpression(
				CUtil.substringFrom(expression_,1), tempVars, depth + 1 );

		if (CUtil.startsWithIgnoreCase(expression_,"\"")) return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"'")) return false;
		else if (CUtil.isNumericPrefix(expression_, expression_.length()))  return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"TVAR(")) {
			// TVAR and VAR read a boolean array indexed like the value array, true for string
			// variables, so the result is its negation. Without tempVars a TVAR counts as text,
			// and VAR reads the flags of defaultLibrary instead.
			if (tempVars == null)
				return false;
			else
				return !(tempVars.m_variaveisString[
			         CUtil.StringToInt(
			        		 CUtil.extractDelimited("TVAR(",expression_,")",false)
			        		 )
			         ]);
		}
		else if (CUtil.startsWithIgnoreCase(expression_,"CTRL(")) 
			return form.controls.getControlKind(CUtil.extractDelimited("CTRL(",expression_,")",false)) == 2;
		else if (CUtil.startsWithIgnoreCase(expression_,"DYN_CTRL(")) {
			// The term is cut before the first level-1 marker of this depth (for example the
			// marker followed by "103" at depth 3), so a following operator and operand are not
			// taken into the name. The name is then evaluated as a string at depth + 1 with no
			// SELECT holder, column cache or RVAR values.
			String varName = evaluateString(
					CUtil.extractDelimited(
							"DYN_CTRL(",
							CUtil.substringBefore(expression_, tokenSeparator + "1" + CUtil.formatIntPadded(depth,2)),
							")",true),
					tempVars, depth + 1, 1, null, true, false, "", null, 0, null, 0);
		 	// An unknown control name counts as text; a found one is numeric only when
		 	// getControlKind reports 2 for its index.
		 	int nIndice = form.controls.findIdByName(varName);
		 	if (nIndice < 0) return false;
		 	return form.controls.getControlKind(CUtil.intToString(nIndice)) == 2;
	     }
		else if (CUtil.startsWithIgnoreCase(expression_,"VAR(")) {
			if (tempVars == null)
				return !(CDadosCarregados.defaultLibrary.valid[
				         CUtil.StringToInt(
				        	CUtil.extractDelimited("VAR(",expression_,")",false)
				         )]);
			else
				return !(tempVars.variaveisStringProject[
					      CUtil.StringToInt(
							 CUtil.extractDelimited("VAR(",expression_,")",false)
				          )]);
	    }
		else if (CUtil.startsWithIgnoreCase(expression_,"DYN_VAR(")) {
			String varName = evaluateString(
					CUtil.extractDelimited(
							"DYN_VAR(",
							CUtil.substringBefore(expression_, tokenSeparator + "1" + CUtil.formatIntPadded(depth,2)),
							")",true),
					tempVars, depth + 1, 1, null, true, false, "", null, 0, null, 0);
		 	// Dynamic names resolve against the run's sub-project prefix when tempVars is present,
		 	// else against the form's; a name that is not found counts as text.
		 	int nIndice = form.findVariableIndex(varName, false, tempVars != null? tempVars.subProjectPrefix : (form==null?"":form.subProjectPrefix));
			if (nIndice < 0) return false;
			if (tempVars == null)
				return !(CDadosCarregados.defaultLibrary.valid[nIndice]);
			else
				return !(tempVars.variaveisStringProject[nIndice]);
	    }
		else if (CUtil.startsWithIgnoreCase(expression_,"LVAR(")) 
			return !(form.localVariablesString[
			         CUtil.StringToInt(
					   CUtil.extractDelimited("LVAR(",expression_,")",false)
			         )]);
		else if (CUtil.startsWithIgnoreCase(expression_,"DYN_LVAR(")) {
			String varName = evaluateString(
					CUtil.extractDelimited(
							"DYN_LVAR(",
							CUtil.substringBefore(expression_, tokenSeparator + "1" + CUtil.formatIntPadded(depth,2)),
							")",true),
					tempVars, depth + 1, 1, null, true, false, "", null, 0, null, 0);
			int nIndice = form.findVariableIndex(varName, true, tempVars != null? tempVars.subProjectPrefix : (form==null?"":form.subProjectPrefix));
			if (nIndice < 0) return false;
			return !(form.localVariablesString[nIndice]);
	    }
		else if (CUtil.startsWithIgnoreCase(expression_,"PVAR("))
		{
			String tokenToFind;
			if (depth < 10)
				tokenToFind = tokenSeparator + "20" + CUtil.intToString(depth);
			else
				tokenToFind = tokenSeparator + "2" + CUtil.intToString(depth);
			// PVAR arguments are split on the level-2 marker: the sub-program name, then the
			// variable number. An empty name means the main program's variables, read the same way
			// as VAR(n).
			CMyToken token = new CMyToken(CUtil.extractEnclosed("PVAR(",expression_,")"),tokenToFind);
			String subProg = token.GetNextToken();
			String xvarNumber = token.GetNextToken();
			if (subProg.equals(""))
			{
				// Master program PVAR
				if (tempVars == null)
			   		return !(CDadosCarregados.defaultLibrary.valid[CUtil.StringToInt(xvarNumber)]);
				else
					return !(tempVars.variaveisStringProject[CUtil.StringToInt(xvarNumber)]);
			}
			pelbero.scanner.StringArrayHolder variaveis = new pelbero.scanner.StringArrayHolder(null);
			pelbero.scanner.BooleanArrayHolder preenchidas= new pelbero.scanner.BooleanArrayHolder(null);
			// For a named sub-program the library is loaded into the two holders; when no flags
			// come back the term counts as text.
			CDadosCarregados.fillLibraryInfo(subProg, variaveis, preenchidas);
			if (preenchidas.flags == null) return false;
			return !preenchidas.flags[CUtil.StringToInt(xvarNumber)];
		}
		else if (CUtil.startsWithIgnoreCase(expression_,"RVAR(")) 
	    	return false;
		else if (expression_.indexOf('(') < 0)
		{
			// Bare words without a bracket are matched case-insensitively; the answer says whether
			// the constant is treated as a number or as text, e.g. ERRORCODE is numeric while
			// ERRORMSG and the folder constants are text. A bare word not in this list falls
			// through to the function checks and ends at the final return true.
			if (expression_.equalsIgnoreCase("TRUE")) return true;
			else if (expression_.equalsIgnoreCase("FALSE")) return true;
			else if (expression_.equalsIgnoreCase("YES")) return true;
		 	else if (expression_.equalsIgnoreCase("NO")) return true;
		 	else if (expression_.equalsIgnoreCase("ERRORCODE")) return true;
		 	else if (expression_.equalsIgnoreCase("ERRORMSG")) return false;
		 	else if (expression_.equalsIgnoreCase("IERRORCODE")) return false;
		 	else if (expression_.equalsIgnoreCase("ERRORACTIONID")) return true;
		 	else if (expression_.equalsIgnoreCase("ENTER")) return false;
		 	else if (expression_.equalsIgnoreCase("PI")) return true;
		 	else if (expression_.equalsIgnoreCase("CR")) return false;
		 	else if (expression_.equalsIgnoreCase("LF")) return false;
		 	else if (expression_.equalsIgnoreCase("TAB")) return false;
		 	else if (expression_.equalsIgnoreCase("DQUOTE")) return false;
		 	else if (expression_.equalsIgnoreCase("RECCONFIDENCE")) return true;
		 	else if (expression_.equalsIgnoreCase("RECACCURACY")) return true;
		 	else if (expression_.equalsIgnoreCase("RECORDCOUNT")) return true;
		 	else if (expression_.equalsIgnoreCase("CURRENTPLANE")) return true;
		 	else if (expression_.equalsIgnoreCase("LASTPLANE")) return true;
		 	else if (expression_.equalsIgnoreCase("KFOLDER")) return false;
		 	else if (expression_.equalsIgnoreCase("PFOLDER")) return false;
		 	else if (expression_.equalsIgnoreCase("SDFOLDER")) return false;
		 	else if (expression_.equalsIgnoreCase("PSDFOLDER")) return false;
		 	else if (expression_.equalsIgnoreCase("DFOLDER")) return false;
		 	else if (expression_.equalsIgnoreCase("TFOLDER")) return false;
		 	else if (expression_.equalsIgnoreCase("KEYPRESSED")) return true;
		 	else if (expression_.equalsIgnoreCase("CLICKEDCOLUMN")) return true;
		 	else if (expression_.equalsIgnoreCase("PRJ_VERSION")) return false;
		 	else if (expression_.equalsIgnoreCase("PRJ_NAME")) return false;
		 	else if (expression_.equalsIgnoreCase("DB_VERSION")) return false;
		 	else if (expression_.equalsIgnoreCase("K_VERSION")) return false;
		 	else if (expression_.equalsIgnoreCase("K_SIMULATOR")) return true;
		 	else if	(expression_.equalsIgnoreCase("POPUP")) return true;
		 	else if	(expression_.equalsIgnoreCase("CURRENTINDEX")) return true;
		 	else if (expression_.equalsIgnoreCase("TSEPARATOR")) 
				return false;
		 	else if (expression_.equalsIgnoreCase("DSEPARATOR")) 
				return false;
		 	else if (expression_.equalsIgnoreCase("CCY_DPLACES")) 
				return true;
		 	else if (expression_.equalsIgnoreCase("CCY_SYMBOL")) 
				return false;
		 	else if (expression_.equalsIgnoreCase("COMMANDLINE")) 
				return false;
		}
		// Functions are recognized by their name including the opening bracket, with one fixed
		// answer each. LENGTH( and FIND( are numeric while LEFT( and YEAR( are text, so YEAR(...)
		// compared with a number is compared as text.
		if (CUtil.startsWithIgnoreCase(expression_,"FIELD(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"COL_EXPORT(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"LEFT(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"MID(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"RIGHT(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"REPLACE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"UPPERCASE("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"LOWERCASE("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"EXTRACTSTRING("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"SETSTRING("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"STRINGCOUNT("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"COMPLETE("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"TRIM("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"YEAR(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"MONTH(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"DAY(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"WDAY(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"WNUMBER(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"ADDDAYS("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"SUBDAYS("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"DATEDIFF("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"DATESYS()"))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"DATETIMEDIFF("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"DATETIMEADD("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"DATETIMESUB("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"TIMEDIFF("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"HOUR("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"MINUTE("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"SECOND("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"TIMESYS()"))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"UTCTOLOCALTIME(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"LOCALTOUTCTIME(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"TICKCOUNT()"))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"GETGUID()"))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"ROUND("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"FLOOR("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"CEILING("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"DECPART("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"INTPART("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"POWER("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"NROOT("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"EXP("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"LOG("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"LOG10("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"COS("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"SIN("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"TAN("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"ACOS("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"ASIN("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"ATAN("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"ABS("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"DEGREETORADIAN("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"RADIANTODEGREE("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"RANDOM("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"SUM(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"LENGTH(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"FIND(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"CHARACT(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"ASCII(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"HEXTOSTRING(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"STRINGTOHEX(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"HEXTODECIMAL(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"DECIMALTOHEX(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"BINTODECIMAL(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"DECIMALTOBIN(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"BINTOHEX(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"HEXTOBIN(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"BITAND(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"BITOR(")) 
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"BITXOR("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"UTF8TOSTRING(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"STRINGTOUTF8(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"UTF7TOSTRING(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"STRINGTOUTF7(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"ANSITOSTRING(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"STRINGTOANSI(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"ENCODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"FULLENCODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"DECODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"BASE64ENCODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"BASE64DECODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"NUMTOSTRING("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"MASKNUMBER(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"VAL("))
			return true;
		else if (CUtil.startsWithIgnoreCase(expression_,"DATETOSTRING(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"TIMETOSTRING(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"MLTEXT("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"PMLTEXT("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"RESOURCE("))
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"LOOKUP(")) 
			return true; 
		else if (CUtil.startsWithIgnoreCase(expression_,"YESNO(")) 
			return true; 
		else if (CUtil.startsWithIgnoreCase(expression_,"FILEEXTRACTPART(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"URLENCODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"URLDECODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"XMLENCODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"XMLDECODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"JSONENCODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"JSONDECODE(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"LANGUAGEKALIPSOTOISO(")) 
			return false;
		else if (CUtil.startsWithIgnoreCase(expression_,"LANGUAGEISOTOKALIPSO(")) 
			return true;
		
		// Every name not listed, JULIAN( and any unknown function or bare word included, is
		// treated as numeric.
		return true; // We must return something!
	}

	
	/**
	 * Builds the column text for FIELD(table, field). The alias is prepended verbatim, so it must
	 * carry its own separator. Example: an empty alias, table ORDERS and field ID give
	 * "ORDERS"."ID" when quoted and ORDERS.ID when not.
	 */
	String buildFieldReference(
		String table,
		String fieldName,
		pelbero.scanner.StringHolder m_select,
	    boolean quoteFields,
	    boolean noLocks,
	    String m_tableAlias
		)
	{
		String fieldRef;

		// Add field to field list...
		if (quoteFields) {
		    fieldRef = m_tableAlias + '"' + table + "\"." + '"' + fieldName + '"';
		}
		else {
			fieldRef = m_tableAlias + table + "." + fieldName;
		}
		// Without a holder only the reference text is produced and no FROM list is touched.
		if (m_select != null) {
		    addFieldToSelect(m_select,table,quoteFields, noLocks,m_tableAlias);
		}
		return fieldRef;
	}

	/**
	 * Reads one translated label for CDadosCarregados.defaultLanguage from the prefix + "MFLBL"
	 * table, keyed by indexR. Both indexR and the prefix are spliced into the SQL text, so indexR
	 * is expected to be the numeric string its callers compute.
	 */
	String getMultiLanguageText(String indexR, String subProjectPrefix) {
		SqliteConnection conn = new SqliteConnection(CDadosCarregados.mainConnection);
	
	
		String querySQL =  "Select LBLVAL From " + subProjectPrefix + "MFLBL Where LBLIDL=" + CDadosCarregados.defaultLanguage
			+ " And LBLIDR=" + indexR;
		 // A failed query yields the text "#MultiLanguageText(n)#" with the index in it instead of
		 // a label.
		 if (conn.execute(querySQL) == false){
			 return "#MultiLanguageText(" + indexR + ")#"; // Error...
		 }
	
		// Only the first row's first column is used; no row at all yields "".
		conn.moveFirst();
		if (conn.isEof())
			return "";
	
		else
			return conn.getValue(0);
	}
	
	/**
	 * Resolves one term to its string value by testing its leading text in a fixed order: quoted
	 * literals, numbers, variables and controls, brackets, bare constants, then functions.
	 * bypassFlag chooses how brackets and leftover multi-token terms are evaluated: 3 as a
	 * condition, 2 as a number, any other value as a string. Function arguments are evaluated at
	 * depth + 1 so their markers carry the next depth.
	 */
	String evaluateTerm(
		String condition_,
		TempVars tempVars,
		int depth,
		int bypassFlag,
		pelbero.scanner.StringHolder m_select,
	    boolean quoteFields,
	    boolean noLocks,
	    String m_tableAlias,
		CacheSlot[] colsTokenItem,
		int nColors,
		String[] varsR,
		int nVarsR
	){
		// answer starts as the term's own text; it is what comes back when nothing below matches,
		// or when a PVAR library has no values.
		String answer = condition_; // In case we don't find anything....	

		// A quoted literal loses its first and last characters, with no unescaping: 'abc' gives
		// abc. The last character is dropped whatever it is.
		if (condition_.startsWith("\"")) // String term
		{ 
			return CUtil.midChars(condition_, 1, condition_.length()-2);
		}
		else if (condition_.startsWith("'"))
		{ 
			 return CUtil.midChars(condition_, 1, condition_.length()-2);
		}
		else if (CUtil.isNumericPrefix(condition_, condition_.length())) // Numeric no need to microparse....
		{
			// A term whose whole text passes isNumericPrefix is already a number; computed results
			// such as "42" or "1" pass through repeated evaluation this way.
			return condition_;
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"TVAR("))
		{
			// Without a run's tempVars there are no temporary variables, so TVAR reads as "".
			if (tempVars == null) return "";
			String varNumber = CUtil.extractEnclosed("TVAR(",condition_,")");
			return tempVars.m_variaveis[CUtil.StringToInt(varNumber)];
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"CTRL("))
			return form.controls.getTextById(
			       CUtil.extractEnclosed("CTRL(",condition_,")")
				);
		else if (CUtil.startsWithIgnoreCase(condition_,"DYN_CTRL("))
		{
			// The name inside a DYN_ reference is itself an expression, evaluated as a string at
			// depth + 1 before the lookup. A miss posts an alert and yields "", so evaluation
			// carries on.
			String varName = CUtil.extractEnclosed("DYN_CTRL(",condition_,")");
			varName = evaluateString(
				varName, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			int nIndice = form.controls.findIdByName(varName);
			if (nIndice < 0)
			{
                CUtil.postAlertDialog("Error","Trying to dynamically access control with name \"" + varName + "\", but no control with that name was found!\r\nPlease contact your software vendor to solve this problem.",form, handler);
				return "";
			}
			return form.controls.getTextById(CUtil.intToString(nIndice));
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"VAR("))
		{
			// VAR(n) reads the run's project values when tempVars exists, otherwise the shared
			// defaultLibrary array; the index is the bracket text parsed with StringToInt.
			if (tempVars == null)
				return CDadosCarregados.defaultLibrary.names[
				        CUtil.StringToInt(
				        	CUtil.extractEnclosed("VAR(",condition_,")")
				        )];
			else
				return tempVars.variaveisProject[CUtil.StringToInt(CUtil.extractEnclosed("VAR(",condition_,")"))];
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"DYN_VAR("))
		{
			String varName = CUtil.extractEnclosed("DYN_VAR(",condition_,")");
			varName = evaluateString(
				varName, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			int nIndice = form.findVariableIndex(varName, false, tempVars != null? tempVars.subProjectPrefix : (form==null?"":form.subProjectPrefix));
			if (nIndice < 0)
			{
                CUtil.postAlertDialog("Error","Trying to dynamically access variable with name \"" + varName + "\", but no variable with that name was found!\r\nPlease contact your software vendor to solve this problem.",form, handler);
				return "";
			}
			if (tempVars == null)
				return CDadosCarregados.defaultLibrary.names[nIndice];
			else
				return tempVars.variaveisProject[nIndice];
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"LVAR("))
			return form.localVariables[CUtil.StringToInt(CUtil.extractEnclosed("LVAR(",condition_,")"))];
		else if (CUtil.startsWithIgnoreCase(condition_,"DYN_LVAR("))
		{
			String varName = CUtil.extractEnclosed("DYN_LVAR(",condition_,")");
			varName = evaluateString(
				varName, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			int nIndice = form.findVariableIndex(varName, true, tempVars != null? tempVars.subProjectPrefix : (form==null?"":form.subProjectPrefix));
			if (nIndice < 0)
			{
                CUtil.postAlertDialog("Error","Trying to dynamically access local variable with name \"" + varName + "\", but no local variable with that name was found!\r\nPlease contact your software vendor to solve this problem.",form, handler);
				return "";
			}
			return form.localVariables[nIndice];
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"PVAR("))
		{
			String tokenToFind;
			if (depth < 10)
				tokenToFind = tokenSeparator + "20" + CUtil.intToString(depth);
			else
				tokenToFind = tokenSeparator + "2" + CUtil.intToString(depth);
			CMyToken token = new CMyToken(CUtil.extractEnclosed("PVAR(",condition_,")"),tokenToFind);
			String subProg = token.GetNextToken();
			String xvarNumber = token.GetNextToken();
			// An empty sub-program means the main program, read as VAR(n) is. For a named
			// sub-program whose library yields no values, the term's own text is returned.
			if (subProg.equals("")) // Master program PVAR
				if (tempVars == null)
		     		return CDadosCarregados.defaultLibrary.names[CUtil.StringToInt(xvarNumber)];
				else
					return tempVars.variaveisProject[CUtil.StringToInt(xvarNumber)];
			pelbero.scanner.StringArrayHolder variaveis = new pelbero.scanner.StringArrayHolder(null);
			pelbero.scanner.BooleanArrayHolder preenchidas= new pelbero.scanner.BooleanArrayHolder(null);
			CDadosCarregados.fillLibraryInfo(subProg, variaveis, preenchidas);
			if (variaveis.values != null)
				return variaveis.values[CUtil.StringToInt(xvarNumber)];
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"RVAR(")) 
		{
			// RVAR indexes varsR, checked against nVarsR; a missing array or an index outside 0 to
			// nVarsR - 1 gives "".
			if (varsR != null)
			{
				int nIndice;
				nIndice = CUtil.StringToInt(CUtil.extractEnclosed("RVAR(",condition_,")"));
				if ((nIndice >=0) && (nIndice<nVarsR))
					return varsR[nIndice];
			}
			return "";
		}
		else if (CUtil.startsWithIgnoreCase(condition_,"(")) // Term in brackets
		{
			// A bracketed term is unwrapped and evaluated one level deeper in the mode the caller
			// asked for; as a condition it comes back as "1" or "0".
			if (bypassFlag == 3) // Condition
			{
				if (evaluateCondition(
					CUtil.extractEnclosed("(",condition_,")"), tempVars, depth + 1, colsTokenItem, nColors, varsR, nVarsR
				))
					return "1";
				else
					return "0";
			}
			else if (bypassFlag == 2) // Numeric expression
				return evaluateNumeric(
					CUtil.extractEnclosed("(",condition_,")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
				);
			else
				return evaluateString(
					CUtil.extractEnclosed("(",condition_,")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
				);
		}
		else if (condition_.indexOf('(') < 0) // Constants
		{
		 	// Bare words are constants matched case-insensitively. ENTER, CR, LF, TAB and DQUOTE
		 	// give control characters or a double quote; the folder constants come from the app's
		 	// data and project paths, android.os.Environment storage and the form's external-files
		 	// and cache directories. A bare word not listed here skips the bracket-based function
		 	// checks below, is still tested against POPUP and CURRENTINDEX, and otherwise comes
		 	// back unchanged unless it holds a marker.
		 	if (condition_.equalsIgnoreCase("TRUE")) return "1";
		 	else if (condition_.equalsIgnoreCase("FALSE")) return "0";
		 	else if (condition_.equalsIgnoreCase("YES")) return "1";
		 	else if (condition_.equalsIgnoreCase("NO")) return "0";
		 	else if (condition_.equalsIgnoreCase("ERRORCODE")){
		 		// The error constants read tempVars.errorState; with no run or no recorded error,
		 		// the codes read "0" and the texts read "".
		 		if (tempVars == null) return "0";
		 		pelbero.scanner.ResultInfo errorInfo = tempVars.errorState;
		 		if (errorInfo == null) return "0";  // There is no error!
		 		return CUtil.intToString(errorInfo.errorCode);
		 	}
		 	else if (condition_.equalsIgnoreCase("ERRORMSG")){
		 		if (tempVars == null) return "";
		 		pelbero.scanner.ResultInfo errorInfo = tempVars.errorState;
		 		if (errorInfo == null) return "";  // There is no error!
		 		return errorInfo.message;
		 	}
		 	else if (condition_.equalsIgnoreCase("IERRORCODE")){
		 		if (tempVars == null) return "";
		 		pelbero.scanner.ResultInfo errorInfo = tempVars.errorState;
		 		if (errorInfo == null) return "";  // There is no error!
		 		return errorInfo.data;
		 	}
		 	else if (condition_.equalsIgnoreCase("ERRORACTIONID")){
		 		if (tempVars == null) return "0";
		 		pelbero.scanner.ResultInfo errorInfo = tempVars.errorState;
		 		if (errorInfo == null) return "0";  // There is no error!
		 		return CUtil.intToString(errorInfo.index);
		 	}
		 	else if (condition_.equalsIgnoreCase("ENTER")) return "\r\n";
		 	else if (condition_.equalsIgnoreCase("PI")) 
		 		return CUtil.DoubleToString(CDadosCarregados.PI,25,20);
		 	else if (condition_.equalsIgnoreCase("CR")) return String.valueOf((char)13);
		 	else if (condition_.equalsIgnoreCase("LF")) return String.valueOf((char)10);
		 	else if (condition_.equalsIgnoreCase("TAB")) return String.valueOf((char)9);
		 	else if (condition_.equalsIgnoreCase("DQUOTE")) return String.valueOf((char)34);
		 	else if (condition_.equalsIgnoreCase("RECORDCOUNT")) {
		 		// RECORDCOUNT is "0" when there is no run or no record-count holder.
		 		if (tempVars == null) return "0";
		 		pelbero.scanner.IntHolder recordCount = tempVars.recordCount;
		 		if (recordCount == null) return "0";
		 		return CUtil.intToString(recordCount.value);
		 	}
		 	else if (condition_.equalsIgnoreCase("CURRENTPLANE")) 
		 		return CUtil.intToString(form.currentPlane);
		 	else if (condition_.equalsIgnoreCase("LASTPLANE")) 
		 		return CUtil.intToString(form.lastPlane);
		 	else if (condition_.equalsIgnoreCase("KFOLDER")) 
		 		return CDadosCarregados.appDataDir;
		 	else if (condition_.equalsIgnoreCase("PFOLDER")) 
		 		return CDadosCarregados.projectPath;
		 	else if (condition_.equalsIgnoreCase("SDFOLDER")) 
		 		return Environment.getExternalStorageDirectory().getAbsolutePath();
		 	else if (condition_.equalsIgnoreCase("PSDFOLDER")) 
		 		return form.getExternalFilesDir(null).getAbsolutePath();
		 	else if (condition_.equalsIgnoreCase("DFOLDER")) 
		 		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(); 
		 	else if (condition_.equalsIgnoreCase("TFOLDER")) 
		 		return form.getCacheDir().getAbsolutePath();
		 	else if (condition_.equalsIgnoreCase("TSEPARATOR")) 
				return CDadosCarregados.thousandSeparator;
		 	else if (condition_.equalsIgnoreCase("DSEPARATOR")) 
				return CDadosCarregados.decimalSeparator;
		 	else if (condition_.equalsIgnoreCase("CCY_DPLACES")) 
				return CUtil.intToString(CDadosCarregados.currencyDecimalPlaces);
		 	else if (condition_.equalsIgnoreCase("CCY_SYMBOL")) 
				return CDadosCarregados.currencySymbol;
		 	else if (condition_.equalsIgnoreCase("COMMANDLINE")) 
				return CDadosCarregados.commandLine;
		 	else if (condition_.equalsIgnoreCase("KEYPRESSED")) 
				return CUtil.intToString(CDadosCarregados.lastKeyCode);
		 	else if (condition_.equalsIgnoreCase("CLICKEDCOLUMN"))
				return CUtil.intToString(CDadosCarregados.clickedColumn);
		 	else if (condition_.equalsIgnoreCase("PRJ_VERSION"))
		 	{
                // PRJ_VERSION and DB_VERSION are read from the main database on each use through a
                // new connection wrapper, whose results are freed before the value is returned.
                SqliteConnection conn = new SqliteConnection(CDadosCarregados.mainConnection);
                String aux = CUtil.readMainParameter(conn,"PRJ_VERSION",null);
                conn.freeResults();
                return aux;
		 	}
		 	else if (condition_.equalsIgnoreCase("PRJ_NAME"))
				return CDadosCarregados.projectCode;
		 	else if (condition_.equalsIgnoreCase("DB_VERSION"))
            {
                SqliteConnection conn = new SqliteConnection(CDadosCarregados.mainConnection);
                String aux = CUtil.readMainParameter(conn,"DB_VERSION",null);
                conn.freeResults();
                return aux;
   		 	}
   		 	else if (condition_.equalsIgnoreCase("K_VERSION"))
               return "V6.1.4 2026-07-01";
   		 	else if (condition_.equalsIgnoreCase("K_SIMULATOR"))
               return "0";
		 }

		// From here on the term is a function call; its arguments are separated by level-2 markers
		// of the current depth, e.g. the marker followed by "203" at depth 3.
		String tokenToFind;
		if (depth < 10)
			tokenToFind = tokenSeparator + "20" + CUtil.intToString(depth);
		else
			tokenToFind = tokenSeparator + "2" + CUtil.intToString(depth);

		if (CUtil.startsWithIgnoreCase(condition_, "FIELD(")) 
		{
			// FIELD arguments are not evaluated: both are used as literal names, and the result is
			// SQL column text from buildFieldReference.
			CMyToken token = new CMyToken(CUtil.extractEnclosed("FIELD(",condition_,")"),tokenToFind);
			String xtable = token.GetNextToken();
			String xfieldname = token.GetNextToken();
			return buildFieldReference(xtable,xfieldname,m_select, quoteFields, noLocks, m_tableAlias);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "COL_EXPORT("))
		{
			// COL_EXPORT(column, line) takes 1-based numbers: column k reads colsTokenItem[k - 1]
			// and line n is passed to getCellValue as n - 1. A missing array or a column outside 1
			// to nColors gives ""; the line is not range-checked here.
			if (colsTokenItem == null)
				return "";
			CMyToken token = new CMyToken(CUtil.extractEnclosed("COL_EXPORT(",condition_,")"),tokenToFind);
			String sval = token.GetNextToken();
			int nCol = CUtil.StringToInt(sval);
			sval = token.GetNextToken();
			int nLine = CUtil.StringToInt(sval);
			if ((nCol < 1) || (nCol > nColors))
				return "";
			CacheSlot ti = colsTokenItem[nCol-1];
			return CUtil.getCellValue(ti, nLine - 1);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "LEFT("))
		{
			int len;
			CMyToken token = new CMyToken(CUtil.extractEnclosed("LEFT(",condition_,")"),tokenToFind);
			String xstring1 = token.GetNextToken();
			String xstring2 = token.GetNextToken();
			// The text argument is evaluated as a string, so FIELD references inside still reach
			// m_select, and the count as a number; RIGHT below follows the same pattern.
			String xstring3 = evaluateString(xstring1, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); // "FIELD(" etc. computation....
			len = CUtil.StringToInt(evaluateNumeric(
				xstring2, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			return CUtil.leftChars(xstring3, len);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "MID("))
		{
			int start, len;
			CMyToken token = new CMyToken(CUtil.extractEnclosed("MID(",condition_,")"),tokenToFind);
			String xstring1 = token.GetNextToken();
			String xstring3 = evaluateString(xstring1, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); // "FIELD(" etc. computation....
			start = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			len = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
					));
			// MID takes a 1-based start: MID("abcdef", 2, 3) turns the start into 1 and returns
			// "bcd". A start below 1 is clamped to the first character, and a negative length
			// returns everything from the start on.
			start--;
			if (start < 0) start = 0;
			if (len < 0)
		          return CUtil.substringFrom(xstring3, start);
		        else
		            return CUtil.midChars(xstring3, start, len);

		}
		else if (CUtil.startsWithIgnoreCase(condition_, "RIGHT("))
		{
			int len;
			CMyToken token = new CMyToken(CUtil.extractEnclosed("RIGHT(",condition_,")"),tokenToFind);
			String xstring1 = token.GetNextToken();
			String xstring2 = token.GetNextToken();
			String xstring3 = evaluateString(xstring1, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); // "FIELD(" etc. computation....
			len = CUtil.StringToInt(evaluateNumeric(
				xstring2, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			return CUtil.rightChars(xstring3, len);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "REPLACE("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("REPLACE(", condition_, ")"), tokenToFind);
			String xstring1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xstring2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xstring3 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 
			// An empty search text returns the input. A one-character search with an empty
			// replacement removes every occurrence, one character to one character uses the char
			// overload, and all other cases replace every literal occurrence.
			if (xstring2.length() == 0)
			{
				return xstring1;
			}
			else if (xstring2.length() == 1)
			{
				if (xstring3.equals(""))
					return xstring1.replace(CUtil.leftChars(xstring2,1),"");
				else if (xstring3.length() == 1)
					return xstring1.replace(xstring2.charAt(0), xstring3.charAt(0));
				else
					return xstring1.replace(xstring2, xstring3);
			}
			else
				return xstring1.replace(xstring2, xstring3);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "UPPERCASE("))
			return evaluateString(
				CUtil.extractEnclosed("UPPERCASE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			).toUpperCase();
		else if (CUtil.startsWithIgnoreCase(condition_, "LOWERCASE("))
			return evaluateString(
					CUtil.extractEnclosed("LOWERCASE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			).toLowerCase();
		else if (CUtil.startsWithIgnoreCase(condition_, "EXTRACTSTRING("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("EXTRACTSTRING(", condition_, ")"), tokenToFind);
			String xstring1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nField = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			String xstring2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 
			if (xstring1 == null) return "";
			// Fields are numbered from 1 and passed 0-based, so EXTRACTSTRING(s, 2, ";") asks
			// getDelimitedFieldStr for index 1. An empty separator is replaced by a single space.
			if (xstring2 == null || xstring2.equals("")) xstring2 = " "; // Need something as collator...
			return CUtil.getDelimitedFieldStr(xstring1, nField - 1, xstring2);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "SETSTRING("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("SETSTRING(", condition_, ")"), tokenToFind);
			String xstring1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nField = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			String xstring2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 
			String xstring3 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 
			if (xstring1 == null) return "";
			if (xstring2 == null || xstring2.equals("")) xstring2 = " "; // Need something as collator...
			// SETSTRING uses the same 1-based field number and space default as EXTRACTSTRING, and
			// hands the new field text to padWithSeparator.
			return CUtil.padWithSeparator(xstring1, nField - 1, xstring2, xstring3);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "STRINGCOUNT("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("STRINGCOUNT(", condition_, ")"), tokenToFind);
			String xstring1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xstring2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 
			// Returns the count from countSubstring as decimal text.
			return CUtil.intToString(CUtil.countSubstring(xstring1, xstring2));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "COMPLETE("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("COMPLETE(", condition_, ")"), tokenToFind);
			String xstring = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xchar = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nLen = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			boolean pleft, pright;
			// The fourth and fifth arguments are the left and right padding flags. When the fourth
			// is absent the string is padded on the right only.
			String sval = token.GetNextToken();
			if (sval.equals("")) {
				pleft = false;
				pright = true;
			} else {
				pleft = CUtil.StringToInt(evaluateNumeric(
					sval, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
				)) != 0;
				pright = CUtil.StringToInt(evaluateNumeric(
					token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
				)) != 0;
			}
			if (xchar.length() == 0)
				xchar = " "; // Need at least one character to leftJustify/rightJustify with!
			// A string already at or beyond the target length comes back whole; it is not
			// shortened.
			if (xstring.length() >= nLen) 
				return xstring; // No need to do anything....
			if (pleft && (pright == false))
			{
				while (xstring.length() < nLen)
				{
					xstring = xchar + xstring;
				}
			}
			else if ((pleft == false) && pright)
			{
				while (xstring.length() < nLen)
				{
					xstring = xstring + xchar;
				}
			}
			else if (pleft && pright)
			{
				// Both-sides padding adds one pad on each end per pass and then keeps the leftmost
				// nLen characters, so an odd shortfall leaves the extra pad on the left:
				// COMPLETE("ab", "*", 5, 1, 1) builds "**ab**" and returns "**ab*".
				while (xstring.length() < nLen)
				{
					xstring = xstring + xchar;
					xstring = xchar + xstring;
				}
			}
			// leftChars trims any overshoot from multi-character pads: right-padding "ab" with
			// "xy" to 5 builds "abxyxy" and returns "abxyx". With both flags 0 no padding is done.
			return CUtil.leftChars(xstring,nLen);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "TRIM("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("TRIM(", condition_, ")"), tokenToFind);
			String xstring1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
		   	String xstring2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xstring3 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 

			// Each trim flag is on when it is TRUE or YES in any case, or exactly "1".
			if (xstring2.equalsIgnoreCase("TRUE") || xstring2.equalsIgnoreCase("YES") || xstring2.equals("1"))
			{
				xstring1 = CUtil.trimLeadingSpaces(xstring1);
			}
			if (xstring3.equalsIgnoreCase("TRUE") || xstring3.equalsIgnoreCase("YES") || xstring3.equals("1"))
			{
				xstring1 = CUtil.trimTrailingSpaces(xstring1);
			}
			return xstring1;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "YEAR("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("YEAR(", condition_, ")"), tokenToFind);
			String xdata = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nSize = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			// The code reads normalized dates as four year digits, two month digits and two day
			// digits. YEAR's second argument is how many trailing year digits to keep: 2 takes
			// characters 2 and 3 of the year, 4 the whole year.
			xdata = CUtil.normalizeDate(xdata);
			xdata = CUtil.midChars(xdata,4 - nSize, nSize);
			return xdata;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "MONTH("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("MONTH(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeDate(xdata);
			// MONTH and DAY take characters 4-5 and 6-7 of the normalized date, returned as
			// two-digit text.
			xdata = CUtil.midChars(xdata,4,2);
			return xdata;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DAY("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("DAY(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeDate(xdata);
			xdata = CUtil.midChars(xdata,6,2);
			return xdata;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "WDAY(")) // Weekday
		{
			String xdata = evaluateString(CUtil.extractEnclosed("WDAY(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeDate(xdata);
			return CUtil.intToString(CUtil.dayOfWeek(xdata));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "WNUMBER(")) // Week number
		{
			String xdata = evaluateString(CUtil.extractEnclosed("WNUMBER(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeDate(xdata);
			return CUtil.intToString(CUtil.weekNumber(xdata));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ADDDAYS("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("ADDDAYS(", condition_, ")"), tokenToFind);
			String xdata = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nDays = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			xdata = CUtil.normalizeDate(xdata);
			return CUtil.addDaysToDate(xdata, nDays);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "SUBDAYS("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("SUBDAYS(", condition_, ")"), tokenToFind);
			String xdata = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			// SUBDAYS reuses addDaysToDate with the day count negated.
			int nDays = -1 * CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			xdata = CUtil.normalizeDate(xdata);
			return CUtil.addDaysToDate(xdata, nDays);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DATEDIFF("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("DATEDIFF(", condition_, ")"), tokenToFind);
			String xdate1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xdate2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdate1 = CUtil.normalizeDate(xdate1);
			xdate2 = CUtil.normalizeDate(xdate2);
			// Both dates are normalized and the text from daysBetween is returned as it is.
			return CUtil.daysBetween(xdate1,xdate2);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "JULIAN("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("JULIAN(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeDate(xdata);
			return CUtil.intToString(CUtil.nextYear(xdata));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DATESYS()"))
		{
			pelbero.scanner.StringHolder xdata = new pelbero.scanner.StringHolder("");

			CUtil.fillNowDateTime(xdata, null);		
			return xdata.value;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DATETIMEDIFF("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("DATETIMEDIFF(", condition_, ")"), tokenToFind);
			String xdateTime1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xdateTime2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String tipo = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);

			// Each date-time is read as 8 date characters then 6 time characters, each part
			// normalized, and the Calendar fields are filled from the combined 14-digit text. The
			// month is reduced by one because Calendar months start at 0.
			String xdt1 = CUtil.normalizeDate(CUtil.leftChars(xdateTime1,8)) + CUtil.normalizeTime(CUtil.midChars(xdateTime1,8,6));
			String xdt2 = CUtil.normalizeDate(CUtil.leftChars(xdateTime2,8)) + CUtil.normalizeTime(CUtil.midChars(xdateTime2,8,6));

			Calendar cal1 = Calendar.getInstance();
			cal1.set(CUtil.StringToInt(CUtil.leftChars(xdt1,4)),
					CUtil.StringToInt(CUtil.midChars(xdt1,4,2)) - 1,
					CUtil.StringToInt(CUtil.midChars(xdt1,6,2)),
					CUtil.StringToInt(CUtil.midChars(xdt1,8,2)),
					CUtil.StringToInt(CUtil.midChars(xdt1,10,2)),
					CUtil.StringToInt(CUtil.midChars(xdt1,12,2))					
					);
			// Calendar.getInstance() starts at the current moment, so milliseconds are reset;
			// otherwise the two calendars, made at slightly different instants, would add stray
			// milliseconds to the difference.
			cal1.set(Calendar.MILLISECOND,0);

			Calendar cal2 = Calendar.getInstance();
			cal2.set(CUtil.StringToInt(CUtil.leftChars(xdt2,4)),
			   CUtil.StringToInt(CUtil.midChars(xdt2,4,2)) - 1,
			   CUtil.StringToInt(CUtil.midChars(xdt2,6,2)),
			   CUtil.StringToInt(CUtil.midChars(xdt2,8,2)),
			   CUtil.StringToInt(CUtil.midChars(xdt2,10,2)),
			   CUtil.StringToInt(CUtil.midChars(xdt2,12,2))					
			 );
			cal2.set(Calendar.MILLISECOND,0);

			long lDiff;
			// The difference is taken as an absolute value, so the order of the two arguments does
			// not matter.
			if (cal1.after(cal2))
				lDiff = cal1.getTimeInMillis() - cal2.getTimeInMillis();
			else
				lDiff = cal2.getTimeInMillis() - cal1.getTimeInMillis();

			long aux;
			// Units are S/SS seconds, M/MM/MI minutes, H/HH hours and D/DD days, each truncated by
			// integer division. Time/HHMMSS returns hours, minutes and seconds as two-digit
			// groups; any other unit returns days, hours, minutes and seconds. For 90,061 seconds
			// Time gives "250101" and the default gives "01010101".
			if ((tipo.equalsIgnoreCase("S")) || (tipo.equalsIgnoreCase("SS"))){
				aux = lDiff/1000;
				return CUtil.LongToString(aux);
			}
			else if ((tipo.equalsIgnoreCase("M")) || (tipo.equalsIgnoreCase("MM")) || (tipo.equalsIgnoreCase("MI"))){
				aux = lDiff/(1000*60);
				return CUtil.LongToString(aux);				
			}
			else if ((tipo.equalsIgnoreCase("H")) || (tipo.equalsIgnoreCase("HH"))){
				aux = lDiff/(1000*60*60);
				return CUtil.LongToString(aux);				
			}
			else if ((tipo.equalsIgnoreCase("D")) || (tipo.equalsIgnoreCase("DD"))){
				aux = lDiff/(1000*60*60*24);
				return CUtil.LongToString(aux);				
			}
			else if ((tipo.equalsIgnoreCase("Time")) || (tipo.equalsIgnoreCase("HHMMSS"))){
				// Hours are not wrapped at 24 here, so two days and one hour read "490000".
				aux = lDiff/1000; // Seconds
				long seconds = aux%60;
				aux = aux/60; // Minutes
				long minutes = aux%60;
				aux = aux/60; // Hours (not limited to a day)

				return CUtil.formatIntPadded((int)aux, 2) +
				 CUtil.formatIntPadded((int)minutes, 2) +
				 CUtil.formatIntPadded((int)seconds, 2);
			}
			else { // All
				aux = lDiff/1000; // Seconds
				long seconds = aux%60;
				aux = aux/60; // Minutes
				long minutes = aux%60;
				aux = aux/60; // Hours
				long hours = aux%24;
				aux = aux/24; // Days
				
				return CUtil.formatIntPadded((int)aux, 2) +
					   CUtil.formatIntPadded((int)hours, 2) +
					   CUtil.formatIntPadded((int)minutes, 2) +
					   CUtil.formatIntPadded((int)seconds, 2);
			}
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DATETIMEADD(") || CUtil.startsWithIgnoreCase(condition_, "DATETIMESUB("))
		{
			// The operation comes from the first 12 characters, which are exactly "DATETIMEADD("
			// or "DATETIMESUB(", as both names have 11 letters.
			boolean apply = CUtil.leftChars(condition_, 12).equalsIgnoreCase("DATETIMEADD(");

			CMyToken token;
			if (apply)
			    token = new CMyToken(CUtil.extractEnclosed("DATETIMEADD(", condition_, ")"), tokenToFind);
			else
			    token = new CMyToken(CUtil.extractEnclosed("DATETIMESUB(", condition_, ")"), tokenToFind);

			String xdateTime = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			String tipo = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			String val = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			// Characters 14 to 16, a millisecond part after the 14-digit date-time, are padded to
			// three digits and appended to the result unchanged; the arithmetic itself works in
			// whole seconds.
			String ms = CUtil.midChars(xdateTime, 14, 3);
			ms = CUtil.padNumericString(ms, 3);

			String xdt = CUtil.normalizeDate(CUtil.leftChars(xdateTime,8)) + CUtil.normalizeTime(CUtil.midChars(xdateTime,8,6));

			Calendar cal = Calendar.getInstance();
			cal.set(CUtil.StringToInt(CUtil.leftChars(xdt,4)),
			   CUtil.StringToInt(CUtil.midChars(xdt,4,2)) - 1,     
			   CUtil.StringToInt(CUtil.midChars(xdt,6,2)),         
			   CUtil.StringToInt(CUtil.midChars(xdt,8,2)),         
			   CUtil.StringToInt(CUtil.midChars(xdt,10,2)),        
			   CUtil.StringToInt(CUtil.midChars(xdt,12,2))	       					
			 );
			cal.set(Calendar.MILLISECOND,0);
			long lDiff;

			// The amount is in the unit named by the second argument and is converted to
			// milliseconds before it is added to or subtracted from the calendar.
			if ((tipo.equalsIgnoreCase("S")) || (tipo.equalsIgnoreCase("SS"))){
				lDiff = CUtil.StringToLong(val) * 1000;
				if (apply)
					cal.setTimeInMillis(cal.getTimeInMillis() + lDiff);
				else
					cal.setTimeInMillis(cal.getTimeInMillis() - lDiff);
			}
			else if ((tipo.equalsIgnoreCase("M")) || (tipo.equalsIgnoreCase("MM")) || (tipo.equalsIgnoreCase("MI"))){
				lDiff = CUtil.StringToLong(val) * 1000 * 60;
				if (apply)
					cal.setTimeInMillis(cal.getTimeInMillis() + lDiff);
				else
					cal.setTimeInMillis(cal.getTimeInMillis() - lDiff);
			}
			else if ((tipo.equalsIgnoreCase("H")) || (tipo.equalsIgnoreCase("HH"))){
				lDiff = CUtil.StringToLong(val) * 1000 * 60 * 60;
				if (apply)
					cal.setTimeInMillis(cal.getTimeInMillis() + lDiff);
				else
					cal.setTimeInMillis(cal.getTimeInMillis() - lDiff);
			}
			else if ((tipo.equalsIgnoreCase("D")) || (tipo.equalsIgnoreCase("DD"))){
				lDiff = CUtil.StringToLong(val) * 1000 * 60 * 60 * 24;
				if (apply)
					cal.setTimeInMillis(cal.getTimeInMillis() + lDiff);
				else
					cal.setTimeInMillis(cal.getTimeInMillis() - lDiff);
			}
			else if ((tipo.equalsIgnoreCase("Time")) || (tipo.equalsIgnoreCase("HHMMSS"))){
				// Time/HHMMSS reads the amount as HHMMSS: "010230" is 1 * 3600 + 2 * 60 + 30 =
				// 3750 seconds.
				lDiff = (CUtil.StringToLong(CUtil.leftChars(val,2)) * 60 * 60) + 
						(CUtil.StringToLong(CUtil.midChars(val,2,2)) * 60) + 
						CUtil.StringToLong(CUtil.midChars(val,4,2));
				lDiff = lDiff * 1000;
				if (apply)
					cal.setTimeInMillis(cal.getTimeInMillis() + lDiff);
				else
					cal.setTimeInMillis(cal.getTimeInMillis() - lDiff);
			}
			else {
				// Any other unit reads the amount as DDHHMMSS, with dt holding the HHMMSS part:
				// "01000100" is one day and one minute.
				String dt = CUtil.midChars(val, 2, 6);
				lDiff = (CUtil.StringToLong(CUtil.leftChars(val,2)) * 24 * 60 * 60) +
						(CUtil.StringToLong(CUtil.leftChars(dt,2)) * 60 * 60) +
						(CUtil.StringToLong(CUtil.midChars(dt,2,2)) * 60) +
						CUtil.StringToLong(CUtil.midChars(dt,4,2));
				lDiff = lDiff * 1000;
				if (apply)
					cal.setTimeInMillis(cal.getTimeInMillis() + lDiff);
				else
					cal.setTimeInMillis(cal.getTimeInMillis() - lDiff);
			}
			// The shifted calendar is formatted by formatDateTime and the carried millisecond text
			// is appended.
			String result = CUtil.formatDateTime(cal,false);
			result = result + ms;
			return result;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "TIMEDIFF("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("TIMEDIFF(", condition_, ")"), tokenToFind);
			String xtime1 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xtime2 = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xtime1 = CUtil.normalizeTime(xtime1);
			xtime2 = CUtil.normalizeTime(xtime2);
			// The later time is put first so the difference is never negative. Plain string
			// comparison orders them because normalized times are fixed-width digits, read at
			// positions 0, 2 and 4 by HOUR, MINUTE and SECOND.
			if (xtime1.compareTo(xtime2) < 0) {
				String x = xtime1;
				xtime1 = xtime2;
				xtime2 = x;
			}
			return CUtil.subtractTimes(xtime1,xtime2);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "HOUR("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("HOUR(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeTime(xdata);
			xdata = CUtil.leftChars(xdata,2);
			return xdata;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "MINUTE("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("MINUTE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeTime(xdata);
			xdata = CUtil.midChars(xdata,2,2);
			return xdata;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "SECOND("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("SECOND(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			xdata = CUtil.normalizeTime(xdata);
			xdata = CUtil.midChars(xdata,4,2);
			return xdata;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "TIMESYS()"))
		{
			pelbero.scanner.StringHolder xdata = new pelbero.scanner.StringHolder("");

			CUtil.fillNowDateTimeWithMillis(null, xdata);		
			return xdata.value;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "UTCTOLOCALTIME("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("UTCTOLOCALTIME(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String xdate = CUtil.leftChars(xdata,8);
			String xtime = CUtil.midChars(xdata,8,6);

			pelbero.scanner.StringHolder xdate1 = new pelbero.scanner.StringHolder("");
			pelbero.scanner.StringHolder xtime1 = new pelbero.scanner.StringHolder("");

			// The input is read as 8 date characters, 6 time characters and an optional
			// 3-character millisecond part. Only date and time are converted and the milliseconds
			// are appended unchanged; LOCALTOUTCTIME below does the same in the other direction.
			CUtil.gmtToLocalDateTime(xdate, xtime, xdate1, xtime1);

			// Append milliseconds...
			return xdate1.value + xtime1.value + CUtil.midChars(xdata,14,3);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "LOCALTOUTCTIME("))
		{
			String xdata = evaluateString(CUtil.extractEnclosed("LOCALTOUTCTIME(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); 
			String xdate = CUtil.leftChars(xdata,8);
			String xtime = CUtil.midChars(xdata,8,6);

			pelbero.scanner.StringHolder xdate1 = new pelbero.scanner.StringHolder("");
			pelbero.scanner.StringHolder xtime1 = new pelbero.scanner.StringHolder("");

			CUtil.convertLocalToUtc(xdate, xtime, xdate1, xtime1);

			// Append milliseconds...
			return xdate1.value + xtime1.value + CUtil.midChars(xdata,14,3);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "TICKCOUNT()"))
		{
			return CUtil.LongToString(CUtil.elapsedRealtimeMillis());
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "GETGUID()"))
		{
			return CUtil.randomUuid();
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ROUND("))
		{
			int len;
			CMyToken token = new CMyToken(CUtil.extractEnclosed("ROUND(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			String xlen = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xnumber = evaluateNumeric(xlen, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR);
			len = CUtil.StringToInt(xnumber);
			// ROUND passes its count as the decimal argument of DoubleToString and leaves the
			// rounding to that formatting.
			answer = CUtil.DoubleToString(xval, 25, len);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "FLOOR("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("FLOOR(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.floor(xval);
			answer = CUtil.DoubleToString(xval, 25, 0);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "CEILING("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("CEILING(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.ceil(xval);
			answer = CUtil.DoubleToString(xval, 25, 0);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DECPART("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("DECPART(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			xnumber = evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR);
			// DECPART returns the digits after '.' as text, not a fraction: "3.25" gives "25" and
			// "3.05" gives "05". A number without '.', or one ending in '.', gives "0".
			int nPos = xnumber.indexOf('.');
			if (nPos < 0) 
				answer = "0";
			else
			{
				answer = CUtil.substringFrom(xnumber,nPos+1);
			}
			if (answer.equals(""))
				answer = "0";
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "INTPART("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("INTPART(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			answer = evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR);
			// INTPART cuts the text at '.', so "-3.7" gives "-3": truncation toward zero rather
			// than a floor.
			int nPos = answer.indexOf('.');
			if (nPos >= 0) 
				answer = CUtil.leftChars(answer,nPos);
			if (answer.equals(""))
				answer = "0";
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "POWER("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("POWER(", condition_, ")"), tokenToFind);
			String xnumber1 = token.GetNextToken();
			String xnumber2 = token.GetNextToken();
			double xval1 = CUtil.StringToDouble(evaluateNumeric(xnumber1, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			double xval2 = CUtil.StringToDouble(evaluateNumeric(xnumber2, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval1 = java.lang.Math.pow(xval1,xval2);
			answer = CUtil.DoubleToString(xval1,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "NROOT("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("NROOT(", condition_, ")"), tokenToFind);
			String xnumber1 = token.GetNextToken();
			String xnumber2 = token.GetNextToken();
			double xval1 = CUtil.StringToDouble(evaluateNumeric(xnumber1, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			// The root degree is converted to an int before nthRoot is called, so a fractional
			// degree is not kept.
			int xval2 = CUtil.StringToInt(evaluateNumeric(xnumber2, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval1 = CUtil.nthRoot(xval1, xval2);
			answer = CUtil.DoubleToString(xval1,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "EXP("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("EXP(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.exp(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "LOG("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("LOG(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = Math.log(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "LOG10("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("LOG10(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.log10(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "COS("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("COS(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.cos(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "SIN("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("SIN(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.sin(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "TAN("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("TAN(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.tan(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ACOS("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("ACOS(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.acos(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ASIN("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("ASIN(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.asin(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ATAN("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("ATAN(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = java.lang.Math.atan(xval);
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ABS("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("ABS(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			if (xval < 0)
				xval = xval * -1;
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DEGREETORADIAN("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("DEGREETORADIAN(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			// The conversion uses CDadosCarregados.PI, the same value the PI constant returns, so
			// the two stay consistent.
			xval = xval * CDadosCarregados.PI;
			xval = xval / 180;
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "RADIANTODEGREE("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("RADIANTODEGREE(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			double xval = CUtil.StringToDouble(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xval = xval * 180;
			xval = xval / CDadosCarregados.PI;
			answer = CUtil.DoubleToString(xval,25,10);
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "RANDOM("))
		{
			long lVal1, lVal2;
			CMyToken token = new CMyToken(CUtil.extractEnclosed("RANDOM(", condition_, ")"), tokenToFind);
			String xnumber = token.GetNextToken();
			String xnumber1 = token.GetNextToken();

			lVal1 = CUtil.StringToLong(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			lVal2 = CUtil.StringToLong(evaluateNumeric(xnumber1, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			// Both bounds are evaluated as numbers, read as longs and handed to randomLongInRange.
			lVal1 = CUtil.randomLongInRange(lVal1, lVal2);
			return CUtil.LongToString(lVal1);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "SUM(")) 
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("SUM(",condition_,")"),tokenToFind);
			String fieldName = token.GetNextToken();
			// SUM expects CTRL(name) then COL_IND(expr): the control name is unwrapped from
			// CTRL(...) and the column index evaluated as a number before form.sumColumn adds up
			// that column.
			String colNum = CUtil.extractEnclosed("COL_IND(", token.GetNextToken(), ")");
			int nColumnIndex = CUtil.StringToInt(evaluateNumeric(
				colNum, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));

			fieldName = CUtil.extractEnclosed("CTRL(",fieldName,")");
			double dSum = form.sumColumn(fieldName, nColumnIndex);
			return CUtil.DoubleToString(dSum, 25, 10);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "LENGTH("))
		{
			String s = evaluateString(CUtil.extractEnclosed("LENGTH(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); // "FIELD(" etc. computation....
			// LENGTH counts the UTF-16 chars of the evaluated string.
			return CUtil.intToString(s.length());
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "FIND("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("FIND(",condition_,")"),tokenToFind);
			String xstring1 = token.GetNextToken();
			String xstring = evaluateString(xstring1, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR); // "FIELD(" etc. computation....
			String xchoice = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nStartPos = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			// FIND returns a 1-based position and "0" when absent, as indexOf's -1 plus 1 is 0. A
			// start beyond the end gives "0" and a start below 1 is clamped to 1. Example:
			// FIND("banana", "an", 3) searches from index 2 and returns "4".
			int nLen = xstring.length();
			if (nLen <= 0)
				return "0";
			else if (nStartPos > xstring.length()) 
			    return "0";// Beyond end of string
			else if (nStartPos < 1) nStartPos = 1;
			
			// A single NUL character is searched by char, so it is not confused with the
			// empty-search case that returns "0".
			if ((xchoice.length() == 1) && (xchoice.charAt(0) == 0))
				return CUtil.intToString(xstring.indexOf((char) 0, nStartPos - 1) + 1);
			if (xchoice.equals(""))
				return "0";
			return CUtil.intToString(xstring.indexOf(xchoice, nStartPos - 1) + 1);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "CHARACT(")) 
		{
			int xcode = CUtil.StringToInt(evaluateNumeric(
				CUtil.extractEnclosed("CHARACT(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			// Codes outside 0 to 255 are replaced by 0 before the character is made.
			if ((xcode < 0) || (xcode > 255)) 
				xcode = 0;
			return String.valueOf((char)xcode);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "ASCII(")) 
		{
			String xstring = evaluateString(
				CUtil.extractEnclosed("ASCII(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			); 
			if (xstring.length() <= 0) return "0";
			// Returns the UTF-16 code of the first character, which can exceed the 0 to 255 range
			// CHARACT accepts; an empty string gives "0".
			return CUtil.intToString((int)xstring.charAt(0));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "HEXTOSTRING("))
			return CUtil.hexToString(
				evaluateString(
					CUtil.extractEnclosed("HEXTOSTRING(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
				), false);
		else if (CUtil.startsWithIgnoreCase(condition_, "STRINGTOHEX("))
			return CUtil.stringToHexChars(
					evaluateString(
						CUtil.extractEnclosed("STRINGTOHEX(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "HEXTODECIMAL("))
			return CUtil.LongToString(
					CUtil.parseHexLong(
						evaluateString(
							CUtil.extractEnclosed("HEXTODECIMAL(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
					)));
		else if (CUtil.startsWithIgnoreCase(condition_, "DECIMALTOHEX("))
			return CUtil.toHex(
					CUtil.StringToLong(
						evaluateNumeric(
							CUtil.extractEnclosed("DECIMALTOHEX(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
					)));
		else if (CUtil.startsWithIgnoreCase(condition_, "BINTODECIMAL("))
			return CUtil.LongToString(
					CUtil.binaryStringToLong(
						evaluateString(
							CUtil.extractEnclosed("BINTODECIMAL(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
					)));
		else if (CUtil.startsWithIgnoreCase(condition_, "DECIMALTOBIN("))
			return CUtil.toBinaryString(
					CUtil.StringToInt(
						evaluateNumeric(
							CUtil.extractEnclosed("DECIMALTOBIN(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR						
					)));
		else if (CUtil.startsWithIgnoreCase(condition_, "BINTOHEX("))
			return CUtil.binaryToHex(
					evaluateString(
							CUtil.extractEnclosed("BINTOHEX(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "HEXTOBIN("))
			return CUtil.toBinaryPadded(
					evaluateString(
							CUtil.extractEnclosed("HEXTOBIN(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "BITAND("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("BITAND(", condition_, ")"), tokenToFind);	
			String xnumber = token.GetNextToken();
			// Both arguments are converted to int before the bitwise operation and the result is
			// printed as a signed decimal; BITOR and BITXOR below work the same way.
			int nVal = CUtil.StringToInt(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xnumber = token.GetNextToken();
			return CUtil.intToString(CUtil.StringToInt(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR)) & nVal);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "BITOR("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("BITOR(", condition_, ")"), tokenToFind);	
			String xnumber = token.GetNextToken();
			int nVal = CUtil.StringToInt(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xnumber = token.GetNextToken();
			return CUtil.intToString(CUtil.StringToInt(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR)) | nVal);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "BITXOR("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("BITXOR(", condition_, ")"), tokenToFind);	
			String xnumber = token.GetNextToken();
			int nVal = CUtil.StringToInt(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR));
			xnumber = token.GetNextToken();
			return CUtil.intToString(CUtil.StringToInt(evaluateNumeric(xnumber, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR)) ^ nVal);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "UTF8TOSTRING("))
			return CUtil.decodeAsUtf8(
					evaluateString(
						CUtil.extractEnclosed("UTF8TOSTRING(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "STRINGTOUTF8(")) 
			return CUtil.encodeUtf8Chars(
					evaluateString(
							CUtil.extractEnclosed("STRINGTOUTF8(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "UTF7TOSTRING(")) 
			return CUtil.decodeAsUtf7(
					evaluateString(
							CUtil.extractEnclosed("UTF7TOSTRING(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "STRINGTOUTF7("))
			return CUtil.encodeUtf7(
					evaluateString(
							CUtil.extractEnclosed("STRINGTOUTF7(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "ANSITOSTRING("))
			return CUtil.ansiToString(
					evaluateString(
							CUtil.extractEnclosed("ANSITOSTRING(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "STRINGTOANSI(")) 
			return CUtil.stringToAnsi( 
					evaluateString(
							CUtil.extractEnclosed("STRINGTOANSI(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		else if (CUtil.startsWithIgnoreCase(condition_, "ENCODE(")) 
			return CUtil.escapeString(
					evaluateString(
						CUtil.extractEnclosed("ENCODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					), false);
		else if (CUtil.startsWithIgnoreCase(condition_, "FULLENCODE(")) 
			return CUtil.escapeString(
					evaluateString(
						CUtil.extractEnclosed("FULLENCODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					), true); 
		else if (CUtil.startsWithIgnoreCase(condition_, "DECODE(")) 
		{
			return CUtil.expandControlTags(
				evaluateString(
					CUtil.extractEnclosed("DECODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
				));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "BASE64ENCODE(")) 
		{
			String xstring = evaluateString(
			    CUtil.extractEnclosed("BASE64ENCODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
		    );
			if (xstring.equals("")) 
	    		return xstring;
			// The string becomes bytes through CUtil.toByteArray and is encoded without line
			// breaks (NO_WRAP); an empty string is returned before encoding.
			byte[] aux = CUtil.toByteArray(xstring);
			String myBase64Version = Base64.encodeToString(aux, Base64.NO_WRAP);
			return myBase64Version;		
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "BASE64DECODE(")) 
		{
			String xstring = evaluateString(
				CUtil.extractEnclosed("BASE64DECODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
			);
			byte[] aux;
			try {
				// Base64.decode throws on malformed input; any exception yields "". Decoded bytes
				// are turned back into text by bytesToLatinString.
				aux = Base64.decode(xstring, Base64.DEFAULT);	
			} catch (Exception e) {
				return "";
			}
			xstring = CUtil.bytesToLatinString(aux,aux.length);
			return xstring;		
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "NUMTOSTRING(")) 
		{
			String xstring = evaluateNumeric(
				CUtil.extractEnclosed("NUMTOSTRING(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR 
			);
			// An empty numeric result is reported as "0".
			if (xstring.equals("")) xstring = "0";
	    	return xstring;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "MASKNUMBER(")) 
		{
			// MASKNUMBER arguments, in order: number, sign mode, thousands flag, thousands
			// separator, round flag, decimal places, decimal mark, zero-fill flag.
			CMyToken token = new CMyToken(CUtil.extractEnclosed("MASKNUMBER(", condition_, ")"), tokenToFind);	
			String xnumber = evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			);
			String xpositive = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nThousands = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			String xseparator = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nRound = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			int nCasas = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
			String xdecimal = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			int nZeros = CUtil.StringToInt(evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			));
				
			xpositive = CUtil.trimBothSides(xpositive); // Positive always/never/original format

			double dVal;
			// Rounding to nCasas happens only when the round flag is non-zero; otherwise the value
			// is formatted with DoubleToString's usual 10 decimals.
			if (nRound != 0)
				dVal = CUtil.roundToDecimals(CUtil.StringToDouble(xnumber),nCasas);
			else
				dVal = CUtil.StringToDouble(xnumber);
			String result = CUtil.DoubleToString(dVal,30,10);
			// The sign mode is matched case-insensitively as written: "Allways" prefixes "+" only
			// for values above zero, "Never" strips a leading minus, and any other text keeps the
			// sign as formatted.
			if (xpositive.equalsIgnoreCase("Allways"))
			{
				if (dVal > 0)
					result = "+" + result;
			}
			else if (xpositive.equalsIgnoreCase("Never"))
			{
				if (CUtil.leftChars(result,1).equals("-"))
					result = CUtil.substringFrom(result,1);
			}
			// With zero fill and a positive place count, the decimal part is padded with zeros to
			// nCasas digits: "12.5" with 2 places becomes "12.50", and "12" becomes "12.00".
			if ((nZeros != 0) && (nCasas > 0))
			{
				// Insert zeros
				String aux1;
				if (result.indexOf('.') < 0)
					aux1 = "";
				else
					aux1 = CUtil.getDelimitedField(result,1,'.'); // Get decimal portion only

				while (aux1.length() < nCasas)
				{
					aux1 = aux1 + "0";
				}

				if (result.indexOf('.') < 0)
					result = result + "." + aux1;
				else
					result = CUtil.getDelimitedField(result,0,'.') + "." + aux1;
			}
			
			// The sign is taken off before grouping so it is not counted as a digit, and it is put
			// back in front at the end.
			if (nThousands != 0)
			{
				// Insert thousand separators
				String signal = "";
				if ( (CUtil.leftChars(result,1).equals("-")) ||
				    (CUtil.leftChars(result,1).equals("+")) )
				{
					signal = CUtil.leftChars(result,1);
					result = CUtil.substringFrom(result,1);
				}
				String decimal;
				if (result.indexOf('.') < 0)
				    decimal = "";
				else
				{
					decimal = CUtil.getDelimitedField(result,1,'.');
					result = CUtil.getDelimitedField(result,0,'.');
				}
				String part = "";

				// Digits are grouped in threes from the right: "1234567" yields "567", then "234"
				// + sep + "567", then "1" + sep + "234" + sep + "567". The decimal part is
				// rejoined with xdecimal.
				while (result.equals("") == false)
				{
					if (part.equals(""))
						part = CUtil.rightChars(result,3);
					else
						part = CUtil.rightChars(result,3) + xseparator + part;
					result = CUtil.leftChars(result,result.length() - 3);
				}
					
				if (decimal.equals(""))
					return signal + part;
				else
					return signal + part + xdecimal + decimal;
			}
			else
			{
				// Without grouping, the '.' in the formatted number is replaced by the chosen
				// decimal mark.
				return result.replace(".", xdecimal);
			}
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "VAL(")) 
		{
			return CUtil.normalizeNumber(
					evaluateString(
						CUtil.extractEnclosed("VAL(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
					));
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "DATETOSTRING(")) 
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("DATETOSTRING(", condition_, ")"), tokenToFind);	
			String xdata = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String formato = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);

			// An empty format returns the date text as given.
			if (formato.equals(""))
				return xdata;
			else
				return CUtil.formatDateMask(xdata, formato);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "TIMETOSTRING(")) 
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("TIMETOSTRING(", condition_, ")"), tokenToFind);	
			String xdata = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);
			String formato = evaluateString(token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR);

			// An empty format returns the input; otherwise eight '0' characters are prefixed so
			// the time sits after an 8-character date part, where formatDateTimeMask reads the
			// time.
			if (formato.equals(""))
				return xdata;
			else
				return CUtil.formatDateTimeMask("00000000" + xdata, formato);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "MLTEXT(")) 
		{
			String sval = evaluateNumeric(
				CUtil.extractEnclosed("MLTEXT(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR 
			);
			String indexR;
			// An empty index becomes "0"; the prefix is the run's sub-project prefix, else the
			// form's, else "".
			if (sval.equals("")) indexR = "0";
			else indexR = sval;
			return getMultiLanguageText(indexR,
					tempVars == null ? (form==null ? "" : form.subProjectPrefix):
					                    tempVars.subProjectPrefix);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "PMLTEXT(")) 
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("PMLTEXT(", condition_, ")"), tokenToFind);	
			String sval = token.GetNextToken();
			String prefix;
			// An empty first argument uses the current sub-project prefix; a given name gets "."
			// appended, so "SUB" reads the table SUB.MFLBL.
			if (sval.equals(""))
			{
				if (tempVars == null)
					prefix = form == null ? "" : form.subProjectPrefix;
				else
					prefix = tempVars.subProjectPrefix;
			}
			else
				prefix = sval + "."; // Prefix given
			sval = evaluateNumeric(
				token.GetNextToken(), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR 
			);
			String indexR;
			if (sval.equals("")) indexR = "0";
			else indexR = sval;
			return getMultiLanguageText(indexR,prefix);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "RESOURCE("))
		{
			String sval = evaluateNumeric(
				CUtil.extractEnclosed("RESOURCE(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
			);
			// The numeric index is rebuilt into the text "RESOURCE(n)", with an empty value as 0,
			// and resolved by ResourceLoader against the current sub-project prefix.
			sval = "RESOURCE(" + (sval.equals("") ? "0" : sval) + ")";
			String prefix;
			if (tempVars == null)
				prefix = form == null ? "" : form.subProjectPrefix;
			else
				prefix = tempVars.subProjectPrefix;
			return ResourceLoader.resolveResourcePath(sval, prefix);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "LOOKUP("))
		{
			String tableName;
			String[] fields;
			String[] relations;
			boolean[] strRelationFlags;
			String[] strRelations;
			CMyToken token;
			
			String strLookup = CUtil.extractEnclosed("LOOKUP(", condition_, ")");
			// LOOKUP holds TBL(name) and then one triple per condition, so n conditions make 3n +
			// 1 parts and 3n markers. Two conditions give 7 parts and 6 markers; a marker count
			// that is not a multiple of 3, or fewer than 4 parts, returns "".
			int nTokens = CUtil.countSubstring(strLookup, tokenToFind);
			if ((nTokens + 1) < 4) return "";
			if ((nTokens % 3) != 0) return "";
			
			int nTables = nTokens / 3;
			
			fields = new String[nTables];
			relations = new String[nTables];
			strRelationFlags = new boolean[nTables];
			strRelations = new String[nTables];
			
			token = new CMyToken(strLookup, tokenToFind);

			// The TBL( and COL( wrappers are removed by extractEnclosed; each triple is
			// COL(field), relation, value.
			tableName = CUtil.extractEnclosed("TBL(", token.GetNextToken(), ")");
			for (int i=0; i < nTables; i++)
			{
				fields[i] = CUtil.extractEnclosed("COL(", token.GetNextToken(), ")");
				relations[i] = token.GetNextToken();
				String sval = token.GetNextToken();
				// Each value is typed with isNumericExpression and evaluated accordingly; the flag
				// travels with the value so form.lookup can tell numbers from text.
				strRelationFlags[i] = isNumericExpression(
					sval, tempVars, depth + 1
				);
				if (strRelationFlags[i])
					strRelations[i] = evaluateNumeric(
						sval, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
					);
				else
					strRelations[i] = evaluateString(
						sval, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
					);
			}
			String prefix;
			if (tempVars == null)
				prefix = form == null? "": form.subProjectPrefix;
			else
				prefix = tempVars.subProjectPrefix;
			// The relations go to form.lookup as written; its true or false is returned as "1" or
			// "0".
			if (form.lookup(tableName,
					   nTables, fields, relations,
					   strRelationFlags, strRelations, prefix))
				return "1";
			else
				return "0";
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "YESNO("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("YESNO(", condition_, ")"), tokenToFind);	
			String xvalue = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			String xcaption = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			String xtext = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			
			// The builder is set up on the calling thread; the buttons and the dialog itself are
			// created inside the action run through the handler.
			AlertDialog.Builder alert = new AlertDialog.Builder(form);
			alert.setIcon(android.R.drawable.ic_menu_help);
			if (xcaption.equals(""))
				alert.setTitle(" ");
			else
				alert.setTitle(xcaption);
			alert.setMessage(xtext);
			// Back presses and outside touches cannot dismiss the dialog, so the wait ends only
			// through one of the two buttons.
			alert.setCancelable(false);
			// Picks the button Enter presses: positive when the first argument is TRUE, YES or 1
			// in any case, else negative.
			final boolean captured = xvalue.equalsIgnoreCase("TRUE") || xvalue.equalsIgnoreCase("YES") || xvalue.equalsIgnoreCase("1");
			// -1 means no answer yet; the button listeners write 1 or 0 and the polling loop below
			// checks every 100 ms.
			final pelbero.scanner.IntHolder result = new pelbero.scanner.IntHolder(-1);

			// The dialog must be shown on the UI thread; this thread waits for the answer
			CUtil.runOnHandler(false, handler, new pelbero.scanner.Action() {
				@Override
				public void run() {
					// Button labels come from CDadosCarregados.statusMessages.
					alert.setPositiveButton(CDadosCarregados.statusMessages[54], new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.value = 1;
						}
					});
					alert.setNegativeButton(CDadosCarregados.statusMessages[52], new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.value = 0;
						}
					});
					
					final AlertDialog dialog = alert.create();
					// Enter on key-up clicks the default button chosen by captured, so one press
					// triggers one click.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				    {
				        @Override
				        public boolean onKey(DialogInterface dialogInterface, int keyCode,
				                KeyEvent event) {
				            if(keyCode==KeyEvent.KEYCODE_ENTER)
				            {
				                if(event.getAction()==KeyEvent.ACTION_UP)
				                {
				                    final View button;
				                    if (captured)
				                        button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				                    else
				                        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				                    if (button != null) button.callOnClick();
				                }
				            }
				            // Returning false leaves the key to the dialog's own handling as well.
				            return false;
				        }
				    });
					dialog.show();
				}
			});
			while (result.value < 0) CUtil.sleepMillis(100);
			// Returns "1" or "0". The calling thread sleeps in a loop until a button is pressed,
			// so this path relies on running on a thread other than the one that delivers the
			// button clicks.
			return CUtil.intToString(result.value);
		}
		else if (condition_.equalsIgnoreCase("POPUP"))
		{
			// POPUP reads tempVars.popup; with no run or no holder it is "0".
			if (tempVars == null)
				return "0";
			pelbero.scanner.IntHolder popup = tempVars.popup;
			if (popup == null)
				return "0";
			else
				return CUtil.intToString(popup.value);
		}
		else if (condition_.equalsIgnoreCase("CURRENTINDEX"))
		{
			if (tempVars == null)
				return "0";
			return CUtil.intToString(tempVars.currentIndex);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "FILEEXTRACTPART("))
		{
			CMyToken token = new CMyToken(CUtil.extractEnclosed("FILEEXTRACTPART(", condition_, ")"), tokenToFind);	
			String xname = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			String xwhat = evaluateString(
				token.GetNextToken(), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			// Backslashes are converted to forward slashes and the mode text is trimmed before
			// use.
			xname = CUtil.toForwardSlashes(xname);
			xwhat = CUtil.trimBothSides(xwhat);
			
			// The separator is '/' unless the converted name has no '/' but does contain '\'.
			char cSlash = '/';
			if ((xname.indexOf('/') < 0) && (xname.indexOf('\\') >= 0))
				cSlash = '\\';
			
			// PARENT_FOLDER returns everything before the last separator, e.g. "/a/b/report.pdf"
			// gives "/a/b"; a name without a separator gives "".
			if (xwhat.equalsIgnoreCase("PARENT_FOLDER"))
			{
				int nPos = xname.lastIndexOf(cSlash);
				if (nPos < 0) return "";
				answer = CUtil.leftChars(xname,nPos);
				return answer;
			}
			
			// Every other mode works on the last path segment only.
			int nPos = xname.lastIndexOf(cSlash);
			if (nPos >= 0) xname = CUtil.substringFrom(xname,nPos+1);
			
			answer = xname;
			// FILE_FULL_NAME and unknown modes return the whole segment; FILE_NAME cuts at the
			// last '.', giving "report", and FILE_EXTENSION returns what follows it, "pdf", or ""
			// without a dot.
			if (!xwhat.equalsIgnoreCase("FILE_FULL_NAME"))
			{
				nPos = xname.lastIndexOf('.');
				if (xwhat.equalsIgnoreCase("FILE_NAME"))
				{
					if (nPos >= 0) 
						answer = CUtil.leftChars(xname,nPos);
				}
				else if (xwhat.equalsIgnoreCase("FILE_EXTENSION"))
				{
					if (nPos >= 0) 
						answer = CUtil.substringFrom(xname,nPos+1);
					else
						answer = "";
				}
			}
			return answer;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "URLENCODE(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("URLENCODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
			);
			try {
				// URLEncoder encodes spaces as '+', which is turned into "%20"; on any exception
				// the input is returned unencoded.
				return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
			} catch (Exception e) { }
			return s;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "URLDECODE(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("URLDECODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
			);
			try {
				// URLDecoder turns '+' into a space and decodes %xx sequences; malformed input
				// falls back to the text as given.
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) { }
			return s;
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "XMLENCODE(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("XMLENCODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
			);
			return pelbero.xml.XmlCodec.encode(s);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "XMLDECODE(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("XMLDECODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			return pelbero.xml.XmlCodec.decode(s);
		}
		else if (CUtil.startsWithIgnoreCase(condition_, "JSONENCODE(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("JSONENCODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			return CUtil.escapeJsonString(s);
		} else if (CUtil.startsWithIgnoreCase(condition_, "JSONDECODE(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("JSONDECODE(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
			);
			return CUtil.jsonUnescapeString(s);
		} else if (CUtil.startsWithIgnoreCase(condition_, "LANGUAGEKALIPSOTOISO(")) {
			String sval = evaluateNumeric(
				CUtil.extractEnclosed("LANGUAGEKALIPSOTOISO(", condition_, ")"), tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR 
			);
			// Converts a numeric language code through CUtil.cachedString, an empty value counting
			// as 0; the reverse function below maps text back through findCachedIndex.
			return CUtil.cachedString(CUtil.StringToInt(sval.equals("") ? "0" :sval));
		} else if (CUtil.startsWithIgnoreCase(condition_, "LANGUAGEISOTOKALIPSO(")) {
			String s = evaluateString(
				CUtil.extractEnclosed("LANGUAGEISOTOKALIPSO(", condition_, ")"), tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR 
			);
			return CUtil.intToString(CUtil.findCachedIndex(s));
		}
		
    	// A term that matched nothing but still holds a marker is a whole sub-expression,
    	// evaluated one level deeper in the caller's mode: as a condition it becomes "1" or "0".
    	if (condition_.indexOf(tokenSeparator) >= 0) // Is really a concatenation term!
    	{
    		if (bypassFlag == 3) // Condition
    		{
    			if (evaluateCondition(
    				condition_, tempVars, depth + 1, colsTokenItem, nColors, varsR, nVarsR
    			))
    				return "1";
    			else
    				return "0";
    		}
            else if (bypassFlag == 2)
    			return evaluateNumeric(
    				condition_, tempVars, depth + 1, 2, colsTokenItem, nColors, varsR, nVarsR
    			);                                                   
    		else // Return string 
	    		return evaluateString(
	    			condition_, tempVars, depth + 1, 1, m_select, quoteFields, noLocks, m_tableAlias, colsTokenItem, nColors, varsR, nVarsR
	    		);
    	}

    	// Anything else comes back as its own text, e.g. an unknown bare word.
    	return answer;
	}

	/**
	 * Turns an expression into SQL text: a single VAR, LVAR, TVAR or PVAR reference returns the
	 * raw stored value; otherwise the text is split on spaces and each word is translated by
	 * translateToken and concatenated.
	 */
	String translateExpression(
		String xsql, 
		pelbero.scanner.StringHolder m_select,
	    boolean quoteFields,
	    boolean noLocks,
	    String m_tableAlias,
	    TempVars tempVars
	)
	{
		// The expression is trimmed first, so one made only of spaces yields "".
		xsql = CUtil.trimBothSides(xsql);
		if (xsql.equals("")) return "";
		
		// Character 5 and double quotes both become single quotes, so quoted text reaches SQL in
		// single-quote form.
		xsql = xsql.replace((char)5, '\'');
		xsql = xsql.replace('"', '\'');
		
		// The shortcut applies only to text without spaces whose first ')' is its last character;
		// other forms go through the tokenizer.
		if (xsql.indexOf(' ') < 0)
		{
			if (CUtil.startsWithIgnoreCase(xsql, "VAR"))
			{
				int aux = xsql.indexOf(")");
				if (aux == (xsql.length() - 1))
				{
					// Example: for "VAR(12)" the ')' is at 6 and midChars(4, 2) yields "12".
					xsql = CUtil.midChars(xsql,4,aux - 4);
					if (tempVars == null)
				    	return CDadosCarregados.defaultLibrary.names[CUtil.StringToInt(xsql)]; 
					else
						return tempVars.variaveisProject[CUtil.StringToInt(xsql)]; 
				}
			}
			else if (CUtil.startsWithIgnoreCase(xsql, "LVAR"))
			{
				int aux = xsql.indexOf(")");
				if (aux == (xsql.length() - 1))
				{
					xsql = CUtil.midChars(xsql,5,aux - 5);
					return form.localVariables[CUtil.StringToInt(xsql)];
				}
			}
			else if (CUtil.startsWithIgnoreCase(xsql, "TVAR"))
			{
				int aux = xsql.indexOf(")");
				if (aux == (xsql.length() - 1))
				{
					xsql = CUtil.midChars(xsql,5,aux - 5);
					if (tempVars == null)
						return "";
					else
						return tempVars.m_variaveis[CUtil.StringToInt(xsql)];
				}
			}
			else if (CUtil.startsWithIgnoreCase(xsql, "PVAR"))
			{
				int aux = xsql.indexOf(")");
				if (aux == (xsql.length() - 1))
				{
					// Example: for "PVAR(sub,3)" the comma is at 8, so the sub-program is
					// midChars(5, 3) = "sub" and the number is midChars(9, 1) = "3".
					aux = xsql.indexOf(",");
					String subProg = CUtil.midChars(xsql,5,aux-5);
					String xvarNumber = CUtil.midChars(xsql,aux+1,xsql.indexOf(")")-aux-1);
					if (subProg.equals("")) // Master program PVAR
						if (tempVars == null)
							return CDadosCarregados.defaultLibrary.names[CUtil.StringToInt(xvarNumber)];
						else
							return tempVars.variaveisProject[CUtil.StringToInt(xvarNumber)];

					pelbero.scanner.StringArrayHolder variaveis = new pelbero.scanner.StringArrayHolder(null);
					pelbero.scanner.BooleanArrayHolder preenchidas = new pelbero.scanner.BooleanArrayHolder(null);
					CDadosCarregados.fillLibraryInfo(subProg, variaveis, preenchidas);
					// When the sub-program has no values, the cleaned expression text is returned
					// as it stands.
					if (variaveis.values == null)
						return xsql;
					return variaveis.values[CUtil.StringToInt(xvarNumber)];
				}
			}
		}

		// FIELD( ... ) is treated as a quoted span so its contents stay in one token even if they
		// contain spaces.
		FieldReader pos = new FieldReader(xsql);
		pos.setSeparator(" ");
		pos.quoteOpen = "FIELD(";
		pos.quoteClose = ")";

		String xUnit;
		String xresult = "";
		
		while (pos.hasMoreTokens()) 
		{
			xUnit = pos.nextToken();
			// Plain words come back from translateToken wrapped in spaces, while references come
			// back bare, so a reference relies on its neighbouring words for spacing: "FIELD(T,A)
			// = VAR(1)" becomes "T.A" + " = " + the variable's SQL value.
			xresult += translateToken(
				xUnit, m_select, quoteFields, noLocks, m_tableAlias, tempVars
			);
		}
		return xresult;
	}

	/**
	 * Works on one word from translateExpression; prefixes are matched case-insensitively in the
	 * order shown.
	 */
	String translateToken(
		String token, 
		pelbero.scanner.StringHolder m_select,
	    boolean quoteFields,
	    boolean noLocks,
	    String m_tableAlias, 
	    TempVars tempVars
	)
	{
		// FIELD, VAR, LVAR, TVAR, CTRL and PVAR tokens are replaced by their SQL
		// equivalent; any other token is returned surrounded by spaces.

		if (token.equals("")) return "";

		if (CUtil.startsWithIgnoreCase(token,"FIELD"))
		{
			int aux = token.indexOf(",");
			// Example: "FIELD(ORD,ID)" has its comma at 9 and ')' at 12, so the table is
			// midChars(6, 3) = "ORD" and the field midChars(10, 2) = "ID".
			return buildFieldReference(
					CUtil.midChars(token,6,aux-6), 
					CUtil.midChars(token,aux+1,token.indexOf(")")-aux-1),
					m_select, quoteFields, noLocks, m_tableAlias
			);
		}

		if (CUtil.startsWithIgnoreCase(token,"VAR"))
		{
			String aux = CUtil.midChars(token,4,token.indexOf(")")-4);
			// getVariableSqlValue takes the number text and two flags: false, false for VAR and a
			// main-program PVAR; true, false for LVAR; false, true for TVAR.
			return form.getVariableSqlValue(aux,false,false,tempVars);
		}

		if (CUtil.startsWithIgnoreCase(token,"LVAR"))
		{
			String aux = CUtil.midChars(token,5,token.indexOf(")")-5);
			return form.getVariableSqlValue(aux,true,false,tempVars);
		}

		if (CUtil.startsWithIgnoreCase(token,"TVAR"))
		{
			String aux = CUtil.midChars(token,5,token.indexOf(")")-5);
			return form.getVariableSqlValue(aux,false,true,tempVars);
		}

		if (CUtil.startsWithIgnoreCase(token,"CTRL"))
		{
			String aux = CUtil.midChars(token,5,token.indexOf(")")-5);
			// CTRL(id) inserts what getControlText returns for that id, with no spaces added.
			return form.controls.getControlText(aux);
		}

		if (CUtil.startsWithIgnoreCase(token,"PVAR"))
		{
			int aux = token.indexOf(",");
			String subProg = CUtil.midChars(token,5,aux-5);
			String xvarNumber = CUtil.midChars(token,aux+1,token.indexOf(")")-aux-1);
			if (subProg.equals("")) // Master program PVAR
				return form.getVariableSqlValue(xvarNumber,false,false,tempVars);

			pelbero.scanner.StringArrayHolder variaveis = new pelbero.scanner.StringArrayHolder(null);
			pelbero.scanner.BooleanArrayHolder preenchidas = new pelbero.scanner.BooleanArrayHolder(null);
			CDadosCarregados.fillLibraryInfo(subProg, variaveis, preenchidas);
			// When the sub-program has no values the word is kept as written, wrapped in spaces
			// like any plain word.
			if (variaveis.values == null) return " " + token + " "; // Error
			aux = CUtil.StringToInt(xvarNumber);				
			// String values are put in single quotes with inner quotes doubled, so it's becomes
			// 'it''s'; other values are inserted as they are.
			if (preenchidas.flags[aux]) 
				token = "'" + variaveis.values[aux].replace("'", "''") + "'";
			else
				token = variaveis.values[aux];
			return token;				
		}

		return " " + token + " ";
	}

	/**
	 * Assigns value to a target, the same kinds of reference that evaluateTerm reads: TVAR(n)
	 * (needs tempVars), VAR(n) (the run's project variables, or the global ones without tempVars),
	 * LVAR(n) (the form's), PVAR(subproject, n), DYN_VAR/DYN_LVAR(name expression), CTRL(id) and
	 * DYN_CTRL(name expression) (the control's value, set on the UI thread; unless noRefresh, the
	 * page is laid out again). isString is kept as the variable's string flag. An empty or unknown
	 * target is ignored.
	 */
	public void setTarget(String target, String value, boolean isString, boolean noRefresh, TempVars tempVars)
	{
		if (target == null || target.equals("")) return;
		// The run's sub-project prefix when tempVars exists, else the form's, else ""; it is used
		// for name lookups and for LVAR and VAR writes.
		String prefix = tempVars != null ? tempVars.subProjectPrefix : (form == null ? "" : form.subProjectPrefix);
		if (CUtil.startsWithIgnoreCase(target, "TVAR("))
		{
			// TVAR writes go through setValueAt with the run's tempVars and are skipped when there
			// is no run.
			if (tempVars != null)
				CDadosCarregados.setValueAt(null, tempVars, CUtil.StringToInt(CUtil.extractEnclosed("TVAR(", target, ")")), value, true, isString, "");
		}
		else if (CUtil.startsWithIgnoreCase(target, "VAR("))
			setProjectVariable(CUtil.StringToInt(CUtil.extractEnclosed("VAR(", target, ")")), value, isString, tempVars, prefix);
		else if (CUtil.startsWithIgnoreCase(target, "DYN_VAR("))
		{
			// DYN_ names are evaluated at depth 2 with no SELECT holder, column cache or RVAR
			// values, so COL_EXPORT and RVAR inside a name read as "". An unknown name leaves
			// every variable unchanged.
			String name = evaluateString(CUtil.extractEnclosed("DYN_VAR(", target, ")"), tempVars, 2, 1, null, true, false, "", null, 0, null, 0);
			int n = form.findVariableIndex(name, false, prefix);
			if (n >= 0)
				setProjectVariable(n, value, isString, tempVars, prefix);
		}
		else if (CUtil.startsWithIgnoreCase(target, "LVAR("))
			CDadosCarregados.setValueAt(form, null, CUtil.StringToInt(CUtil.extractEnclosed("LVAR(", target, ")")), value, true, isString, prefix);
		else if (CUtil.startsWithIgnoreCase(target, "DYN_LVAR("))
		{
			String name = evaluateString(CUtil.extractEnclosed("DYN_LVAR(", target, ")"), tempVars, 2, 1, null, true, false, "", null, 0, null, 0);
			int n = form.findVariableIndex(name, true, prefix);
			if (n >= 0)
				CDadosCarregados.setValueAt(form, null, n, value, true, isString, prefix);
		}
		else if (CUtil.startsWithIgnoreCase(target, "PVAR("))
		{
			// PVAR arguments are split on the level-2 marker for depth 1 ("201"). An empty
			// sub-program is written like VAR with an empty prefix; a named one passes the
			// sub-program name as setValueAt's prefix.
			CMyToken token = new CMyToken(CUtil.extractEnclosed("PVAR(", target, ")"), tokenSeparator + "201");
			String subProg = token.GetNextToken();
			int n = CUtil.StringToInt(token.GetNextToken());
			if (subProg.equals(""))
				setProjectVariable(n, value, isString, tempVars, "");
			else
				CDadosCarregados.setValueAt(null, null, n, value, true, isString, subProg);
		}
		else if (CUtil.startsWithIgnoreCase(target, "CTRL(") || CUtil.startsWithIgnoreCase(target, "DYN_CTRL("))
		{
			int id;
			if (CUtil.startsWithIgnoreCase(target, "CTRL("))
				id = CUtil.StringToInt(CUtil.extractEnclosed("CTRL(", target, ")"));
			else
				id = form.controls.findIdByName(evaluateString(CUtil.extractEnclosed("DYN_CTRL(", target, ")"), tempVars, 2, 1, null, true, false, "", null, 0, null, 0));
			// A missing control, whose id is negative, makes the call a no-op.
			if (id < 0) return;
			// Copies into final locals so the UI-thread action can capture them.
			final int controlId = id;
			final String text = value;
			final boolean refresh = !noRefresh;
			// Controls are views: they are changed on the UI thread.
			CUtil.runOnHandler(true, handler, new pelbero.scanner.Action()
			{
				public void run()
				{
					// updateAll runs after the text change inside the same action, so the new
					// layout sees the new value.
					form.controls.setTextById(controlId, text);
					if (refresh)
						form.controls.updateAll();
				}
			});
		}
	}

	/**
	 * VAR(n): the run's project variables when it has them (as evaluateTerm reads them), else the
	 * project's table of the given prefix.
	 */
	void setProjectVariable(int n, String value, boolean isString, TempVars tempVars, String prefix)
	{
		if (tempVars != null && tempVars.variaveisProject != null)
		{
			// Value and string flag are written at the same index, keeping evaluateTerm (which
			// reads variaveisProject) and isNumericExpression (which reads variaveisStringProject)
			// in step.
			tempVars.variaveisProject[n] = value;
			tempVars.variaveisStringProject[n] = isString;
		}
		else
			CDadosCarregados.setValueAt(null, null, n, value, true, isString, prefix);
	}

	/**
	 * Takes the handler from the form, so form must not be null here.
	 */
	public ActionContext(CMyFormDlg form) {
		this.form = form; 
		this.handler = form.handler;	}

    /**
     * Uses the given handler instead of the form's, for callers that run UI work through another
     * handler.
     */
    public ActionContext(CMyFormDlg form, Handler handler) {
        this.form = form;
        this.handler = handler;
    }

}
