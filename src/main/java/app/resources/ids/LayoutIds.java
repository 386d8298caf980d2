/*
 * Holds three integer resource id constants so callers can name them instead of writing the
 * literal values.
 */
package app.resources.ids;

public abstract class LayoutIds {
    public static final int firstResourceId = 2131362141;

    public static final int secondResourceId = 2131362489;

    public static final int thirdResourceId = 2131362592;
}
