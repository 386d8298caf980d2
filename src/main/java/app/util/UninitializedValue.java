package app.util;

/**
 * The single sentinel instance that marks a lazy value as not yet computed.
 */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
