package pelbero.od;

/** Stand-in for the NUR reader API's inventory parameters: Q, session, rounds. */
public class m1 {
    public int a;
    public int b;
    public int c;

    public m1(int q, int session, int rounds) {
        a = q;
        b = session;
        c = rounds;
    }
}
