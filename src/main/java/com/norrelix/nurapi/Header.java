/*
 * Holds a two-part version (major, minor) that can be compared and copied as a pair; toString
 * prints minor before major.
 */
package com.norrelix.nurapi;

public class Header
{
    int major = 0;
    int minor = 0;

    public boolean isSameAs(Header other) {
        return other.minor  == this.minor &&
               other.major == this.major;
    }

    public void copyFrom(Header other) {
        this.minor = other.minor;
        this.major = other.major;
    }

    public String toString() {
        return "HDR[" + minor + " " + major + "]";
    }
}
