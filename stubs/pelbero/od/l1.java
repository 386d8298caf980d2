package pelbero.od;

/**
 * Stand-in for the NUR reader API's "read data with inventory" setting: b = type, c = bank,
 * d = word address, e = word count.
 */
public class l1 {
    public int b;
    public int c;
    public int d;
    public int e;
}
