/*
 * Posts and cancels status-bar notifications through the system NotificationManager, using fixed
 * integer ids so a later post or cancel targets the same entry. A download first shows the begin
 * notification. The end notification cancels it and posts one that, when tapped, opens the given
 * file as an Android package archive.
 */
package com.ralrovel.utils.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrovel.utils.R;

import java.io.File;

public class InfoNotificationManager {
    // 定义Notification的id
    public static final int NOTIFICATION_DOWNLOADAPP_END = 0;

    /**
     * Posting again under an id replaces the notification already shown with that id.
     */
    public static final int NOTIFICATION_DOWNLOADAPP_BEGIN = 1;

    public static final int NOTIFICATION_WEATHER_NEW = 2;

    private Notification notification = null;

    private NotificationManager notificationManager = null;

    private Context context = null;

    public InfoNotificationManager(Context context) {
        super();
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
    }

    /**
     * 下载开始时发送消息
     *
     * @param ticker  通知标题
     * @param message 显示的消息内容
     */
    public void sendDownloadBeginNotification(String ticker, String message) {
        Intent intent = new Intent();
        // The empty Intent gives the notification a content intent that names no activity to open.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // The ticker text is fixed here; the ticker argument becomes the notification title
        // through setLatestEventInfo.
        notification.tickerText = "开始下载...";
        notification.icon = R.drawable.ic_launcher;
        notification.setLatestEventInfo(context, ticker, message,
                pendingIntent);
        notificationManager.notify(NOTIFICATION_DOWNLOADAPP_BEGIN,
                notification);
    }

    /**
     * 下载完毕时给出消息提示
     *
     * @param ticker  通知标题
     * @param message 显示的消息内容
     */
    public void sendDownloadEndNotification(String ticker, String message,
                                            File file) {
        // Cancelling the begin id first leaves only the finished notification in the status bar.
        notificationManager.cancel(NOTIFICATION_DOWNLOADAPP_BEGIN);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package archive MIME type makes the tap hand the file to the system
        // installer; file must be non-null for Uri.fromFile.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        notification = new Notification();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "下载完成";
        notification.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes this notification once tapped; the begin notification lacks it
        // and stays until cancelled.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, ticker, message,
                pendingIntent);
        notificationManager.notify(NOTIFICATION_DOWNLOADAPP_END, notification);
    }

    /**
     * 清除通知栏显示的消息
     *
     * @param id 要清除通知的id
     */
    public void cancleNotification(int id) {
        notificationManager.cancel(id);
    }

}
