package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallStatusWatcherTest
    {
    /** A running install keeps the listener; a completed one records state 4 and unregisters it. */
    @Test
    public void completedInstallIsRecordedAndStopsListening()
        {
        final List<Object> unregistered = new ArrayList<>();
        ModuleInstallClient client = (ModuleInstallClient) Proxy.newProxyInstance(
                ModuleInstallClient.class.getClassLoader(), new Class<?>[] {ModuleInstallClient.class},
                (proxy, method, args) ->
                    {
                    if (method.getName().equals("unregisterListener"))
                        unregistered.add(args[0]);
                    return null;
                    });
        CDadosCarregados.moduleInstallState = 0;
        InstallStatusWatcher watcher = new InstallStatusWatcher(null, client);

        watcher.onInstallStatusUpdated(new ModuleInstallStatusUpdate(1, 2, 10L, 100L, 0));
        assertEquals(0, CDadosCarregados.moduleInstallState);
        assertEquals(0, unregistered.size());

        watcher.onInstallStatusUpdated(new ModuleInstallStatusUpdate(1, 4, 100L, 100L, 0));
        assertEquals(4, CDadosCarregados.moduleInstallState);
        assertEquals(1, unregistered.size());
        assertEquals(watcher, unregistered.get(0));
        }
    }
