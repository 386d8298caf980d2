package pelbero.od;

/** Stand-in for a NUR reader API event record (relocated name); the reader sends none of these. */
public class h1 {
}
