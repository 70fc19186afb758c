/*
 * Handles broadcasts from the PushManager SDK. For a pass-through message, it sends a receipt,
 * parses the payload as JSON into PushMessageJson, and posts a notification. For a client-ID
 * broadcast, it only logs the extras. showNotify picks where a tap leads. If AppContext reports
 * MainActivity as running, the tap goes straight to the message list or web page. Otherwise it
 * opens a two-activity stack with MainActivity on tab 0 below the target. Every notification uses
 * the "push" channel and the same notification ID.
 */
package com.ralnelor.android.ui;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.entity.PushMessageJson;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MyMessageListActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.igexin.sdk.PushManager;

import core.AppContext;

import java.util.List;

/**
 * 接收个推推送的透传消息，并显示到通知栏
 */

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Reassigned on each showNotify call.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getInt returns 0 for a missing "action", which falls through to default and does
        // nothing.
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                // taskid and messageid identify the delivered message for the receipt sent below.
                // Whether the receipt succeeded is only printed.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                //发送回执消息
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // new String(byte[]) decodes the payload with the platform default charset.
                    String data = new String(payload);

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    //转换json对象，解析数据
                    try {
                        // A payload that is not valid JSON throws here and is caught below, so no
                        // notification is posted. A null parse result is skipped as well.
                        PushMessageJson messageJson = JSON.parseObject(data, PushMessageJson.class);
                        if (messageJson != null) {
                            showNotify(context, messageJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.d("GetuiSdkDemo", bundle.toString());

                break;

            default:
                break;
        }
    }

    /**
     * If pushType is neither 0 nor 1, pit stays null and the notification gets no tap action.
     */
    private void showNotify(Context context, PushMessageJson message) {
        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        //activity启动的intent集合
        Intent[] allIntents = new Intent[2];

        PendingIntent pit = null;

        // With MainActivity running, a tap opens only the target activity.
        if (AppContext.getInstance() != null && AppContext.getInstance().isActivityRuning(MainActivity.class)) {

            //设置跳转页面
            if (message.pushType == 0) {
                Intent intent_message = new Intent(context, MyMessageListActivity.class);
                // Concatenating with "" turns the value into a string: 5 becomes "5", and null
                // becomes "null".
                intent_message.putExtra("messageType_id", "" + message.messageType_id);
                intent_message.putExtra("messageTypeName", "" + message.messageTypeName);

                // The request code is the title's hash: "ab" gives 97*31+98 = 3105. Two pushes
                // with the same title and target produce matching PendingIntents.
                // FLAG_UPDATE_CURRENT then replaces the older one's extras with the newer one's.
                pit = PendingIntent.getActivity(context, message.title.hashCode(), intent_message, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            //设置跳转页面
            if (message.pushType == 1) {
                Intent intent = new Intent(context, WebUrlActivity.class);
                intent.putExtra("title", message.title);
                // url is passed as a one-element String array, not as a String.
                intent.putExtra("url", new String[]{message.linkUrl});

                pit = PendingIntent.getActivity(context, message.title.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            // With MainActivity not running, getActivities below starts MainActivity on tab 0 with
            // the target above it. Back from the target then returns to MainActivity.
            allIntents[0] = new Intent(context, MainActivity.class).putExtra("tabpos",0);
            //设置跳转页面
            if (message.pushType == 0) {
                allIntents[1] = new Intent(context, MyMessageListActivity.class);
                allIntents[1].putExtra("messageType_id", "" + message.messageType_id);
                allIntents[1].putExtra("messageTypeName", "" + message.messageTypeName);

                pit = PendingIntent.getActivities(context, message.title.hashCode(), allIntents, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            //设置跳转页面
            if (message.pushType == 1) {
                allIntents[1] = new Intent(context, WebUrlActivity.class);
                allIntents[1].putExtra("title", message.title);
                allIntents[1].putExtra("url", new String[]{message.linkUrl});

                pit = PendingIntent.getActivities(context, message.title.hashCode(), allIntents, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // It is fine to run this on every notification, because creating a channel whose ID
            // already exists does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, "push")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(message.title)
                .setContentText("" + message.description)
                .setWhen(System.currentTimeMillis())
                .setTicker(message.title)
                .setAutoCancel(true)
                .setNumber(1)
                .setContentIntent(pit);

        // The fixed ID 121 makes each new push replace the notification currently shown, instead
        // of adding another.
        notificationManager.notify(121, notifyBuilder.build());
    }

    
    /**
     * 判断App是否不在前台
     *
     * @param context
     * @return
     */
    protected boolean isInBackground(Context context) {
        /**
         * 获取栈顶的任务
         */
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task. An empty list falls through and counts as background.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList.size() > 0) {
            // True when the top task's top activity belongs to a different package, for example
            // when another app is in front.
            return !(context.getPackageName().equals(taskList.get(0).topActivity.getPackageName()));
        }

        return true;
    }

}
