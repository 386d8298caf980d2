package pelbero.od;

/** Stand-in for the NUR reader API's antenna event: b = index of the antenna in use. */
public class e1 {
    public int b;

    public e1(int antenna) {
        b = antenna;
    }
}
