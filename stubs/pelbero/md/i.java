// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// Settings error; a() gives its text.
package pelbero.md;

public class i extends Exception {

	public i(String message) {
		super(message);
	}

	public String a() {
		return getMessage();
	}
}
