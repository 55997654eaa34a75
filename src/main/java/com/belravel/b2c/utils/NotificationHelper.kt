/*
 * Builds and posts push notifications from a PushNotificationModel. showNotification wraps the
 * given Intent in a PendingIntent, creates four notification channels on API 26 and above, and
 * picks a channel from the model's type. It then builds a big-text notification. When big_image is
 * set, posting is handed to BigImageNotificationTask, which loads the bitmap with Glide. That task
 * posts with a big-picture style, or posts the big-text version if the load fails. Every post gets
 * a random ID from nextNotificationId.
 */
package com.belravel.b2c.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.belravel.b2c.data.network.models.other.notification.PushNotificationModel
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.util.Random

class NotificationHelper {
    companion object {
        var FROM_NOTIFICATIONS = "notification"

    }
    /**
     * IDs are random so successive notifications do not replace one another, though two can still
     * collide by chance.
     */
    fun nextNotificationId(): Int {
        val r = Random()
        // nextInt(8999) yields 0 to 8998; adding 1000 gives IDs from 1000 to 9998.
        return r.nextInt(9999 - 1000) + 1000
    }

    /**
     * Runs on every notification on API 26 and above. Creating a channel with an ID that already
     * exists does not add a second channel.
     */
    private fun createNotificationChannels(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        //general
        val generalChannelId = context.getString(R.string.notification_channel_id_default)
        val generalChannelName = context.getString(R.string.notification_channel_name_default)
        val generalChannelDescription = context.getString(R.string.notification_channel_description_default)
        val generalImportance = NotificationManager.IMPORTANCE_HIGH
        val generalNotificationChannel = NotificationChannel(generalChannelId, generalChannelName, generalImportance)
        generalNotificationChannel.description = generalChannelDescription
        generalNotificationChannel.enableLights(true)
        generalNotificationChannel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        // Of the four channels, only the general one has vibration turned off.
        generalNotificationChannel.enableVibration(false)
        generalNotificationChannel.importance = IMPORTANCE_HIGH
        notificationManager?.createNotificationChannel(generalNotificationChannel)

        //orders
        val ordersChannelId = context.getString(R.string.notification_channel_id_orders)
        val ordersChannelName = context.getString(R.string.notification_channel_name_orders)
        val ordersChannelDescription = context.getString(R.string.notification_channel_description_orders)
        val ordersImportance = NotificationManager.IMPORTANCE_DEFAULT
        val ordersNotificationChannel = NotificationChannel(ordersChannelId, ordersChannelName, ordersImportance)
        ordersNotificationChannel.description = ordersChannelDescription
        ordersNotificationChannel.enableLights(true)
        ordersNotificationChannel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        ordersNotificationChannel.enableVibration(true)
        // This replaces the IMPORTANCE_DEFAULT passed to the constructor, so the orders channel is
        // created with high importance. The appointment channel below does the same.
        ordersNotificationChannel.importance = IMPORTANCE_HIGH
        notificationManager?.createNotificationChannel(ordersNotificationChannel)

        //eclinic
        val eclinicAppointmentChannelId = context.getString(R.string.notification_channel_id_appointment)
        val eclinicAppointmentChannelName = context.getString(R.string.notification_channel_name_appointment)
        val eclinicAppointmentChannelDescription = context.getString(R.string.notification_channel_description_appointment)
        val eclinicAppointmentImportance = NotificationManager.IMPORTANCE_DEFAULT
        val eclinicAppointmentNotificationChannel = NotificationChannel(eclinicAppointmentChannelId, eclinicAppointmentChannelName, eclinicAppointmentImportance)
        eclinicAppointmentNotificationChannel.description = eclinicAppointmentChannelDescription
        eclinicAppointmentNotificationChannel.enableLights(true)
        eclinicAppointmentNotificationChannel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        eclinicAppointmentNotificationChannel.enableVibration(true)
        eclinicAppointmentNotificationChannel.importance = IMPORTANCE_HIGH
        notificationManager?.createNotificationChannel(eclinicAppointmentNotificationChannel)

        //eclinic chat
        val eclinicChatAppointmentChannelId = context.getString(R.string.notification_channel_id_eclinic_chat)
        val eclinicChatChannelName = context.getString(R.string.notification_channel_name_eclinic_chat)
        val eclinicChatChannelDescription = context.getString(R.string.notification_channel_description_eclinic_chat)
        val eclinicChatImportance = NotificationManager.IMPORTANCE_HIGH
        val eclinicChatNotificationChannel = NotificationChannel(eclinicChatAppointmentChannelId, eclinicChatChannelName, eclinicChatImportance)
        eclinicChatNotificationChannel.description = eclinicChatChannelDescription
        eclinicChatNotificationChannel.enableLights(true)
        eclinicChatNotificationChannel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        eclinicChatNotificationChannel.enableVibration(true)
        eclinicChatNotificationChannel.importance = IMPORTANCE_HIGH
        notificationManager?.createNotificationChannel(eclinicChatNotificationChannel)
    }


