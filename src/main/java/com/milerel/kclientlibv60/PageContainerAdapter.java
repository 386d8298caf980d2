/*
 * Supplies a ViewPager with the visible sections of a TabPageView. The page count and titles come
 * from the owner's visibleSectionCount and visibleSections, and each page is a section's
 * contentView, added to the container when created and removed when destroyed.
 */
package com.milerel.kclientlibv60;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class PageContainerAdapter extends PagerAdapter
{
	TabPageView owner=null;

	public PageContainerAdapter(TabPageView owner)
	{
		super();
		this.owner=owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}

	@Override
	public int getCount()
	{
		return owner==null?0:owner.visibleSectionCount;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// -2 is PagerAdapter.POSITION_NONE.
		return -2;//position none: pages are always recreated
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return getItem(position).text;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if(owner==null)
			return null;
		View v=getItem(position).contentView;
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view==object;
	}

	FormFieldView getItem(int position)
	{
		// Expects a non-null owner, unlike getCount and instantiateItem; returns null at or past
		// visibleSectionCount.
		if(position<owner.visibleSectionCount)
			return owner.visibleSections[position];
		return null;
	}

	void setOwner(TabPageView owner)
	{
		this.owner=owner;
	}
}
