/*
 * Runs a procedure of a sub-project on a worker thread, started either as a plain service through
 * onStartCommand (Intent extras) or as a scheduled job through onStartJob (JobParameters extras).
 * Both entry points open the last project when CDadosCarregados.mainConnection is null, build a
 * background CMyFormDlg, record this instance in CDadosCarregados.runningServices[serviceId], and
 * then call runProcess. runProcess seeds a TempVars from the passed variable arrays and starts a
 * thread that runs the procedure, frees the registry slot, and then ends the run with jobFinished
 * or stopSelf. For jobs with a periodicEmulationInterval, that thread also schedules a one-shot
 * job with id serviceID + 1000 to run again after the interval. onDestroy sets the destroyed flag
 * that the thread checks, and can flag the running program to abort.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.BooleanArrayHolder;
import pelbero.scanner.StringArrayHolder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;

import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundJobService extends JobService
{
    /**
     * Shared by all subclasses: onCreate adds one and onDestroy takes one away, so it holds the
     * number of live service instances.
     */
    public static AtomicInteger instanceCount = new AtomicInteger(0);
    /**
     * Created anew by each start and handed to the CommandHandlers built on the worker thread.
     */
    CMyFormDlg formDialog = null;
    /**
     * Set by onDestroy and read by the worker thread after the procedure ends; when true, the
     * thread calls neither jobFinished nor stopSelf.
     */
    boolean destroyed = false;
    int startId = 0;
    /**
     * Assigned on the worker thread and read by onDestroy to reach the running program's
     * pendingState; stays null until the thread has started.
     */
    CommandHandlers runner = null;
    /**
     * Chooses how the worker thread ends the run: true calls jobFinished with jobParams, false
     * calls stopSelf with startId.
     */
    boolean isJob = false;
    JobParameters jobParams = null;
    /**
     * Index into CDadosCarregados.runningServices; -1, or any value outside the array, means no
     * slot is written or cleared.
     */
    int serviceId = -1;

    /**
     * The parameters are captured by the Runnable and read again on the worker thread, so a
     * periodic reschedule reuses exactly the values this run received.
     */
    void runProcess(int serviceID, String subProject, String procName, int []tVarsID,
                    int []tVarsIsString, String []tVarsVal, boolean isPeriodic, int periodicEmulationInterval)
    {
        TempVars vars = new TempVars();
        vars.errorState = null;
        vars.subProjectPrefix = subProject;
        StringArrayHolder varNames = new StringArrayHolder(null);
        BooleanArrayHolder varIsStringFlags = new BooleanArrayHolder(null);
        // Fills the two holders with the sub-project's variable names and their string flags;
        // TempVars then takes the resulting arrays.
        CDadosCarregados.fillLibraryInfo(subProject, varNames, varIsStringFlags);
        vars.variaveisProject = varNames.values;
        vars.variaveisStringProject = varIsStringFlags.flags;

        // Clears the first 100 variable slots to empty strings marked as strings before the passed
        // values are applied.
        for (int i = 0; i < 100; i++)
        {
            vars.m_variaveis[i] = "";
            vars.m_variaveisString[i] = true;
        }

        // The three arrays are read in parallel: each tVarsID entry must be a valid slot index,
        // and the other two arrays must be at least as long. For example, tVarsID {3},
        // tVarsIsString {0}, tVarsVal {"42"} sets slot 3 to "42" and marks it as not a string.
        if (tVarsID != null)
        {
            final int varCount = tVarsID.length;
            for (int i = 0; i < varCount; i++)
            {
                vars.m_variaveis[tVarsID[i]] = tVarsVal[i];
                vars.m_variaveisString[tVarsID[i]] = tVarsIsString[i] != 0;
            }
        }

        // A Handler built with no arguments binds to the looper of the calling thread;
        // onStartCommand and onStartJob run on the main thread, so CommandHandlers gets a
        // main-thread handler.
        final Handler handler = new Handler();

        final Runnable backgroundJobRunner = new Runnable()
        {
            @Override
            public void run()
            {
                {
                    // Stored in the field before execution so that onDestroy can set abort flags
                    // on runner.pendingState while the procedure is still running.
                    runner = new CommandHandlers(handler, formDialog);
                    runner.cancelled = true;
                    // The steps after this call run only once executeProgram returns on this
                    // worker thread.
                    runner.executeProgram(procName, "-1", -1, true, vars, null, null);

                    // Frees the registry slot once the procedure ends, so
                    // CDadosCarregados.runningServices no longer refers to this instance.
                    if ((serviceId >= 0) && (serviceId < CDadosCarregados.runningServices.length))
                        CDadosCarregados.runningServices[serviceId] = null;

                    if (!destroyed)
                    {
                        if (isJob)
                        {
                            // Passing false tells JobScheduler that the job needs no retry; any
                            // repeat comes only from the reschedule below.
                            jobFinished(jobParams, false);

                            // Emulates a periodic job by scheduling a one-shot job whose minimum
                            // latency and override deadline both equal the interval in
                            // milliseconds. For example, with 60000 and serviceID 2, job 1002 on
                            // KFinalService3 is due about one minute after this run ends.
                            if (periodicEmulationInterval > 0)
                            {
                                JobScheduler jobScheduler =
                                        (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

                                // Removes any pending job with the same id before the new one is
                                // scheduled.
                                jobScheduler.cancel(serviceID + 1000);

                                try
                                {
                                    Class<?> whichClass;

                                    // Only service ids 0 to 4 map to a job component; any other id
                                    // returns here without scheduling a next run.
                                    switch (serviceID)
                                    {
                                        case 0 :
                                            whichClass = KFinalService1.class;
                                            break;
                                        case 1 :
                                            whichClass = KFinalService2.class;
                                            break;
                                        case 2 :
                                            whichClass = KFinalService3.class;
                                            break;
                                        case 3 :
                                            whichClass = KFinalService4.class;
                                            break;
                                        case 4 :
                                            whichClass = KFinalService5.class;
                                            break;
                                        default :
                                            return;
                                    }

                                    ComponentName componentName =
                                            new ComponentName(BackgroundJobService.this, whichClass);

                                    JobInfo.Builder builder = new JobInfo.Builder(serviceID + 1000,
                                            componentName)
                                            .setMinimumLatency(periodicEmulationInterval)
                                            .setOverrideDeadline(periodicEmulationInterval)
                                            .setBackoffCriteria(0, 0);

                                    try
                                    {
                                        builder = builder.setPersisted(true);
                                    }
                                    catch (Exception e)
                                    {
                                        // ignore exception on some OS/device variants
                                    }

                                    JobInfo jobInfo = builder.build();

                                    // These extras hold the keys that onStartJob reads back, and
                                    // "periodic" set to 1 makes the next run see isPeriodic as
                                    // true.
                                    jobInfo.getExtras().putInt("periodic", 1);
                                    jobInfo.getExtras().putInt("serviceID", serviceID);
                                    jobInfo.getExtras().putString("subProject", subProject);
                                    jobInfo.getExtras().putString("procName", procName);
                                    if (tVarsID != null)
                                    {
                                        jobInfo.getExtras().putIntArray("tVarsID", tVarsID);
                                        jobInfo.getExtras().putIntArray("tVarsIsString", tVarsIsString);
                                        jobInfo.getExtras().putStringArray("tVarsVal", tVarsVal);
                                    }

                                    jobInfo.getExtras().putInt("periodicEmulationInterval",
                                                                periodicEmulationInterval);

                                    // Any exception while building or scheduling the job is caught
                                    // below, and then no further run is scheduled.
                                    jobScheduler.schedule(jobInfo);
                                }
                                catch (Exception e)
                                {
                                    return;
                                }
                            }
                        }
                        else
                        {
                            // stopSelf with a start id stops the service only if that id is still
                            // the most recent start, so a later onStartCommand keeps the service
                            // running.
                            stopSelf(startId);
                        }
                    }
                }
            }
        };

        // The thread is not kept or joined; this method returns at once while the procedure runs.
        new Thread(backgroundJobRunner).start();
    }

    /**
     * With show true, moves the service to the foreground with a notification on a sound or silent
     * channel; with show false, leaves the foreground and removes the notification.
     */
    void showNotification(boolean show, String title, String text, boolean noisy)
    {
        if (show)
        {
            String channelID;

            if (noisy)
                channelID = CDadosCarregados.soundChannelId;
            else
                channelID = CDadosCarregados.silentChannelId;

            // On API 26 and later, a channel is created only the first time each kind is needed;
            // the channel id is then cached in CDadosCarregados, and later calls skip this block.
            if ((Build.VERSION.SDK_INT >= 26) && (channelID.equals("")))
            {
                if (noisy)
                {
                    channelID = "ServicesWithSound";
                    CDadosCarregados.soundChannelId = channelID; // set for good
                }
                else
                {
                    channelID = "ServicesWithoutSound";
                    CDadosCarregados.silentChannelId = channelID;
                }

                // The noisy channel uses default importance and the notification ringtone, while
                // the silent one uses low importance with sound turned off explicitly.
                NotificationChannel channel = new NotificationChannel(channelID,
                        CDadosCarregados.notificationChannelName,
                        noisy ? NotificationManager.IMPORTANCE_DEFAULT :
                                NotificationManager.IMPORTANCE_LOW);

                if (noisy)
                {
                    AudioAttributes attributes =
                            new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();

                    channel.setSound(android.media.RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                            attributes);
                }
                else
                {
                    channel.setSound(null, null);
                }

                NotificationManager nMgr = getSystemService(NotificationManager.class);
                nMgr.createNotificationChannel(channel);
            }

            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, channelID)
                    .setSmallIcon(R.drawable.ic_notification_k);

            builder.setContentTitle(title);
            builder.setContentText(text);
            // 0 and -1 are NotificationCompat's default and low priorities, matching the channel
            // importance for pre-26 devices.
            builder.setPriority(noisy ? 0 : -1);
            builder.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.ic_notification_icon_colorAccent));

            // Multi-line text, or text longer than 40 characters, gets BigTextStyle so it can be
            // expanded; a 50-character single line therefore uses the expanded style.
            if ((text.contains("\r")) || (text.contains("\n")) || (text.length() > 40))
                builder.setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(text));

            if (noisy)
                builder.setSound(android.media.RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            else
                builder.setSound(null);

            // Tapping the notification opens KClientDlg; FLAG_IMMUTABLE keeps the wrapped Intent
            // from being changed by the receiver.
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, KClientDlg.class),
                    PendingIntent.FLAG_IMMUTABLE));

            if (Build.VERSION.SDK_INT >= 33)
                builder.setOngoing(true);

            // Uses serviceId + 1000 as the notification id, the same offset as the job ids; with
            // serviceId at -1 the id is 999.
            startForeground(serviceId + 1000, builder.build());
        }
        else
        {
            stopForeground(true);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instanceCount.incrementAndGet();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        instanceCount.decrementAndGet();

        // Tells a worker thread that is still running not to call jobFinished or stopSelf on this
        // destroyed instance.
        destroyed = true;

        if ((serviceId >= 0) && (serviceId < CDadosCarregados.runningServices.length))
            CDadosCarregados.runningServices[serviceId] = null;

        // Only for service ids flagged in serviceAbortOnDestroy, and only when a program state
        // exists, does destruction mark the running program as aborted and unwinding.
        if ((runner != null) && (serviceId >= 0))
        {
            if ((serviceId < CDadosCarregados.serviceAbortOnDestroy.length)
                    && CDadosCarregados.serviceAbortOnDestroy[serviceId])
            {
                if (runner.pendingState != null)
                {
                    runner.pendingState.aborted = true;
                    runner.pendingState.unwinding = true;
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        // While services are suspended nothing runs; START_REDELIVER_INTENT asks the system to
        // deliver the same Intent again if the process is killed.
        if (CDadosCarregados.servicesSuspended)
        {
            return START_REDELIVER_INTENT;
        }

        // When no main connection exists, the app is set up and the project named by the LAST_PRJ
        // parameter is opened before the procedure can run.
        if (CDadosCarregados.mainConnection == null)
        {
            KClientDlg.initApp(this, CDadosCarregados.m_androidMainActivity);

            SqliteConnection query = new SqliteConnection(CDadosCarregados.terminalConnection);
            String prjName = CUtil.readMainParameter(query, "LAST_PRJ", null);

            // With no last project recorded there is nothing to open, so the start returns without
            // running anything.
            if (prjName.equals(""))
                // no known projects - cannot run this
                return START_REDELIVER_INTENT;

            CDadosCarregados.projectPath = CDadosCarregados.appDataDir + prjName;

            KClientDlg.openProject(this, null);
        }

        // Resets the per-run fields; each start overwrites them, so a second start on the same
        // instance replaces the state of the first.
        destroyed = false;
        isJob = false;
        jobParams = null;
        this.startId = startId;

        formDialog = new CMyFormDlg();
        formDialog.attachContext(this);
        formDialog.subProjectPrefix = "";
        formDialog.forceBackground = true;

        // A missing "serviceID" extra gives -1, which skips registration.
        serviceId = intent.getIntExtra("serviceID", -1);

        if ((serviceId >= 0) && (serviceId < CDadosCarregados.runningServices.length))
            CDadosCarregados.runningServices[serviceId] = this;

        String subProject = intent.getStringExtra("subProject");
        String procName = intent.getStringExtra("procName");
        int [] tVarsID = intent.getIntArrayExtra("tVarsID");
        int [] tVarsIsString = intent.getIntArrayExtra("tVarsIsString");
        String [] tVarsVal = intent.getStringArrayExtra("tVarsVal");
        int periodicEmulationInterval = intent.getIntExtra("periodicEmulationInterval", 0);

        // Plain service starts always pass isPeriodic false, but they still forward any
        // periodicEmulationInterval extra.
        runProcess(serviceId, subProject, procName, tVarsID, tVarsIsString, tVarsVal, false,
                periodicEmulationInterval);

        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onStartJob(JobParameters jobParams)
    {
        // While suspended, the procedure is not run, but the chain of periodic one-shot jobs is
        // kept alive by scheduling the next one with this job's extras.
        if (CDadosCarregados.servicesSuspended)
        {
            destroyed = false;
            isJob = true;
            this.jobParams = jobParams;

            formDialog = new CMyFormDlg();
            formDialog.attachContext(this);
            formDialog.forceBackground = true;

            int serviceID = jobParams.getExtras().getInt("serviceID", -1);
            serviceId = serviceID;

            if ((serviceID >= 0) && (serviceID < CDadosCarregados.runningServices.length))
                CDadosCarregados.runningServices[serviceID] = this;

            int periodicEmulationInterval =
                    jobParams.getExtras().getInt("periodicEmulationInterval", 0);

            if (periodicEmulationInterval > 0)
            {
                JobScheduler jobScheduler =
                        (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

                jobScheduler.cancel(serviceID + 1000);

                try
                {
                    Class<?> whichClass;

                    switch (serviceID)
                    {
                        case 0 :
                            whichClass = KFinalService1.class;
                            break;
                        case 1 :
                            whichClass = KFinalService2.class;
                            break;
                        case 2 :
                            whichClass = KFinalService3.class;
                            break;
                        case 3 :
                            whichClass = KFinalService4.class;
                            break;
                        case 4 :
                            whichClass = KFinalService5.class;
                            break;
                        default :
                            // An unknown service id ends the job here without scheduling a next
                            // run.
                            return false;
                    }

                    ComponentName componentName =
                            new ComponentName(this, whichClass);

                    JobInfo.Builder builder = new JobInfo.Builder(serviceID + 1000, componentName)
                            .setMinimumLatency(periodicEmulationInterval)
                            .setOverrideDeadline(periodicEmulationInterval)
                            .setBackoffCriteria(0, 0);

                    try
                    {
                        builder = builder.setPersisted(true);
                    }
                    catch (Exception e)
                    {
                        // ignore exception on some OS/device variants
                    }

                    JobInfo jobInfo = builder.build();

                    jobInfo.getExtras().putInt("periodic", 1);
                    jobInfo.getExtras().putInt("serviceID", serviceID);
                    jobInfo.getExtras().putString("subProject", jobParams.getExtras().getString("subProject"));
                    jobInfo.getExtras().putString("procName", jobParams.getExtras().getString("procName"));
                    if (jobParams.getExtras().getIntArray("tVarsID") != null)
                    {
                        jobInfo.getExtras().putIntArray("tVarsID", jobParams.getExtras().getIntArray("tVarsID"));
                        jobInfo.getExtras().putIntArray("tVarsIsString",
                                jobParams.getExtras().getIntArray("tVarsIsString"));
                        jobInfo.getExtras().putStringArray("tVarsVal",
                                jobParams.getExtras().getStringArray("tVarsVal"));
                    }

                    jobInfo.getExtras().putInt("periodicEmulationInterval",
                            periodicEmulationInterval);

                    jobScheduler.schedule(jobInfo);
                }
                catch (Exception e)
                {
                }
            }

            // Returning false tells JobScheduler that no work is still running for this job.
            return false;
        }

        if (CDadosCarregados.mainConnection == null)
        {
            KClientDlg.initApp(this, CDadosCarregados.m_androidMainActivity);

            SqliteConnection query = new SqliteConnection(CDadosCarregados.terminalConnection);
            String prjName = CUtil.readMainParameter(query, "LAST_PRJ", null);

            // With no known project, jobFinished with true asks JobScheduler to retry the job
            // later.
            if (prjName.equals(""))
            {
                // no known projects - cannot run this
                jobFinished(jobParams, true);
                return true;
            }

            CDadosCarregados.projectPath = CDadosCarregados.appDataDir + prjName;

            KClientDlg.openProject(this, null);
        }

        destroyed = false;
        isJob = true;
        this.jobParams = jobParams;

        formDialog = new CMyFormDlg();
        formDialog.attachContext(this);
        formDialog.forceBackground = true;

        serviceId = jobParams.getExtras().getInt("serviceID", -1);

        if ((serviceId >= 0) && (serviceId < CDadosCarregados.runningServices.length))
            CDadosCarregados.runningServices[serviceId] = this;

        String subProject = jobParams.getExtras().getString("subProject");
        String procName = jobParams.getExtras().getString("procName");
        int [] tVarsID = jobParams.getExtras().getIntArray("tVarsID");
        int [] tVarsIsString = jobParams.getExtras().getIntArray("tVarsIsString");
        String [] tVarsVal = jobParams.getExtras().getStringArray("tVarsVal");
        // A missing "periodic" extra reads as 0, so only jobs from the reschedule code are marked
        // periodic.
        boolean isPeriodic = jobParams.getExtras().getInt("periodic") != 0;
        int periodicEmulationInterval = jobParams.getExtras().getInt("periodicEmulationInterval", 0);

        runProcess(serviceId, subProject, procName, tVarsID, tVarsIsString, tVarsVal, isPeriodic,
                periodicEmulationInterval);

        // Returning true keeps the job open until the worker thread calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParams)
    {
        // Returning true asks JobScheduler to reschedule the job when the system stops it before
        // it finishes.
        return true;
    }
}
