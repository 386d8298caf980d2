package pelbero.od;

/** Stand-in for the NUR reader API's key event: key source b, state c (1 pressed, 0 released). */
public class f1 {
    public int b;
    public int c;

    public f1(int source, int state) {
        b = source;
        c = state;
    }
}
