// Stand-in for the factory of the first-family terminal's scanner module (app.v1.ModuleV1Factory),
// a piece of the terminal vendor's SDK that no registry serves. That module is built into the
// terminal; this machine has none, so the reader it gives cannot be opened.
package app.v1;

import android.content.Context;

import app.reader.ReaderBase;

public class ModuleV1Factory {

	private static final ModuleV1Factory instance = new ModuleV1Factory();

	private final ReaderBase reader = new ReaderBase() {
		@Override
		public boolean initialize(Context context) {
			setConnected(false);
			return false;
		}

		@Override
		public boolean isReady() {
			return false;
		}

		@Override
		public void release() {
			setConnected(false);
		}

		@Override
		public void setCallback(Callback observer) {
		}
	};

	private ModuleV1Factory() {
	}

	public static ModuleV1Factory getInstance() {
		return instance;
	}

	public ReaderBase getReader() {
		return reader;
	}
}
