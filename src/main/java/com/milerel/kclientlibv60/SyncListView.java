/*
 * A ListView that can be paired with another instance so the two scroll in lockstep, measuring
 * position as a pixel offset from the top. Touches are ignored while the owner's form is busy.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SyncListView extends ListView
{
	TableListControl owner;
	SyncListView linked=null;
	
	public SyncListView(TableListControl owner,Context con)
	{
		super(con);
		this.owner=owner;
	}
	

	/**
	 * The offset is derived assuming every row is as tall as the first visible child. For example,
	 * first visible position 3, row height 40 and top -10 give 10 + 120 = 130. The method returns
	 * -1 when no rows are laid out.
	 */
	public int getScrollOffset()
	{
		View child;
		
		child=getChildAt(0);
		
		if(child!=null)
		{
			return -child.getTop()+getFirstVisiblePosition()*child.getHeight();
		}
		
		return -1;
	}
	
	public void scrollToOffset(int newOffset)
	{
		int dist;
		int safeSize;
		
		
		if(owner!=null)
		{
			// The step size is the slot height in pixels for the current orientation, less the
			// header row and a 4-pixel margin, and never below 1. It is 100 when there is no
			// owner.
			safeSize=owner.form.toPixels(owner.slots[owner.form.orientation].getHeight(),2);
			if(owner.hasHeaderButtons)
				safeSize-=owner.headerRowHeight;
			safeSize-=4;
			if(safeSize<1)
				safeSize=1;
		}
		else
		{
			safeSize=100;
		}
		
		Log.d("KALIPSO", "ListCtrl:YM:" + safeSize);

		
		// scroll in steps no larger than the visible height
		dist=newOffset-getScrollOffset();
		// For example, a distance of 250 with a step of 100 scrolls 100, then 100, then 50.
		// Negative distances work the same way in the other direction.
		if(dist>0)
		{
			while(dist>0)
			{
				int deltaScroll;
				
				deltaScroll=Math.min(safeSize,dist);
				
				scrollListBy(deltaScroll);
				
				dist-=deltaScroll;
			}
		}
		else if(dist<0)
		{
			while(dist<0)
			{
				int deltaScroll;
				
				deltaScroll=Math.max(-safeSize,dist);
				
				scrollListBy(deltaScroll);
				
				dist-=deltaScroll;
			}		
		}
	}
	
	public void setLinked(SyncListView lnk)
	{
		linked=lnk;
	}
	
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
    	int thisOfs;
    	int otherOfs;
    	
        super.onScrollChanged(x, y, oldx, oldy);
        
        if(linked!=null)
        {
        	thisOfs=getScrollOffset();
        	if(thisOfs>=0)
        	{
	        	otherOfs=linked.getScrollOffset();
	        	if(otherOfs>=0)
	        	{
	        		// The partner is unlinked during its own scroll so that its onScrollChanged
	        		// does nothing and does not echo the move back here. It is relinked
	        		// afterwards.
	        		linked.setLinked(null);
	        		
	        		linked.scrollListBy(thisOfs-otherOfs);
	        		
	        		linked.setLinked(this);
	        	}
        	}
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Returning true consumes the event, so a list whose form is busy cannot be scrolled or
		// clicked. An exception thrown by the framework is reported as unhandled.
		if(owner.form.busy)
			return true; // ignore it
		
		try
		{
			return super.onTouchEvent(ev);
		}
		catch (Exception x)
		{
			return false;
		}
	}
}
