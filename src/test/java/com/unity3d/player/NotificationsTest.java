/*
 * Checks that sendNotification schedules an RTC_WAKEUP alarm and that firing it posts a
 * notification under the given id, which opens UnityPlayerActivity. It also checks that
 * cancelNotification keeps a later alarm for that id from posting. Alarms are fired by hand
 * through their PendingIntents.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private UnityPlayerActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void fireAlarms() throws Exception {
        // Iterates a copy, so whatever firing an alarm does to the scheduled list cannot disturb
        // the loop.
        for (ShadowAlarmManager.ScheduledAlarm alarm : List.copyOf(alarms.getScheduledAlarms())) {
            alarm.operation.send();
        }
        // Idles the main looper so that what the alarms sent is handled before the notifications
        // are read.
        Game.heard();
    }

    @Test
    public void aFiredAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
        long before = System.currentTimeMillis();
        activity.sendNotification("Your lives are full", 90, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The delay is given in seconds. A value of 90 gives a trigger time 90000 ms after some
        // moment between the clock readings taken before and after the call.
        assertTrue(alarm.triggerAtTime >= before + 90000 && alarm.triggerAtTime <= System.currentTimeMillis() + 90000);

        fireAlarms();
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Unity Game", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your lives are full", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aCancelledIdIsTakenDownAndNotPostedAgainWhileOtherIdsAre() throws Exception {
        activity.sendNotification("Come back", 60, 3);
        fireAlarms();
        assertNotNull(shadowOf(notifications).getNotification(3));
        // Cancelling removes the posted notification. The alarm sent again for id 3 below still
        // posts nothing, while id 4 does.
        activity.cancelNotification(3);
        activity.sendNotification("Come back", 60, 3);
        activity.sendNotification("Daily reward", 60, 4);
        fireAlarms();
        assertNull(shadowOf(notifications).getNotification(3));
        assertEquals("Daily reward", shadowOf(shadowOf(notifications).getNotification(4)).getContentText().toString());
    }
}
