package pelbero.od;

/** Stand-in for the NUR reader API's inventory stream event: a = tags added, b = stream stopped. */
public class g1 {
    public int a;
    public boolean b;

    public g1(int added, boolean stopped) {
        a = added;
        b = stopped;
    }
}
