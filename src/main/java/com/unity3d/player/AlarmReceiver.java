/*
 * Receives an alarm broadcast and turns its extras (message text, numeric id, app name) into a
 * status-bar notification that opens UnityPlayerActivity when tapped. onReceive hands the work to
 * a Handler on the current looper, which calls showNotification. Before posting, the id is checked
 * against the "notifikacijaCancel" preferences; if it is flagged there, any notification with that
 * id is removed instead. Android O and later get a high-importance channel and a
 * NotificationCompat build, while older versions use Notification.Builder. Any exception is caught
 * and reported with a short Toast.
 */
package com.unity3d.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Reassigned on every showNotification call and only used within that call.
     */
    NotificationManager nm;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Posting an empty message makes showNotification run on a later pass of this thread's
        // message loop, after onReceive has returned.
        new Handler(Looper.myLooper()) {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                showNotification(context, intent);
            }
        }.sendEmptyMessage(0);
    }

    private void showNotification(Context mCtx, Intent intent) {
        try{
            Log.v("Unity", "  stigla notifikacija");
            // If the intent carries no extras, the next line throws and the outer catch shows the
            // Toast.
            Bundle b = intent.getExtras();
            String notifTekst = b.getString("alarm_message");
            // An absent "idNotification" reads as 0, so such alarms all share notification id 0.
            int id = b.getInt("idNotification");
            Log.v("Unity", "  stigla notifikacija"+notifTekst);
            nm = (NotificationManager) mCtx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String notApName = b.getString("app_name");
            // A stored true flag for this id means the notification was cancelled
            SharedPreferences cancPrefs = mCtx.getSharedPreferences("notifikacijaCancel", Context.MODE_PRIVATE);
            // The key is the id as decimal text, so id 7 looks up "7"; a missing key counts as not
            // cancelled.
            if(!cancPrefs.getBoolean(Integer.toString(id), false)){
                Intent notificationIntent = new Intent(mCtx, UnityPlayerActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with an identical intent means every notification from here
                // resolves to the same PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(mCtx, 0,
                        notificationIntent, 0);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try{
                        // Creating a channel whose id already exists leaves the existing channel
                        // and its user settings in place.
                        NotificationChannel nc = new NotificationChannel("some_channel_id","Some Channel",
                                NotificationManager.IMPORTANCE_HIGH);
                        nc.setShowBadge(false);
                        nm.createNotificationChannel(nc);
                        NotificationCompat.Builder n =  new NotificationCompat.Builder(mCtx, "some_channel_id")
                                .setContentIntent(contentIntent)
                                .setContentTitle(notApName)
                                .setContentText(notifTekst)
                                .setSmallIcon(R.mipmap.ic_notification)
                                .setChannelId("some_channel_id")
                                .setAutoCancel(true)
                                .setVibrate(new long[] { 0, 200, 50, 200, 50,200 })
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                        Notification notif = n.build();
                        // Notifying with an id already on screen replaces that notification rather
                        // than adding a second one.
                        nm.notify(id, notif);
                    }catch (Exception e){}
                } else {
                    Notification notif;
                    Notification.Builder builder = new Notification.Builder(mCtx);
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        notif = builder
                                .setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_notification)
                                .setTicker(notifTekst)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setContentTitle(notApName)
                                .setContentText(notifTekst)
                                .setVibrate(new long[] { 0, 200, 50, 200, 50,200 })
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    } else {
                        notif = builder
                                .setContentIntent(contentIntent)
                                .setSmallIcon(R.mipmap.ic_notification)
                                .setTicker(notifTekst)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setContentTitle(notApName)
                                .setContentText(notifTekst)
                                .setVibrate(new long[] { 0, 200, 50, 200, 50,200 })
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .build();
                    }
                    nm.notify(id, notif);
                }
            }
            else
                nm.cancel(id);
            Log.v("Unity", "ZAvrseno  stigla notifikacija"+notifTekst);
        }catch (Exception e){
            // Reached for any failure in reading extras, preferences or building outside the inner
            // Android O try block.
            Toast.makeText(mCtx, "There was an error somewhere, but we still received an alarm",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


}
