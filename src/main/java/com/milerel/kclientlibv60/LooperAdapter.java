/*
 * Adapts a GridControl to RecyclerView. The row count comes from the owner's counter, and each
 * bind replaces a FrameLayout's content with a freshly built FormLayoutView for that row's page.
 */
package com.milerel.kclientlibv60;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of a looper control: each row is one of the owner's row pages, shown in a FormLayoutView
 * of the cell size (or of the row's own height when set).
 */
public class LooperAdapter extends RecyclerView.Adapter<LooperAdapter.RowHolder>
{
	static class RowHolder extends RecyclerView.ViewHolder
	{
		final FrameLayout frame;
		FormPage page = null;

		RowHolder(FrameLayout frame)
		{
			super(frame);
			this.frame = frame;
		}
	}

	private final GridControl owner;

	public LooperAdapter(GridControl owner)
	{
		this.owner = owner;
	}

	@Override
	public int getItemCount()
	{
		return owner.adapterItemCount.get();
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new RowHolder(new FrameLayout(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position)
	{
		// A recycled holder still owns its previous page, so that page is detached before the
		// frame shows another row.
		if (holder.page != null)
			holder.page.detach();
		holder.frame.removeAllViews();
		FormPage page = owner.getRowAt(position);
		holder.page = page;
		// A missing row leaves the frame empty instead of failing.
		if (page == null)
			return;
		CMyFormDlg form = owner.form;
		FormLayoutView row = new FormLayoutView(form, page, holder.frame.getContext());
		row.touchListener = owner;
		page.attachTo(row);
		// Cell sizes are stored per orientation in designer units and converted to pixels, with
		// axis 1 for width and 2 for height. A negative row height, or a position beyond
		// rowHeights, keeps the cell height.
		int width = form.toPixels(owner.cellSizes[form.orientation].first, 1);
		int height = form.toPixels(owner.cellSizes[form.orientation].second, 2);
		if (owner.rowHeights != null && position < owner.rowHeights.length && owner.rowHeights[position] >= 0)
			height = form.toPixels(owner.rowHeights[position], 2);
		row.fixedWidth = width;
		row.fixedHeight = height;
		holder.frame.addView(row, new FrameLayout.LayoutParams(width, height));
		// The inner view and the frame both get the fixed size, so RecyclerView lays every row out
		// at exactly that size.
		holder.frame.setLayoutParams(new RecyclerView.LayoutParams(width, height));
	}
}
