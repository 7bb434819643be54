package com.dranevo.labolsa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import androidx.work.testing.TestWorkerBuilder;

import com.dranevo.labolsa.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import alarms.Alarm;
import app.dao.AlarmDao;

/** The alarm job against the market stand-in; AppUtils is instrumented so its clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.portfolio.AppUtils")
public class AlarmSyncJobTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AlarmDao dao = new AlarmDao(ctx);
    private HttpServer server;
    private long san, acs, acx;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startMarket();
        dao.open();
        // SAN 6.212 and ACS 45.8 meet theirs, ACX 10.12 does not
        san = dao.insert(new Alarm("Banco Santander", "SAN", 6, true, false, Alarm.AlarmType.PRICE_ABOVE, Alarm.AlarmCategory.Stock));
        acs = dao.insert(new Alarm("ACS", "ACS", 50, true, true, Alarm.AlarmType.PRICE_BELOW, Alarm.AlarmCategory.Stock));
        acx = dao.insert(new Alarm("Acerinox", "ACX", 20, true, false, Alarm.AlarmType.PRICE_ABOVE, Alarm.AlarmCategory.Stock));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private NotificationManager runAt(int hour) {
        // Setting the time through SystemClock moves the clock that the instrumented AppUtils
        // reads. The tests treat hour 12 as inside market hours and hour 18 as outside them.
        SystemClock.setCurrentTimeMillis(ZonedDateTime.of(2025, 3, 17, hour, 0, 0, 0, ZoneId.of("Europe/Madrid")).toInstant().toEpochMilli());
        // Runnable::run runs the worker's tasks on the calling thread, so doWork has finished
        // before the assertions.
        TestWorkerBuilder.from(ctx, AlarmSyncJob.class, Runnable::run).build().doWork();
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void assertState(long id, boolean rang, boolean enabled) {
        // lastNotified is non-null only once the alarm has rung.
        assertEquals(rang, dao.findById(id).getLastNotified() != null);
        assertEquals(enabled, dao.findById(id).isEnabled());
    }

    @Test
    public void inMarketHoursNotifiesMetAlarmsAndSwitchesOffOneShots() {
        NotificationManager notifications = runAt(12);

        // Two notifications match the two alarms whose condition is met, and the alarms channel
        // must have been created.
        assertEquals(2, shadowOf(notifications).size());
        assertNotNull(notifications.getNotificationChannel("alarms"));
        assertState(san, true, false);
        // ACS, inserted with its fifth flag true unlike SAN, rings but stays enabled.
        assertState(acs, true, true);
        assertState(acx, false, true);
    }

    @Test
    public void afterHoursDoesNothing() {
        // Outside market hours nothing is posted, and SAN stays unrung and enabled even though its
        // price condition holds.
        assertEquals(0, shadowOf(runAt(18)).size());
        assertState(san, false, true);
    }
}
