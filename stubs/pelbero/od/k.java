package pelbero.od;

/**
 * Stand-in for the NUR reader API's tag authenticate parameters: a = key index, m = message,
 * the rest the command's options as the app sets them.
 */
public class k {
    public int a;
    public int b;
    public int c_3;
    public boolean d;
    public boolean e;
    public boolean f;
    public boolean g;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean k;
    public boolean l;
    public byte[] m = new byte[128];
}
