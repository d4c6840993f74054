/*
 * Handles callbacks from the Getui push SDK. A new client id is passed to
 * NotifyImpl.notifyCollect. A transmitted message's payload is read as text, parsed with Gson into
 * a PushBean and shown as a notification whose tap opens MainActivity, followed by a detail screen
 * when the bean allows jumping. The analytics helper is told when messages arrive, when
 * notifications are posted and when SDK notifications are clicked. The remaining callbacks are
 * left empty.
 */
package com.tk.global_times.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tk.global_times.R;
import com.tk.global_times.api.NotifyImpl;
import com.tk.global_times.bean.PushBean;
import com.tk.global_times.main.MainActivity;
import com.tk.global_times.news.image.ImageDetailActivity;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.timelines.TimeLinesActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.special.SpecialActivity;

import java.util.UUID;

public class GtIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        Log.d("GtIntentService", "onReceiveClientId " + s);
        NotifyImpl.notifyCollect(s);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // The tracking call comes before the null check, so the analytics helper also receives
        // null messages.
        PushAutoTrackHelper.onGeTuiReceiveMessageData(gtTransmitMessage);
        if (gtTransmitMessage == null) {
            return;
        }

        // The byte payload is decoded with the platform default charset, which is UTF-8 on
        // Android.
        String string = new String(gtTransmitMessage.getPayload());
        if (TextUtils.isEmpty(string)) {
            return;
        }
        showNotificationBar(context, string);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    private void showNotificationBar(Context context, String content) {
        Log.e("pushMsg", content);
        Gson gson = new Gson();
        // The notification manager is taken from the service itself, not from the context
        // argument.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        PushBean pushMessage = null;
        // Malformed JSON throws inside the try and yields an empty PushBean. So does a null result
        // from fromJson, such as for blank text, because calling isWhichTimelines on it throws.
        try {
            pushMessage = gson.fromJson(content, PushBean.class);
            // Timeline pushes wrap the real message, so the nested bean replaces the outer one for
            // everything that follows.
            if (pushMessage.isWhichTimelines()) {
                pushMessage = pushMessage.getPushMessage();
            }
        } catch (Exception e) {
            pushMessage = new PushBean();
            e.printStackTrace();
        }
        // A timeline push without its nested message falls back to the empty bean too.
        if (pushMessage == null) {
            pushMessage = new PushBean();
        }


        Intent[] intents;
        // getActivities starts the array as a back stack with the last intent on top. Pressing
        // back from the detail screen therefore returns to MainActivity rather than closing the
        // app.
        if (pushMessage.canJump()) {
            intents = new Intent[2];
            intents[0] = new Intent(context, MainActivity.class);
            int type = pushMessage.getContentType();
            // Content types 5, 6, 7 and 18 open the image, video, special and timeline screens.
            // Any other value opens the normal detail screen. Only type 7 passes the id as
            // "topic_id" instead of "newsId".
            switch (type) {
                case 5:
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("newsId", pushMessage.getContentId());
                    intents[1] = intent;
                    break;
                case 6:
                    Intent intent1 = new Intent(context, VideoDetailActivity.class);
                    intent1.putExtra("newsId", pushMessage.getContentId());
                    intents[1] = intent1;
                    break;
                case 7://专题
                    Intent intent2 = new Intent(context, SpecialActivity.class);
                    intent2.putExtra("topic_id", pushMessage.getContentId());
                    intents[1] = intent2;
                    break;
                case 18:
                    Intent timeline = new Intent(context, TimeLinesActivity.class);
                    timeline.putExtra("newsId", pushMessage.getContentId());
                    intents[1] = timeline;
                    break;
                default:
                    Intent intent3 = new Intent(context, NormalDetailActivity.class);
                    intent3.putExtra("newsId", pushMessage.getContentId());
                    intents[1] = intent3;
                    break;
            }
        } else {
            intents = new Intent[1];
            intents[0] = new Intent(context, MainActivity.class);
        }


        // A random request code gives each notification its own PendingIntent, so a later push
        // does not reuse or overwrite the extras of an earlier one. Android 12 and later require a
        // mutability flag, so FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT below that.
        PendingIntent contentIntent = PendingIntent.getActivities(context, UUID.randomUUID().hashCode(),
                intents, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel id is the content type as text; for example, type 6 posts on channel "6".
        // Each content type gets its own channel, and all of them share the same visible name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(pushMessage.getContentType()));

        // 适配8.0——通知渠道
        NotificationChannel notificationChannel = null;
        // Channels exist only from Android 8.0 on. Creating one again on each push with an
        // existing id is allowed and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(String.valueOf(pushMessage.getContentType()), "通知权限", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("打开通知权限接收推送消息");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The large icon is decoded from resources on every push. Only the default sound is
        // requested, without vibration or default lights.
        builder.setContentText(pushMessage.getContent())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setSmallIcon(R.mipmap.app_icon_small)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(pushMessage.getContent())
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND);//不带震动，只带默认声音

        // With no title, the notification shows only the content text.
        if (!TextUtils.isEmpty(pushMessage.getTitle())) {
            builder.setContentTitle(pushMessage.getTitle());
        }
        // The random id falls in 0 to 99999, so notifications usually stack; a repeated id would
        // replace the earlier notification with that id.
        int id = (int) (Math.random() * 100000);
        Notification notification = builder.build();
        notificationManager.notify(id, notification);
        // The analytics helper is given the same id and notification object that were just posted.
        PushAutoTrackHelper.onNotify(notificationManager, id, notification);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        // Only clicks on notifications the SDK itself displayed arrive here; notifications built
        // in showNotificationBar open their PendingIntent directly.
        PushAutoTrackHelper.onGeTuiNotificationClicked(gtNotificationMessage);
    }

}
