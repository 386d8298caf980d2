/*
 * Holds two attribute id arrays of three and two entries, sharing their first and last ids, plus
 * position constants from 0 to 2.
 */
package app.resources.ids;

public abstract class StyleableAttrs {
    public static final int indexFirst = 0;

    public static final int indexSecond = 1;

    public static final int indexThird = 2;

    public static final int valueFirst = 0;

    public static final int valueSecond = 1;

    public static final int[] attrsFull = {16842755, 16842960, 16842961};

    public static final int[] attrsPartial = {16842755, 16842961};
}
