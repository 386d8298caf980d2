/*
 * Groups regular, bold, italic and bold-italic Typeface references, each null until it is
 * assigned.
 */
package com.milerel.kclientlibv60;

import android.graphics.Typeface;

/**This class holds a set of four variations of the same font face. */
class TypefaceSet
{
	Typeface regularTypeface = null;
	Typeface boldTypeface = null;
	Typeface italicTypeface = null;
	Typeface boldItalicTypeface = null;
}
