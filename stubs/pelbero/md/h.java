// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// One on/off decoder setting: a() reads it, b() writes it.
package pelbero.md;

public class h {

	private volatile boolean on;

	public boolean a() {
		return on;
	}

	public void b(boolean on) throws i {
		this.on = on;
	}
}
