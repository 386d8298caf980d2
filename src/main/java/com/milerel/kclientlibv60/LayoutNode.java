/*
 * Plain data holder for one node: line and column span, depth and width, links to TokenReader
 * objects, and lists of children, attributes and errors.
 */
package com.milerel.kclientlibv60;

import java.util.LinkedList;

public class LayoutNode
{
public LayoutNode()
{
  parent = null; firstChild = null; nextSibling = null;
  children = attributes = errors = null;
}
int startLine, endLine, startColumn, endColumn;
int depth, width;
boolean isDirty;
TokenReader parent, firstChild, nextSibling;
LinkedList children, attributes, errors;
String name;
String suffix, prefix;
int length;
Object value;
String label;
boolean isLocked, isRequired, isOptional;
}
