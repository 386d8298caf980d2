// Stand-in for the client of the scanner service of first-family keyboard-emulator terminals
// (app.v1.ModuleV1Client), a piece of the terminal vendor's SDK that no registry serves. It speaks
// to the same kind of service as the second-family client and keeps its settings the same way.
package app.v1;

import app.v2.ModuleV2Client;

public class ModuleV1Client extends ModuleV2Client {

	private static final ModuleV1Client instance = new ModuleV1Client();

	private ModuleV1Client() {
	}

	public static ModuleV1Client getInstance() {
		return instance;
	}
}
