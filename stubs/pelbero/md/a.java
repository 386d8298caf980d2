// Stand-in for part of an unnamed barcode decoder SDK that reaches the app only under packer-given
// names (pelbero.md.*); no registry serves it. Only the members ScannerDriver calls.
// The SDK's service binding: c() binds and reports through the callback from another thread, d()
// unbinds.
package pelbero.md;

import android.content.Context;

public class a {

	/** Binding callback: a() when the service goes away, b() once it is bound. */
	public interface b {
		void a();

		void b();
	}

	static boolean bound;

	public static void c(Context context, final b callback) {
		if (context == null) {
			throw new IllegalArgumentException("context");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (a.class) {
					bound = true;
				}
				callback.b();
			}
		}, "decoder-bind").start();
	}

	public static void d() {
		synchronized (a.class) {
			bound = false;
		}
	}
}
