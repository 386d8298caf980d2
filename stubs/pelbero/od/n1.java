package pelbero.od;

/** Stand-in for the NUR reader API's inventory filter: bank d, bit address e, bit length f, mask g. */
public class n1 {
    public int d;
    public int e;
    public int f;
    public byte[] g;
}
