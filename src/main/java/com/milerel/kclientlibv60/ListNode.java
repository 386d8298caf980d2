/*
 * Node of a doubly linked list holding one LayoutNode.
 */
package com.milerel.kclientlibv60;

public class ListNode
{
	LayoutNode value = null;
	ListNode next = null;
	ListNode prev = null;
}
