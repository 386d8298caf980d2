/*
 * Checks ActionContext's evaluation of the action language using ScriptTestBase's form and
 * helpers. expr, cmp and str build expression text. setTarget assigns temporary, local and project
 * variables. evaluateNumeric, evaluateString, evaluateCondition and translateExpression then read
 * those variables back through the same TempVars.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the action language that ActionContext evaluates and assigns.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionContextTest extends ScriptTestBase
{
	@Test
	public void typesDecideOperatorsAndComparisons() throws Exception
	{
		ActionContext ac = new ActionContext(form, form.handler);
		// prepareVars(null) gives the run's TempVars, which setTarget and the evaluate calls take
		// to resolve TVAR.
		TempVars tv = new CommandHandlers(form.handler, form).prepareVars(null);
		// TVAR(1) and LVAR(1) both receive 7. The sums below show TVAR(1) added as a number, 7 + 3
		// = 10, and LVAR(1) joined as text, "7" + "3" = "73".
		ac.setTarget("TVAR(1)", "7", false, false, tv);
		ac.setTarget("LVAR(1)", "7", true, false, tv);
		ac.setTarget("VAR(2)", "abc", true, false, tv);

		// the left operand's type decides: numbers add, strings are joined
		assertEquals("10", ac.evaluateNumeric(expr("TVAR(1)", "+", "3"), tv, 1, 2, null, 0, null, 0));
		assertEquals("73", ac.evaluateString(expr("LVAR(1)", "+", "3"), tv, 1, 1, null, true, false, "", null, 0, null, 0));
		// numeric comparison for numbers, text comparison for strings
		assertTrue(ac.evaluateCondition(cmp("10", ">", "9"), tv, 1, null, 0, null, 0));
		// Quoted with str, "10" > "9" is false, because text compares character by character and
		// '1' sorts before '9'.
		assertFalse(ac.evaluateCondition(cmp(str("10"), ">", str("9")), tv, 1, null, 0, null, 0));
		// AND / OR fold from left to right
		String and = "\u0011401AND\u0011401", or = "\u0011401OR\u0011401";
		// 7 = 7 is true but abc = x is false, so the AND gives false.
		assertFalse(ac.evaluateCondition(cmp("TVAR(1)", "=", "7") + and + cmp("VAR(2)", "=", str("x")), tv, 1, null, 0, null, 0));
		// Folded from the left, (true AND false) OR (abc = abc) becomes false OR true, which is
		// true.
		assertTrue(ac.evaluateCondition(cmp("TVAR(1)", "=", "7") + and + cmp("VAR(2)", "=", str("x")) + or + cmp("VAR(2)", "=", str("abc")), tv, 1, null, 0, null, 0));
		// functions take their arguments at the next depth
		assertEquals("ab", ac.evaluateString("LEFT(VAR(2)\u00112012)", tv, 1, 1, null, true, false, "", null, 0, null, 0));
		// a project variable set through the run's variables is the project's own
		assertEquals("abc", CDadosCarregados.defaultLibrary.names[2]);
	}

	@Test
	public void sqlTextKeepsAQuotedValueWithADoubledQuote() throws Exception
	{
		ActionContext ac = new ActionContext(form, form.handler);
		TempVars tv = new CommandHandlers(form.handler, form).prepareVars(null);
		// a quoted value with a doubled quote stays one token, as written
		assertEquals(" NAME  =  'Ann O''Neil' ", ac.translateExpression("NAME = 'Ann O''Neil'", null, true, false, "", tv));
	}
}
