/*
 * A RadioButton that carries an int slot field. init is an empty hook that the constructor calls
 * after the superclass setup.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.widget.RadioButton;

public class SetupRadioButton extends RadioButton
{
	int slot;
	
	public SetupRadioButton(Context iiCtxt) {
		super(iiCtxt);
		init();
	}

	public void init() // Pseudo-constructor
	{
	}

}
