package pelbero.od;

/** Stand-in for the NUR reader API's antenna report: a = antennas, f = last signal (dBm) per antenna. */
public class a1 {
    public int a;
    public int[] f;
}
