/*
 * Adapter that shows the labels of a ListBoxControl as single TextViews. getView rebuilds each row
 * from the owner's current state on every call: text, height per orientation, colours for the
 * selected, alternate or plain row, typeface and scaled font size. The row count comes from the
 * owner's itemCount.
 */
package com.milerel.kclientlibv60;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ItemListAdapter extends BaseAdapter
{
	private final ListBoxControl owner;

	public ItemListAdapter(final ListBoxControl owner)
	{
		this.owner = owner;
	}

	@Override
	public String getItem(int i)
	{
		// Throws if i is past the end of itemLabels; getView guards the same lookup.
		String itemString = owner.itemLabels[i];

		return itemString;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		TextView textView = (TextView)view;

		// A recycled view is reused. That is why every property below is set again on each call.
		if (textView == null)
			textView = new TextView(owner.form);

		try
		{
			textView.setText(owner.itemLabels[i]);
		}
		catch (Exception e)
		{
			// Any failure to read the label, such as an index past the array, leaves the row blank
			// instead of breaking the list.
			textView.setText("");
		}

		// Reset on every call, so a recycled view that autoSize made multi-line becomes
		// single-line again.
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		// row height for the current layout, if set
		int height = owner.viewLocation[((owner.form).orientation)];

		// A value of zero or less keeps the TextView's own height.
		if (height > 0)
			textView.setHeight(height);

		if (owner.hasMargins)
		{
			if (owner.autoSize)
			{
				textView.setSingleLine(false);
			}

			// The selected row takes marginBottom2 as text colour and marginRight2 as background.
			if (i == owner.selectedIndex)
			{
				textView.setTextColor(owner.marginBottom2);
				textView.setBackgroundColor(owner.marginRight2);
			}
			else
			{
				// Odd rows use marginTop2 and even rows marginLeft2; for example, row 3 gets
				// marginTop2.
				textView.setTextColor(CUtil.parseColorOrBlack(owner.foregroundColor, owner.form.subProjectPrefix));

				// alternate row colors
				if ((i % 2) != 0)
					textView.setBackgroundColor(owner.marginTop2);
				else
					textView.setBackgroundColor(owner.marginLeft2);
			}
		}
		else
		{
			if (i == owner.selectedIndex)
			{
				// Without margins, the selected row is white text on a fixed blue.
				textView.setTextColor(Color.rgb(255, 255, 255));
				textView.setBackgroundColor(Color.rgb(51, 153, 255));
			}
			else
			{
				textView.setTextColor(CUtil.parseColorOrBlack(owner.foregroundColor, owner.form.subProjectPrefix));
				textView.setBackgroundColor(owner.backColor);
			}
		}

		textView.setTypeface(owner.typeface, owner.styleFlags);

		// The font size comes from the owner's per-orientation dimensions, scaled by the form and
		// set in CDadosCarregados.textSizeUnit.
		textView.setTextSize(com.milerel.kclientlibv60.CDadosCarregados.textSizeUnit, owner.form.scaleFontSize(owner.dimensions[owner.form.orientation]));

		return textView;
	}

	@Override
	public int getCount()
	{
		return owner.itemCount;
	}
}
