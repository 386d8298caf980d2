/*
 * Listens to module install status updates for one client and records state 4 in the static
 * CDadosCarregados.moduleInstallState. It unregisters itself once state 3, 4 or 5 arrives.
 */
package com.milerel.kclientlibv60;

import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

class InstallStatusWatcher implements InstallStatusListener
    {
    final CMyFormDlg formDialog;
    final ModuleInstallClient client;

    InstallStatusWatcher(CMyFormDlg form, ModuleInstallClient theClient)
        {
        formDialog = form;
        client = theClient;
        }

    @Override
    public void onInstallStatusUpdated(ModuleInstallStatusUpdate task)
        {
        int state = task.getInstallState();
		if (state == 4)
			CDadosCarregados.moduleInstallState = 4;

		// Keep listening until the install has ended
		if (state != 3 &&
            state != 4 &&
		    state != 5)
			{
		    return;
			}

		// Reached only for states 3, 4 and 5; every other state leaves the listener registered.
		client.unregisterListener(this);
		}
   	}
