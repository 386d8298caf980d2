// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// The hardware scan trigger: a() takes it over (false when someone else holds it), b() gives the
// trigger back to the system (true) or keeps holding it (false).
package pelbero.md;

public class k {

	private static Object owner;

	public boolean a() {
		synchronized (k.class) {
			if (owner != null && owner != this) {
				return false;
			}
			owner = this;
			return true;
		}
	}

	public void b(boolean toSystem) {
		synchronized (k.class) {
			if (owner == this) {
				if (toSystem) {
					owner = null;
				}
			}
		}
	}
}
