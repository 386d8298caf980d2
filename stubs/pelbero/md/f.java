// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// A pair of decoder settings: a() and b() read them, c() and d() write them.
package pelbero.md;

public class f {

	private volatile boolean first;
	private volatile boolean second;

	public boolean a() {
		return first;
	}

	public boolean b() {
		return second;
	}

	public void c(boolean on) throws i {
		first = on;
	}

	public void d(boolean on) throws i {
		second = on;
	}
}
