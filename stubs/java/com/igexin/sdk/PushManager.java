// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (no push service here): it keeps
// whether push is on and a stable client id in preferences; nothing is ever delivered.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "push_manager";
    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Creates the client id on first use. */
    public void initialize(Context context) {
        getClientid(context);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    /** A random id made once per install and kept in preferences. */
    public String getClientid(Context context) {
        SharedPreferences sp = prefs(context);
        String cid = sp.getString("client_id", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", cid).apply();
        }
        return cid;
    }

    /** The receipt goes nowhere; it is accepted when it names a task and a message and push is on. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid)
                && prefs(context).getBoolean("push_on", true);
    }
}
