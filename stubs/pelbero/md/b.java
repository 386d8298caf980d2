// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// One decode: a() the data, b() the symbology code as text.
package pelbero.md;

public class b {

	private final String data;
	private final String code;

	b(String data, String code) {
		this.data = data;
		this.code = code;
	}

	public String a() {
		return data;
	}

	public String b() {
		return code;
	}
}
