package pelbero.od;

/** Stand-in for the NUR accessory's barcode listener. */
public interface c {
    void a(b event);
}
