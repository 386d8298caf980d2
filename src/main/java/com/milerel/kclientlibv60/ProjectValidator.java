/*
 * Checks only that a project code is given and that its definition file exists as a regular file.
 */
package com.milerel.kclientlibv60;

import java.io.File;

/**
 * Checks a project before it is opened or a shortcut is made for it (KClientDlg.openProject,
 * KClientDlg.createShortcut). A project is the folder <filesDir>/NAME holding NAME.KPR.
 */
public class ProjectValidator
{
	/**
	 * Returns "" when the project can be opened, otherwise the message to show.
	 */
	public static String validate(String projectCode, String fileCode)
	{
		if (projectCode.equals(""))
			return "No project specified!";

		// The path is built with backslashes and then converted. For example, project ABC with
		// file code ABC gives appDataDir/ABC/ABC.KPR.
		File definition = new File(CUtil.toForwardSlashes(CDadosCarregados.appDataDir + "\\" + projectCode + "\\" + fileCode + ".KPR"));
		if (!definition.isFile())
			return "Project \"" + projectCode + "\" not found!";

		return "";
	}
}
