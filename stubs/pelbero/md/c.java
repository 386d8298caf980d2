// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// Decode listener.
package pelbero.md;

public interface c {
	void b(b decode);
}
