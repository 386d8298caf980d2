package pelbero.od;

/**
 * Stand-in for the event listener of the vendor's NUR reader API (not in the tree; the app holds
 * it under this relocated name). The reader calls it from its own threads.
 */
public interface o {
    /** Reader state report. */
    void a(j1 state);

    /** Connected. */
    void b();

    /** Warning text from the reader. */
    void c(String warning);

    /** Key / trigger of the reader (source, state). */
    void d(f1 trigger);

    /** Disconnected. */
    void e();

    /** Temperature report. */
    void f(d1 temperature);

    /** Inventory stream: tags added to the tag storage, or the stream stopped. */
    void g(g1 event);

    /** Error text from the reader. */
    void h(String error);

    /** Log line (level, text). */
    void i(int level, String text);

    /** I/O change report. */
    void j(c1 error);

    /** Extended (filtered) inventory stream: tags added, or the stream stopped. */
    void k(g1 event);

    /** Trigger read report. */
    void l(h1 trigger);

    /** Tag tracking report. */
    void m(i1 tracking);

    /** Antenna in use. */
    void n(e1 antenna);
}
