package pelbero.od;

/** Stand-in for the NUR accessory's barcode event: a = status (0 data, else ended without data), b = text. */
public class b {
    public int a;
    public String b;

    public b(int status, String text) {
        a = status;
        b = text;
    }
}
