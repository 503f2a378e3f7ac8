/*
 * Runs the drink-water reminder as a foreground service. On each start it reads the reminder mode
 * and times from the "info" preferences on a worker thread, posts a reminder if one is due now,
 * and books its own next start with an exact AlarmManager alarm. Mode 0 stops the service, mode 1
 * walks eight fixed minute-of-day times, and mode 2 repeats every stored number of minutes inside
 * a daily window, keeping the next due minute in preferences. Each alarm start comes back through
 * onStartCommand, so the schedule chains from run to run. On destroy the current mode is broadcast
 * to MyNotifyReceiver.
 */
package com.example.likang;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

public class NotifyService extends Service {
    public NotifyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("水润","服务已创建");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound; every run comes through
        // onStartCommand.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground before the worker thread starts, so the service is already
        // foreground while the schedule is computed. The id must not be 0, and from Android 8 on
        // the notification needs a channel; a quiet one keeps it from alerting on every start.
        Notification.Builder foreground = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("sr_service", "水润提醒服务", NotificationManager.IMPORTANCE_MIN));
            foreground = new Notification.Builder(this, "sr_service");
        }
        // Foreground id 2 differs from the id 1 used for reminders, so posting a reminder never
        // replaces the ongoing foreground notification.
        startForeground(2, foreground.setSmallIcon(R.drawable.notify_water).build());
        Log.d("水润","服务已启动");

        // Scheduling runs off the main thread and onStartCommand returns at once; the thread's
        // only effects are a notification, a stored time, a new alarm or stopSelf.
        new Thread(() -> {
            SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = getSharedPreferences("info", Context.MODE_PRIVATE).edit();
            // A mode other than 0, 1 or 2 matches no case, so that run posts nothing and books no
            // alarm.
            int notifyState = sp.getInt("notify",0),interval = 10,time;
            Calendar ca = Calendar.getInstance();
            // Minutes since midnight, 0 to 1439: 10:30 gives 10*60+30 = 630.
            time = ca.get(Calendar.HOUR_OF_DAY)*60+ca.get(Calendar.MINUTE);
            switch (notifyState){
                case 0://服务关闭
                    // This run books no alarm, so the alarm chain ends here; onDestroy then sends
                    // the broadcast.
                    stopSelf();
                    break;
                case 1://定次提醒
                    // Eight reminder times in minutes since midnight; the defaults run from 420
                    // (7:00) to 1260 (21:00). The search below takes the first entry at or after
                    // now, so it finds the next reminder only when the entries ascend.
                    int[] list = new int[8];
                    list[0] = sp.getInt("0",420);
                    list[1] = sp.getInt("1",540);
                    list[2] = sp.getInt("2",660);
                    list[3] = sp.getInt("3",790);
                    list[4] = sp.getInt("4",900);
                    list[5] = sp.getInt("5",1080);
                    list[6] = sp.getInt("6",1170);
                    list[7] = sp.getInt("7",1260);
                    // Example: at 21:40 (1300) with the defaults, interval = 420 - 1300 + 1440 =
                    // 560 minutes, which lands on 7:00 the next day.
                    if (list[7] < time){//今天的提醒已结束，等到次日第一次提醒
                        interval = list[0]-time+1440;
                    }
                    else {
                        // Past entries give t < 0 and are skipped; since list[7] >= time here, the
                        // scan stops by i = 7 at the latest. At 10:00 (600): t is -180, -60, then
                        // 60 at i = 2, so interval = 60.
                        for (int i = 0;i<8;i++){
                            int t = list[i] - time;
                            if (t > 0){//找到下一次提醒
                                interval = t;
                                Log.i("水润", "onStartCommand: "+i);
                                break;
                            }
                            else if (t==0){
                                // The current minute is exactly a reminder time, so the reminder
                                // is posted now and the wait runs to the following entry.
                                final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                Intent intent1 = new Intent(this,MainActivity.class);
                                // Tapping the reminder opens MainActivity, and setAutoCancel
                                // removes it from the shade.
                                PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent1,0);
                                Notification notify;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    String id = "sr";
                                    String name="水润";
                                    int importance = NotificationManager.IMPORTANCE_HIGH;
                                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                                    // Creating a channel whose id already exists does not reset
                                    // its settings, so doing this on every reminder is harmless.
                                    notificationManager.createNotificationChannel(mChannel);
                                    Notification.Builder builder1 = new Notification.Builder(this, id);
                                    notify= builder1
                                            .setContentText("水润提示您：该喝水啦")
                                            .setWhen(System.currentTimeMillis())
                                            .setSmallIcon(R.drawable.notify_water)
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel(true)
                                            .build();
                                }
                                else {
                                    notify = new Notification.Builder(this)
                                            .setContentText("水润提示您：该喝水啦")
                                            .setWhen(System.currentTimeMillis())
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel(true)
                                            .build();
                                }
                                // Id 1 is reused, so a new reminder replaces one still shown.
                                notificationManager.notify(1, notify);
                                Log.d("水润", "服务已发送通知");
                                // After the last entry the wait wraps to tomorrow: with defaults,
                                // 1440 - 1260 + 420 = 600 minutes. Otherwise it is the gap to the
                                // next entry, e.g. at 540, 660 - 540 = 120.
                                if (i == 7) {
                                    interval = 1440 - list[7] + list[0];
                                }
                                else {
                                    interval = list[i + 1] - list[i];
                                }
                                Log.i("水润", "onStartCommand: "+i);
                                break;
                            }
                        }
                    }
                    // Minutes become milliseconds on the elapsed-time clock, which keeps counting
                    // during sleep and ignores wall-clock changes.
                    long triggerAtTime = SystemClock.elapsedRealtime()+interval*60*1000;
                    Intent timeIntent = new Intent(this, NotifyService.class);
                    // The same request code, intent and flags on every run give an equal
                    // PendingIntent, so this setExact replaces any alarm booked earlier for the
                    // service, in either mode.
                    PendingIntent timePendingIntent = PendingIntent.getService(this, 0, timeIntent, 0);
                    ((AlarmManager) getSystemService(ALARM_SERVICE)).setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, timePendingIntent);
                    Log.d("水润", "服务将在"+interval+"分钟后启动");
                    break;
                case 2://整点区间提醒
                    // top and bot bound the window in minutes since midnight; loop is the gap
                    // between reminders in minutes.
                    int top = sp.getInt("00",450);//7点30
                    int bot = sp.getInt("11",1320);//22点
                    int loop = sp.getInt("long",45);//45分钟
                    // Next due time. With nothing stored, the default top-1 lies outside the
                    // window, so the due time moves to the 60-minute recheck below.
                    int next = sp.getInt("notify1_time", top-1);
                    // Reminders stop one hour before bot: with defaults, nothing posts at or after
                    // 1260 (21:00).
                    int div = 60;
                    // Fallback: with a due time outside the window, or past while now is outside
                    // it, check again in an hour.
                    interval = 60;
                    // Notifies once the due minute has come (a late alarm included), when both it
                    // and now lie strictly between top and one hour before bot.
                    if (next <= time && next > top && time< bot-div){
                        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        Intent intent1 = new Intent(this,MainActivity.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent1,0);
                        Notification notify;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String id = "sr";
                            String name="水润";
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                            notificationManager.createNotificationChannel(mChannel);
                            Notification.Builder builder1 = new Notification.Builder(this, id);
                            notify= builder1
                                    .setContentText("水润提示您：该喝水啦")
                                    .setWhen(System.currentTimeMillis())
                                    .setSmallIcon(R.drawable.notify_water)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .build();
                        }
                        else {
                            notify = new Notification.Builder(this)
                                    .setContentText("水润提示您：该喝水啦")
                                    .setWhen(System.currentTimeMillis())
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .build();
                        }
                        notificationManager.notify(1, notify);
                        // The next due minute counts from now, not from the old due time, so a
                        // late start shifts the series: firing at 610 for a due 600 stores 655.
                        editor.putInt("notify1_time", time + loop);
                        editor.apply();
                        interval = loop;
                        Log.d("水润", "服务已发送通知");
                    }
                    else if (top < next && next < bot-div && next - time > 0){//等待到下次提醒时间
                        // The due time is still ahead and inside the window, e.g. next = 645 at
                        // 620 gives a 25-minute wait.
                        interval = next - time;
                    }
                    else {
                        // The due time moves to the recheck, so one left outside the window at
                        // the day's end comes back into it the next morning.
                        editor.putInt("notify1_time", time + interval);
                        // First run at 8:00 (480): next defaults to 449, neither branch above
                        // matches, so 540 is stored and the 9:00 start posts the first reminder.
                        editor.apply();
                    }
                    long triggerTime = SystemClock.elapsedRealtime()+interval*60*1000;
                    Intent restartIntent = new Intent(this, NotifyService.class);
                    PendingIntent restartPendingIntent = PendingIntent.getService(this, 0, restartIntent, 0);
                    ((AlarmManager) getSystemService(ALARM_SERVICE)).setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, restartPendingIntent);
                    Log.d("水润", "服务已定时启动("+interval+"分钟后)");
                    break;
            }
        }).start();
        // Returns right after starting the thread, before the schedule is known.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        Log.d("水润","服务被销毁了");
        //销毁时通知接收器
        Intent intent = new Intent("com.example.likang.NotifyService.onDestory");
        // An explicit component sends the broadcast only to MyNotifyReceiver, carrying the mode as
        // stored now rather than as read when the service started.
        intent.setComponent(new ComponentName("com.example.likang","com.example.likang.MyNotifyReceiver"));
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        int notifyOption = sp.getInt("notify",0);
        intent.putExtra("notify",notifyOption);
        sendBroadcast(intent);
        Log.d("水润","广播已发送");
    }
}
