/*
 * Builds one horizontal row per displayed row for a ListView, making new cells on every getView
 * call from the owner's column arrays, widths, fonts and colors. The owner holds all shared state
 * and the adapter only reads it, so display order, visibility flags, alignments and widths must
 * stay consistent with columnCount whenever a list redraws. With frozen columns, two lists share
 * this adapter, and getView tells them apart by comparing its parent with secondaryListView.
 */
package com.milerel.kclientlibv60;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelbero.scanner.IntHolder;

/**
 * Rows of a table control: one line per row with a cell per visible column, in display order,
 * formatted by the owner. With frozen columns the first list shows the frozen columns and the
 * secondary list the others.
 */
public class RowAdapter extends BaseAdapter
{
	/**
	 * Every value used to draw comes from the owner on each call and nothing is cached, so a
	 * redraw always reflects the owner's current state.
	 */
	private final TableListControl owner;

	public RowAdapter(TableListControl owner)
	{
		this.owner = owner;
	}

	@Override
	public int getCount()
	{
		// The count comes from the owner's displayed row count, so positions at or past it are
		// never requested.
		return owner.displayedRowCount.get();
	}

	@Override
	public Object getItem(int position)
	{
		// The position serves as both item and id, so ids follow the display position rather than
		// the identity of the data row.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null parent counts as the primary list. With five columns and two frozen, the primary
		// list covers display positions 0 and 1 and the secondary list covers 2 to 4.
		boolean secondary = parent != null && parent == owner.secondaryListView;
		int first = 0, last = owner.columnCount;
		if (owner.frozenColumnCount > 0)
		{
			if (secondary)
				first = owner.frozenColumnCount;
			else
				last = Math.min(owner.frozenColumnCount, owner.columnCount);
		}

		// convertView is never reused, so every call builds a new row with new cells.
		LinearLayout row = new LinearLayout(owner.form);
		row.setOrientation(LinearLayout.HORIZONTAL);
		boolean selected = position == owner.selectedRow;
		// One pair of holders serves every cell in the row, and getCellColors refills it for each
		// cell.
		IntHolder fore = new IntHolder(0);
		IntHolder back = new IntHolder(0);
		for (int i = first; i < last; i++)
		{
			// i is a display position, and columnDisplayOrder maps it to the column index used by
			// the other per-column arrays. Hidden columns are skipped, so a row can hold fewer
			// cells than positions.
			int column = owner.columnDisplayOrder[i];
			if (owner.columnVisibleFlags[column] == 0)
				continue;
			TextView cell = new TextView(owner.form);
			cell.setSingleLine(true);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			cell.setTypeface(owner.cellTypeface, owner.cellTypefaceStyle);
			cell.setTextSize(CDadosCarregados.textSizeUnit, owner.form.scaleFontSize(owner.fontSizes[owner.form.orientation]));
			cell.setPadding(TableListControl.buttonPaddingLeft, 0, TableListControl.buttonPaddingRight, 0);
			cell.setText(owner.formatCell(position, column, owner.getCellText(position, column)));
			// Alignment 2 centers the text, 3 right-aligns it, and any other value left-aligns it;
			// right and left also center vertically.
			if (owner.columnAlignments[column] == 2)
				cell.setGravity(Gravity.CENTER);
			else if (owner.columnAlignments[column] == 3)
				cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			else
				cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The selected row's colors override per-cell colors, and a true result from
			// getCellColors overrides the default striping.
			if (selected)
			{
				cell.setTextColor(owner.plainColor);
				cell.setBackgroundColor(owner.selectionColor);
			}
			else if (owner.getCellColors(position, column, fore, back))
			{
				cell.setTextColor(back.value);
				cell.setBackgroundColor(fore.value);
			}
			else
			{
				// The default text color is parsed from the owner's foreground string. The
				// background stripes by position parity unless it is transparent; position 3, for
				// example, uses oddRowColor.
				cell.setTextColor(CUtil.parseColorOrBlack(owner.foregroundColor, owner.form.subProjectPrefix));
				if (!owner.transparentBackground)
					cell.setBackgroundColor(position % 2 != 0 ? owner.oddRowColor : owner.evenRowColor);
			}
			// Each cell takes a fixed width from columnWidths and wraps its height to the text.
			row.addView(cell, new LinearLayout.LayoutParams(owner.columnWidths[column], ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return row;
	}
}
