/*
 * Handles push SDK callbacks. A pass-through text message raises the app-wide unread counter and
 * posts a system-message notification that opens SystemMessageActivity. A successful registration
 * uploads the device token to the server on a background task. onTextMessage substitutes a string
 * resource for an empty title before calling showNotification. BaseApplication.unReadMessageCount
 * is static state shared with the rest of the app. The click, show, unregister and tag callbacks
 * do nothing.
 */
package com.belnebex.smartswitch.receive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.network.Network_Message;
import com.belnebex.smartswitch.ui.account.SystemMessageActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送消息接收器：收到透传消息时提示新的系统消息，注册成功后把设备token上传到服务器
 */
public class XGMessageReceiver extends XGPushBaseReceiver {

    private static final String TAG = "XGMessageReceiver";

    /** 系统消息通知的id */
    public static final int NOTIFICATION_SYSTEM_MESSAGE = 3;

    /**
     * Channel id for Android 8.0 and later. createNotificationChannel runs on every message, but
     * calling it again with an existing id does not create a second channel.
     */
    private static final String CHANNEL_ID = "system_message";

    /**
     * 收到透传消息(服务器推送的系统消息)
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // A null message returns before the counter changes, so nothing is counted or shown.
        if (message == null) {
            return;
        }
        // 未读消息数加一，"我的"页面和底部标签据此显示新消息提示
        BaseApplication.unReadMessageCount++;

        String title = message.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.title_system_message);
        }
        showNotification(context, title, message.getContent());
    }

    /**
     * 在通知栏显示新的系统消息，点击进入系统消息列表
     */
    private void showNotification(Context context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SystemMessageActivity.class);
        // NEW_TASK is needed because the context comes from a receiver, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is also the PendingIntent request code. With FLAG_UPDATE_CURRENT
        // every message reuses one PendingIntent, and notify with the same id replaces the
        // previous notification, so only the latest message is shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_SYSTEM_MESSAGE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Notification channels exist only from API 26. Older versions build without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.title_system_message), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(NOTIFICATION_SYSTEM_MESSAGE, notification);
    }

    @Override
    public void onNotifiactionClickedResult(Context context, XGPushClickedResult result) {
    }

    @Override
    public void onNotifiactionShowedResult(Context context, XGPushShowedResult result) {
    }

    /**
     * 注册信鸽推送的结果，成功后把设备token发送给服务器
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        // 0表示注册成功
        if (errorCode != 0 || result == null) {
            // Any non-zero code or a missing result stops here, so no token is sent.
            Log.e(TAG, "信鸽注册失败，错误码：" + errorCode);
            return;
        }
        final String deviceToken = result.getToken();
        // A null or empty token is not uploaded.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        // The upload runs in doInBackground so the network request stays off the main thread.
        // deviceToken is final so the anonymous task can capture it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Network_Message.getInstance().sendDeviceToken(deviceToken);
                return null;
            }
        }.execute();
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }
}
