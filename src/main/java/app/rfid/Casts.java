package app.rfid;

public abstract class Casts {

    /**
     * Throws a ClassCastException for any non-null object.
     */
    public static void requireNull(final Object object) {
        // A null argument returns normally; anything else throws ClassCastException.
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
