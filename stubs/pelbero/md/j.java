// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// The EAN/UPC group of decoder settings: a() to h() read its eight switches; i() writes both addenda
// switches, j() to n() write the others (k() the pair d/e).
package pelbero.md;

public class j {

	private final boolean[] on = new boolean[8];

	private synchronized boolean get(int n) {
		return on[n];
	}

	private synchronized void set(boolean v, int... n) {
		for (int k : n) {
			on[k] = v;
		}
	}

	public boolean a() { return get(0); }
	public boolean b() { return get(1); }
	public boolean c() { return get(2); }
	public boolean d() { return get(3); }
	public boolean e() { return get(4); }
	public boolean f() { return get(5); }
	public boolean g() { return get(6); }
	public boolean h() { return get(7); }

	public void i(boolean v) throws i { set(v, 0, 1); }
	public void j(boolean v) throws i { set(v, 2); }
	public void k(boolean v) throws i { set(v, 3, 4); }
	public void l(boolean v) throws i { set(v, 5); }
	public void m(boolean v) throws i { set(v, 6); }
	public void n(boolean v) throws i { set(v, 7); }
}
