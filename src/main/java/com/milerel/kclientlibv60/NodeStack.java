/*
 * Keeps LayoutNode values on a doubly linked list used as a stack: push appends at the tail, pop
 * unlinks the tail and hands its value back through HostRef, and peekAt walks back from the tail.
 * pop and peekAt return false rather than throwing when empty or out of range.
 */
package com.milerel.kclientlibv60;

public class NodeStack {

  int size = 0;
  ListNode head = null;
  ListNode tail = null;


  boolean push(LayoutNode value) {
    ListNode n;
    n = new ListNode();
    n.value = value;
    n.next = null;
    n.prev = null;
    if (head == null) {
      head = n;
      tail = n;
    }
    else {
      n.prev = tail;
      tail.next = n;
      tail = n;
    }
    size++;
    return true;
  }
  boolean pop(HostRef result) {
    ListNode tmp;
    if (size == 0)
      return false;
    tmp = tail;
    result.host = tmp.value;
    if (size == 1) {
      head = null;
      tail = null;
      size--;
      return true;
    }
    else {
      tail = tmp.prev;
      tail.next = null;
      size--;
      return true;
    }
  }
  boolean peek(HostRef result) {
    return peekAt(result, 0);
  }
  boolean peekAt(HostRef result, int index) {
    ListNode tmp;
    int i;
    if (size == 0) return false;
    // Index 0 is the top; with size 3, index 2 is the bottom and 3 is rejected.
    if (size-1 < index) return false;
    i = index;
    tmp = tail;
    while (i > 0) {
      i--;
      tmp = tmp.prev;
    }
    result.host = tmp.value;
    return true;
  }
  
   boolean isEmpty() { return (size == 0); }
}
