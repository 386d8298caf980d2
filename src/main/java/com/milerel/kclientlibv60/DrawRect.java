/*
 * Holds an integer rectangle as left, top, right and bottom edges, with ways to move, resize,
 * offset and merge it; width and height are derived from the edges on each call, never stored.
 */
package com.milerel.kclientlibv60;

public class DrawRect {
	private int top, left, bottom, right;
	
	void set(int left, int top, int right, int bottom) {		
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
	
	/**
	 * Grows this rectangle to the bounding box of both; rc2 is not changed.
	 */
	public void union(DrawRect rc2) {
		
		left = Math.min(left, rc2.left); 
		top = Math.min(top, rc2.top); 
		right = Math.max(right, rc2.right); 
		bottom = Math.max(bottom, rc2.bottom); 
	}
	
	/**
	 * Moves the rectangle vertically and keeps its height: moving top from 5 to 8 with bottom 20
	 * gives bottom 23.
	 */
	void setTop(int top) {
		int shift = top-this.top;
		
		this.top = top;
		bottom += shift;
	}

	void setLeft(int left)
	{
		int shift = left-this.left;
		
		this.left = left;
		right += shift;		
	}
	
	/**
	 * The casts truncate toward zero, so 2.9 becomes 2 and -1.7 becomes -1.
	 */
	void setFromDoubles(double left, double top, double right, double bottom) {		
		this.top = (int)top;
		this.left = (int)left;
		this.bottom = (int)bottom;
		this.right = (int)right;
	}
	
	int getTop() {
		return top;
	}
	
	int getLeft() {
		return left;
	}
	
	int getRight() {
		return right;
	}
	
	int getBottom() {
		return bottom;
	}
	
	DrawRect() {
		this.top = 0;
		this.left = 0;
		this.bottom = 0;
		this.right = 0;
	}

	DrawRect(int left, int top, int right, int bottom) {		
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	DrawRect(double left, double top, double right, double bottom) {		
		this.top = (int)top;
		this.left = (int)left;
		this.bottom = (int)bottom;
		this.right = (int)right;
	}
	
	/**
	 * Each amount is subtracted from its own edge, so inset(2, 2, 2, 2) on (0, 0, 10, 10) gives
	 * (-2, -2, 8, 8): width and height stay 10 and the rectangle shifts.
	 */
	void inset(int left, int top, int right, int bottom) {
		this.left -= left;
		this.top -= top;
		this.bottom -= bottom;
		this.right -= right;
	}
	
	int getWidth() {
		return right-left;
	}
	
	int getHeight() {
		return bottom-top;
	}
	
	void setWidth(int width) {
		right = left+width;
	}
	
	void setHeight(int height) {
		bottom = top+height;
	}
	
	int getLeftEdge() {
		return left;
	}
	
	int getTopEdge() {
		return top;
	}	
}
