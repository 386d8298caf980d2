package pelbero.od;

/** Stand-in for the NUR reader API's inventory result: a = tags in the tag storage. */
public class s1 {
    public int a;
}
