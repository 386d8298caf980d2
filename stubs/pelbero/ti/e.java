// Stand-in for the AltBeacon Android beacon library (org.altbeacon:android-beacon-library, renamed by the
// app's packer into pelbero.ti/aj/xi), which the registries do not serve. The client that binds the beacon service.
package pelbero.ti;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public interface e {
    Context a();

    void b(ServiceConnection connection);

    boolean h(Intent intent, ServiceConnection connection, int flags);

    /** The beacon service is ready. */
    void e();
}
