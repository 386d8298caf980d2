/*
 * Groups temporary values for a run: a 100-slot string array with a parallel 100-slot boolean
 * array, error state, record-count and popup holders, a current index, a sub-project prefix and
 * project-level arrays.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.IntHolder;
import pelbero.scanner.ResultInfo;
import client.sysdev.action.BreakPointAction;

public class TempVars {
	
	public String[] m_variaveis = new String[100];
	public boolean[] m_variaveisString = new boolean[100];
	public ResultInfo errorState = null;
	public IntHolder recordCount = null;
	public IntHolder popup = null;
	public int currentIndex = 0;

	public String subProjectPrefix = "";
	public String[] variaveisProject = null;
	public boolean[] variaveisStringProject = null;
	
	public BreakPointAction debuggerActionsContext = null;
	
}