    fun showNotification(context: Context, pushNotificationModel: PushNotificationModel, intent: Intent) {
        // If the target activity is already on top of the stack it is reused, and any activities
        // above it are cleared.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // The mask keeps the low 28 bits of the current time, so toInt() gives a non-negative
        // request code. Together with FLAG_CANCEL_CURRENT, each post carries its own intent
        // extras.
        val pendingIntent = PendingIntent.getActivity(context,
            (System.currentTimeMillis() and 0xfffffff).toInt(),
            intent, PendingIntent.FLAG_CANCEL_CURRENT)


        // Channel APIs exist only from API 26; below that, the channel ID passed to the builder is
        // ignored.
        if(Build.VERSION.SDK_INT >= 26) createNotificationChannels(context)

        // A null type, or one matching none of the AppConstants values, goes to the default
        // channel.
        val channelId =
            if(pushNotificationModel.type == AppConstants.instance.orderType) {
                context.getString(R.string.notification_channel_id_orders)
            } else if(pushNotificationModel.type == AppConstants.instance.eclinicAppointmentType) {
                context.getString(R.string.notification_channel_id_appointment)
            } else if(pushNotificationModel.type == AppConstants.instance.eclinicChatType) {
                context.getString(R.string.notification_channel_id_eclinic_chat)
            } else {
                context.getString(R.string.notification_channel_id_default)
            }


        // If the title is null or empty, the type is used with its first letter capitalized: type
        // "order" becomes the title "Order".
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_app_notification)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(
                if(!pushNotificationModel.title.isNullOrEmpty())
                    pushNotificationModel.title
                else
                    pushNotificationModel.type?.capitalize()
            )
            .setTicker(pushNotificationModel.title)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentText(pushNotificationModel.body)
            .setContentIntent(pendingIntent)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle(notificationBuilder))
        // Auto-cancel removes the notification when it is tapped. The BigTextStyle set here
        // replaces the one set just before, so the expanded view shows the full body.
        notificationBuilder
            .setSmallIcon(R.drawable.ic_app_notification)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(pushNotificationModel.body))
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // With a big image, nothing is posted here; the notification is posted only from
        // BigImageTarget once the bitmap is ready or its load fails.
        if(!pushNotificationModel.big_image.isNullOrEmpty()) {
            //has a big image, needs to be fetched
            Handler(Looper.getMainLooper()).post(
                BigImageNotificationTask(this, context, pushNotificationModel, notificationBuilder, notificationManager))
        } else {
            // Without a big image, the notification is posted at once.
            val notification = notificationBuilder.build()
            notificationManager.notify(nextNotificationId(), notification)
        }
    }

    /**
     * Keeps everything needed to finish the post later. The builder is the one already configured
     * by showNotification, and it is changed further before it is built.
     */
    private class BigImageNotificationTask(private val helper: NotificationHelper,
                                           private val context: Context, private val model: PushNotificationModel,
                                           private val builder: NotificationCompat.Builder, private val manager: NotificationManager) : Runnable {

        inner class BigImageTarget: SimpleTarget<Bitmap>() {
            /**
             * The big-picture style replaces the big-text style. The title shows above the picture
             * and the body shows as summary text. An app resource is set as the large icon.
             */
            override fun onResourceReady(resource: Bitmap, transition: GlideAnimation<in Bitmap>?) {
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                bigPictureStyle.bigPicture(resource)
                bigPictureStyle.setBigContentTitle(model.title)
                bigPictureStyle.setSummaryText(model.body)
                builder.setStyle(bigPictureStyle)

                val largeIcon = BitmapFactory.decodeResource(context.resources, R.drawable.app_notification_large_icon)
                builder.setLargeIcon(largeIcon)
                val notification = builder.build()
                manager.notify(helper.nextNotificationId(), notification)
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                // Without the image, the notification is posted with its BigTextStyle.
                manager.notify(helper.nextNotificationId(), builder.build())
            }
        }

        /**
         * Runs on the main looper, because Glide requests made with with(context) and into(target)
         * are started from the main thread.
         */
        override fun run() {
            // dontAnimate skips any transition; the target only needs the finished bitmap.
            Glide.with(context).load(model.big_image).asBitmap().dontAnimate().into(BigImageTarget())
        }
    }
}
