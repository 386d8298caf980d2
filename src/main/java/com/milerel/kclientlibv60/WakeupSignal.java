/*
 * When enabled, a() and b() set signaled to false or true and notify one thread waiting on lock;
 * when disabled, a() does nothing and b() takes the next event from CDadosCarregados.eventSource
 * and raises it on the main dialog.
 */
package com.milerel.kclientlibv60;

public class WakeupSignal implements pelbero.w3.a
{
    final Object lock = new Object();
    volatile boolean signaled = false;
    /**
     * Volatile so that a waiter sees the new signaled value after being notified.
     */
    volatile boolean enabled = false;

    @Override
    public void a()
    {
        if (enabled)
        {
            signaled = false;

            synchronized (lock)
            {
                lock.notify();
            }
        }
    }

    @Override
    public void b()
    {
        if (enabled)
        {
            signaled = true;

            synchronized (lock)
            {
                lock.notify();
            }
        }
        else
        {
            // s stays null if nextEvent throws or returns nothing, and then no event is raised.
            String s = null;

            try
            {
                s = CDadosCarregados.eventSource.nextEvent();
            }
            catch (Exception e)
            {

            }

            if (s != null)
                CDadosCarregados.mainDialog.raiseEvent(CDadosCarregados.eventProcName,
                        s,
                        CDadosCarregados.eventSubProject,
                        "",
                        false,
                        "",
                        "");
        }
    }
}
