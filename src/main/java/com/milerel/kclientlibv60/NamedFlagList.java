package com.milerel.kclientlibv60;

/** Parallel arrays of names and flags, with a count. */
public class NamedFlagList
{
    String[] names;
    boolean[] flags;
    int count;
}
