package pelbero.od;

/**
 * Stand-in for the NUR reader API's module setup; each field belongs to one flag of the setup
 * calls: b 1, c 2, d 4, e 8, f 16, m 0x800, n 4096.
 */
public class v1 {
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int m;
    public int n;
}
