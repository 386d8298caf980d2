package app.util;

/**
 * A single shared instance that stands for no result; it prints as kotlin.Unit.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
