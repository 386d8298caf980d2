// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// The decoder's symbology settings, one field per setting as the app reads them.
package pelbero.md;

public class g {
	public final h b = new h(), c = new h(), d = new h(), e = new h(), g = new h(), h = new h(), i = new h(),
			j = new h(), k = new h(), l = new h(), m = new h(), n = new h(), o = new h(), p = new h(), q = new h(),
			r = new h(), s = new h(), t = new h(), u = new h(), v = new h(), y = new h(), z = new h(), A = new h(),
			B = new h(), C = new h(), D = new h(), E = new h(), F = new h(), G = new h(), H = new h(), I = new h(),
			J = new h(), K = new h();
	public final f f_3 = new f(), w = new f();
	public final j x = new j();
}
