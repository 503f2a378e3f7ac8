/*
 * Exercises the reminder settings and NotifyService. The setting tests tap the timed and delayed
 * pages and check "info": the "notify" mode (0 off, 1 timed, 2 delayed), the slot minutes and
 * texts, the delay "long" and the next due minute "notify1_time". The service tests set the local
 * clock to a chosen minute of the day by swapping the default time zone. They then run the service
 * and read the delay of the alarm it sets and the reminder it posts. Times are minutes since
 * midnight: 600 is 10:00.
 */
package com.example.likang;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set by runServiceForAlarm and read by reminder.
     */
    private NotifyService service;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local clock reads the given minute of the day. */
    private static void setMinuteOfDay(int minute) throws InterruptedException {
        // Waits out the last 5 seconds of a minute, so the UTC minute read next is still current
        // when the service reads the clock.
        while (System.currentTimeMillis() % 60000 > 55000) {
            Thread.sleep(500);
        }
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The offset turns the current UTC minute into the wanted one. At 14:05 UTC (845) with a
        // target of 600, the offset is −245 minutes.
        TimeZone.setDefault(new SimpleTimeZone((int) (minute - utcMinute) * 60000, "test"));
    }

    private static SharedPreferences info() {
        return AppTest.context().getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    /**
     * Sets the time on the most recent picker and confirms it.
     */
    private static void pick(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static NotifyActivity openNotify() {
        return AppTest.openFromDrawer(AppTest.startMain(), R.id.nav_notify);
    }

    @Test
    public void timedPageTogglesTheServiceAndStoresPickedSlots() {
        NotifyActivity notify = openNotify();
        // Slot 3 shows 13:10 by default.
        assertEquals("13:10", AppTest.text(notify, R.id.notify0_tv_33));
        notify.findViewById(R.id.notify0_cv_text).performClick();
        // The first tap turns timed mode on and starts the service; the second turns it off and
        // stops it.
        assertEquals(1, info().getInt("notify", 0));
        assertEquals("定时通知已开启，点击关闭", AppTest.text(notify, R.id.notify0_cv_text_text));
        assertEquals(NotifyService.class.getName(), shadowOf(notify).getNextStartedService().getComponent().getClassName());
        notify.findViewById(R.id.notify0_cv_text).performClick();
        assertEquals(0, info().getInt("notify", -1));
        assertEquals(NotifyService.class.getName(), shadowOf(notify).getNextStoppedService().getComponent().getClassName());

        notify.findViewById(R.id.notify0_rl_3).performClick();
        pick(8, 5);
        assertEquals("08:05", AppTest.text(notify, R.id.notify0_tv_33));
        // 08:05 is kept both as 8 × 60 + 5 = 485 and as text under "3t".
        assertEquals(485, info().getInt("3", 0));
        assertEquals("08:05", info().getString("3t", ""));
    }

    private static NotifyActivity openDelayedPage() {
        NotifyActivity notify = openNotify();
        ((ViewPager) notify.findViewById(R.id.notify_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return notify;
    }

    @Test
    public void delayedPageStoresModeDelayAndWindowThenReturns() throws InterruptedException {
        NotifyActivity notify = openDelayedPage();
        // The delayed window defaults to 07:30 to 22:00.
        assertEquals("07:30", AppTest.text(notify, R.id.notify1_tv_2));
        assertEquals("22:00", AppTest.text(notify, R.id.notify1_tv_4));

        ((EditText) notify.findViewById(R.id.notify1_et_0)).setText("30");
        setMinuteOfDay(600);
        notify.findViewById(R.id.notify1_cv_text).performClick();
        assertEquals(2, info().getInt("notify", 0));
        assertEquals(30, info().getInt("long", 0));
        // Turned on at 600 with a 30 minute delay, the next reminder is due at 630.
        assertEquals(630, info().getInt("notify1_time", 0));
        assertEquals(NotifyService.class.getName(), shadowOf(notify).getNextStartedService().getComponent().getClassName());

        notify.findViewById(R.id.notify1_tv_2).performClick();
        pick(8, 0);
        notify.findViewById(R.id.notify1_tv_4).performClick();
        pick(21, 30);
        // 08:00 is 480 and 21:30 is 21 × 60 + 30 = 1290.
        assertEquals(480, info().getInt("00", 0));
        assertEquals("08:00", info().getString("00t", ""));
        assertEquals(1290, info().getInt("11", 0));
        assertEquals("21:30", info().getString("11t", ""));

        ((EditText) notify.findViewById(R.id.notify1_et_0)).setText("50");
        // OK stores the new delay of 50, finishes the screen and starts MainActivity.
        notify.findViewById(R.id.notify1_btn_ok).performClick();
        assertEquals(50, info().getInt("long", 0));
        assertTrue(notify.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void delayedPageKeepsTheSavedDelayForAnEmptyField() throws InterruptedException {
        // With the field empty, the saved 30 minutes is used, giving 600 + 30 = 630.
        info().edit().putInt("long", 30).commit();
        NotifyActivity notify = openDelayedPage();
        ((EditText) notify.findViewById(R.id.notify1_et_0)).setText("");
        setMinuteOfDay(600);
        notify.findViewById(R.id.notify1_cv_text).performClick();
        assertEquals(2, info().getInt("notify", 0));
        assertEquals(630, info().getInt("notify1_time", 0));
        notify.findViewById(R.id.notify1_btn_ok).performClick();
        assertEquals(30, info().getInt("long", 0));
        assertTrue(notify.isFinishing());
    }

    /**
     * Runs the service once at the given minute of the day and waits for its worker to set the
     * next alarm; returns its delay in minutes.
     */
    private long runServiceForAlarm(int minute) throws InterruptedException {
        setMinuteOfDay(minute);
        // The service sets its alarm from a worker thread, so the loop polls for up to 100 × 50
        // ms, draining the main looper each time. The delay is truncated to whole minutes.
        service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime()) / 60000;
    }

    /** The reminder, posted under id 1. */
    private Notification reminder() {
        // Returns null when no reminder was posted.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void timedModeNotifiesAtASlotAndWaitsForTheNext() throws InterruptedException {
        // Slot 2 at 600 is due now, so a reminder is posted. The next alarm is 190 minutes later,
        // at 790, which is slot 3's default 13:10.
        info().edit().putInt("notify", 1).putInt("2", 600).commit();
        assertEquals(190, runServiceForAlarm(600));
        assertEquals("水润提示您：该喝水啦", reminder().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void timedModeAfterTheLastSlotWaitsForTomorrowsFirst() throws InterruptedException {
        info().edit().putInt("notify", 1).commit();
        // At 1300 (21:40), past the last slot, the alarm waits 560 minutes: 1300 + 560 − 1440 =
        // 420, 07:00 the next day.
        assertEquals(560, runServiceForAlarm(1300));
        assertNull(reminder());
    }

    @Test
    public void delayedModeNotifiesWhenDueInsideTheWindowAndStoresTheNextDueTime() throws InterruptedException {
        // Due at 600 and run at 600: the reminder fires, and with no stored delay the next one is
        // due 45 minutes on, at 645.
        info().edit().putInt("notify", 2).putInt("notify1_time", 600).commit();
        assertEquals(45, runServiceForAlarm(600));
        assertEquals("水润提示您：该喝水啦", reminder().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(645, info().getInt("notify1_time", 0));
    }

    @Test
    public void delayedModeCatchesUpOnALateAlarm() throws InterruptedException {
        // A due time already one minute past still fires, and the next due time is counted from
        // now: 600 + 45.
        info().edit().putInt("notify", 2).putInt("notify1_time", 599).commit();
        assertEquals(45, runServiceForAlarm(600));
        assertEquals("水润提示您：该喝水啦", reminder().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(645, info().getInt("notify1_time", 0));
    }

    @Test
    public void delayedModeMovesADueTimeLeftPastTheWindowToTheNextCheck() throws InterruptedException {
        // A due time of 1300 left from before, checked at 480, is replaced by 540, and the alarm
        // is set 60 minutes ahead.
        info().edit().putInt("notify", 2).putInt("notify1_time", 1300).commit();
        assertEquals(60, runServiceForAlarm(480));
        assertEquals(540, info().getInt("notify1_time", 0));
    }

    @Test
    public void serviceEntersTheForegroundOnAChannelAndOffModeStopsIt() throws InterruptedException {
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        // The service must enter the foreground with a nonzero id, on a channel that is registered
        // with the notification manager.
        assertTrue(shadowOf(controller.get()).getLastForegroundNotificationId() != 0);
        String channel = shadowOf(controller.get()).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        // With no mode stored, the service stops itself; the loop waits up to 5 seconds for that.
        for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void destroyedServiceIsRestartedByTheReceiverUnlessOff() {
        info().edit().putInt("notify", 1).commit();
        // Destroying the service in timed mode leads, through the receiver, to a fresh start of
        // NotifyService.
        Robolectric.buildService(NotifyService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifyService.class.getName(), restarted.getComponent().getClassName());

        info().edit().putInt("notify", 0).commit();
        Robolectric.buildService(NotifyService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // In off mode the same destroy starts nothing. The earlier start was already taken from
        // the queue, so this sees only new starts.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
