/*
 * Defines a background procedure BG and a RUN event with ScriptTestBase's action helper, then runs
 * RUN. Two ways of starting BG are checked. The immediate start's intent is taken from the shadow
 * application and driven through a built KFinalService1. The scheduled job is read back from the
 * JobScheduler. The procedure's result in project variable 5 arrives asynchronously, so the test
 * waits for it with await.
 */
package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A project procedure run in the background through BackgroundJobService (KFinalService1..5),
 * started and scheduled by the script action, its result seen by the form.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundProcedureTest extends ScriptTestBase
{
	@Test
	public void backgroundProcedureStartedAndScheduled() throws Exception
	{
		// procedure BG: VAR(5) = TVAR(0) * 2
		action(-1, -1, "BG", CommandHandlers.ACT_ASSIGN, "VAR(5)", expr("TVAR(0)", "*", "2"));
		// The arguments after the procedure name are passed through. The result 42 shows that 21
		// arrived as TVAR(0).
		action(1, -2, "RUN", CommandHandlers.ACT_START_SERVICE, "0", str("BG"), "0", "1", "21");
		// This start goes to the scheduler and is read back below as job 1001 with a periodic
		// interval of 60000.
		action(1, -2, "RUN", CommandHandlers.ACT_START_SERVICE, "1", str("BG"), "60000", "0", "4");
		run(-2, "RUN");

		// the started service: its intent carries the procedure and its arguments
		Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(KFinalService1.class.getName(), started.getComponent().getClassName());
		assertTrue(CDadosCarregados.serviceAbortOnDestroy[0]);
		// Robolectric does not run a started service by itself, so the service is built with the
		// captured intent and given the start command.
		Robolectric.buildService(KFinalService1.class, started).create().startCommand(0, 1);
		// Polls until the procedure has written 42, that is 21 × 2, to project variable 5.
		await(() -> "42".equals(CDadosCarregados.defaultLibrary.names[5]));
		// The form's own parser reads the same value, so the background run and the form share
		// project variables.
		assertEquals("42", form.parseContext.evaluateNumeric("VAR(5)", null, 1, 2, null, 0, null, 0));

		// the scheduled job: KFinalService2, job id 1001, repeating every minute
		JobScheduler scheduler = (JobScheduler) form.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		JobInfo job = scheduler.getPendingJob(1001);
		assertEquals(KFinalService2.class.getName(), job.getService().getClassName());
		assertEquals("BG", job.getExtras().getString("procName"));
		assertEquals(60000, job.getExtras().getInt("periodicEmulationInterval"));
	}
}
