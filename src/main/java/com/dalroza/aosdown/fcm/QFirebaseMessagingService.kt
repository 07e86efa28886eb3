/*
 * Turns incoming Firebase messages that carry a notification payload into a local notification,
 * but only when the "usepush" flag in the "setting" preferences is on. Data-only messages are
 * ignored. Tapping the notification opens MainActivity. The channel is created on every message,
 * which has no effect once a channel with that id exists.
 */
package com.dalroza.aosdown.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dalroza.aosdown.MainActivity
import com.dalroza.aosdown.R

class QFirebaseMessagingService : FirebaseMessagingService()
{


    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        if (remoteMessage.getNotification() != null) {
            Log.d("push", "Message Notification Body: " + remoteMessage.getNotification()!!.getBody())


            val body = remoteMessage.getNotification()!!.getBody()

            var prefs: SharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
            var usepush: Boolean = prefs.getBoolean("usepush", false);
            // A missing key reads as false, so pushes stay silent until the setting is saved as
            // true.
            if (usepush == false)
                return;

            val intent = Intent(this, MainActivity::class.java)
            // If MainActivity is already in the task, every activity above it is finished rather
            // than a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // Android 12 and later require an explicit mutability flag on PendingIntents.
            val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE)

            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle("파일박스")
                .setContentText(body)

                .setAutoCancel(true)

            // Sound and audio fields are set on the builder's backing notification, so they must
            // be assigned before build() copies it.
            // setSound also sets the default stream type and the sonification/notification audio
            // attributes.
            notificationBuilder.setSound(defaultSoundUri)

            notificationBuilder.setSmallIcon(R.drawable.push)

            notificationBuilder.setContentIntent(pendingIntent)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            val channel = NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)

            // A fixed id makes each new notification replace the previous one instead of stacking.
            val notiID = 0
            notificationManager.notify(notiID, notificationBuilder.build())


        }
    }

    override fun onNewToken(token: String) {
        // The token is only logged; nothing stores or sends it.
        Log.d("push", "Refreshed token")
    }


}
