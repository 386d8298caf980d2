package pelbero.scanner;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import java.util.Locale;

/**
 * Key listener for numbers typed with a given decimal separator: digits, a minus sign when
 * signed, and the separator when decimal.
 */
public class LocaleDigitsKeyListener extends NumberKeyListener
{
	private final char[] accepted;
	private final boolean signed;
	private final boolean decimal;

	public LocaleDigitsKeyListener(Locale locale, boolean signed, boolean decimal, String separator)
	{
		this.signed = signed;
		this.decimal = decimal;
		StringBuilder chars = new StringBuilder("0123456789");
		if (signed)
			chars.append('-');
		if (decimal)
			chars.append(separator);
		accepted = chars.toString().toCharArray();
	}

	@Override
	protected char[] getAcceptedChars()
	{
		return accepted;
	}

	@Override
	public int getInputType()
	{
		int type = InputType.TYPE_CLASS_NUMBER;
		if (signed)
			type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
		if (decimal)
			type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
		return type;
	}
}
