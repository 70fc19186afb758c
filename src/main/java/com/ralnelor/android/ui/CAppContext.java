/*
 * Application subclass that, at process start, configures share, analytics, push and hot-fix SDKs,
 * opens the local database, starts the startup service, and holds the shared login state. onCreate
 * assigns sAppContext, which getInstance returns. The static isLogin flag is written by onLogin,
 * loginOut and the HttpUtil.post callbacks in doLogin, checkLogin and isLogin(). Those callbacks
 * also keep the uid and saved credentials in step through MessageNotifyTool. checkLogin falls back
 * to doLogin with the stored credentials when the server rejects the session.
 */
package com.ralnelor.android.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.base.StartUpService;
import com.ralnelor.android.event.LocationEvent;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.table.EXPStartUp;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.util.CUrl;
import com.igexin.sdk.PushManager;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.util.ShareprefenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAppContext extends AppContext {
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * This is assigned before super.onCreate, so getInstance already returns this instance to code
     * running during the base class's onCreate.
     */
    private static CAppContext sAppContext;
    public static final int PAGE_SIZE = 20;

    /**
     * Whatever writer ran last decides this value; see isLogin() for when reading it is current.
     */
    public static boolean isLogin = false;
    public static String cityId = "";

    String dbName = "com.ralnelor.android";
    int dbVersion = 2;


    @Override
    public void onCreate() {
        sAppContext = this;
        super.onCreate();
        UMShareAPI.get(this);
        // Compared with the package name below: only the process named after the package runs the
        // SDK, database and startup-service setup. A null name skips it too, since equals(null) is
        // false.
        String processName = getProcessName(this, android.os.Process.myPid());

        //初始化SDK
        if (getApplicationInfo().packageName.equals(processName)) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                    , "umeng",
                    UMConfigure.DEVICE_TYPE_PHONE, "");


            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

            // Called only to open or create the database at startup; the returned manager is
            // discarded.
            getDb();
            StartUpService.start(getApplicationContext(), 1);
        }


        // Push setup runs in every process, outside the package check, and follows the stored
        // on/off preference.
        PushManager.getInstance().initialize(sAppContext);
        boolean message_on = MessageNotifyTool.getMessageState();
        if (message_on == true) {
            PushManager.getInstance().turnOnPush(this);
        } else {
            PushManager.getInstance().turnOffPush(this);
        }

        // 使用空的 VM 策略
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a fresh policy with no detections, replacing any earlier VM policy.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }


    private void restartApplication() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context exists when the Tinker install below runs.
        super.attachBaseContext(base);

        // 安装tinker
        Beta.installTinker();
    }


    /**
     * 获取数据库
     */
    public DbManager getDb() {
        // A new DaoConfig is built on every call. A DbException is printed and turned into null,
        // so callers must check the result.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setDbUpgradeListener(null);

        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the name of the running process with the given pid, or null when the system gives no
     * list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static CAppContext getInstance() {
        return sAppContext;
    }

    @Override
    protected void onLogin() {
        isLogin = true;
    }

    @Override
    /**
     * 登出后需要处理事务
     */
    protected void onLoginOut() {
    }

    @Override
    protected String getLoginOutUrl() {
        return CUrl.loginout;
    }

    /***
     * 手动操作退出
     */
    public void loginOut(){

        // Local state is logged out first: the stored uid, mobile and password are cleared and
        // isLogin is set false. This happens before the server is contacted, so it holds even if
        // the request fails.
        onLoginOut();
        //重置操作
        MessageNotifyTool.setUid("");
        MessageNotifyTool.setLoginMobile("");
        MessageNotifyTool.setLoginPwd("");
        isLogin = false;


        // Each overridden callback clears the cookie store, so network errors, system errors and
        // success all end with no saved cookies.
        HttpUtil.post(null,
                getLoginOutUrl()
                , new BaseParser<String>() {
                    @Override
                    public void pareserNetWorkError(String msg) {
                        DbCookieStore.INSTANCE.removeAll();

                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        DbCookieStore.INSTANCE.removeAll();
                    }

                    @Override
                    public void pareserAll(CoreDomain cd, String data) {
                        try {
                            DbCookieStore.INSTANCE.removeAll();
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                });
        // Posted once HttpUtil.post returns, whatever the request's outcome. Code -1 is the value
        // onEventMainThread treats as logout.
        EventBus.getDefault().post(new LoginEvent(-1, "手动退出"));
    }

    /**
     * Collects each startup record's logoUrl. When there are none, or getAll returns null, a
     * single empty string is added so the list is never empty.
     */
    public List<String> getFlashImages() {
        List<String> flashImages = new ArrayList<>();
        List<EXPStartUp> startUps = EXPStartUp.getAll();
        if (startUps != null) {
            for (EXPStartUp startUp : startUps) {
                flashImages.add(startUp.logoUrl);
            }
        }
        if (flashImages.size() <= 0)
            flashImages.add("");
        return flashImages;

    }

    /**
     * Needs credentials already saved through MessageNotifyTool, and also sends the push client
     * id. Network and system errors report failure but keep the credentials; a server error
     * carrying a CoreDomain clears them.
     */
    private void doLogin(final OnLoginResult onLoginResult) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginName", MessageNotifyTool.getLoginMobile());
        params.put("password", MessageNotifyTool.getLoginPwd());
        params.put("ClientID", PushManager.getInstance().getClientid(sAppContext));
        HttpUtil.post(params, CUrl.login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
                if (onLoginResult != null) {
                    onLoginResult.onFail();
                }
            }

            @Override
            public void pareserSystemError(String msg) {
                if (onLoginResult != null) {
                    onLoginResult.onFail();
                }
            }

            @Override
            public void pareserError(CoreDomain cd, String data) {
                if (cd != null) {
                    MessageNotifyTool.setLoginMobile("");
                    MessageNotifyTool.setLoginPwd("");
                    MessageNotifyTool.setUid("");
                    isLogin = false;
                }
                if (onLoginResult != null) {
                    onLoginResult.onFail();
                }

            }

            // onSuccess runs before isLogin is set, so a callback that reads isLogin still sees
            // the old value. If parsing throws, the exception is printed and neither callback
            // runs.
            @Override
            public void pareserAll(CoreDomain cd, String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String userId = jsonObject.getString("userId");
                    MessageNotifyTool.setUid(userId);
                    if (onLoginResult != null) {
                        onLoginResult.onSuccess();
                    }
                    isLogin = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface OnLoginResult {
        void onSuccess();

        void onFail();
    }

    /**
     * Network and system errors count as still logged in. A server error triggers doLogin with the
     * stored credentials, and only a failed re-login clears them.
     */
    public void checkLogin() {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtil.post(params, CUrl.check_login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
                isLogin = true;
            }

            @Override
            public void pareserSystemError(String msg) {
                isLogin = true;
            }

            @Override
            public void pareserError(CoreDomain cd, String data) {
                doLogin(new OnLoginResult() {
                    @Override
                    public void onSuccess() {
                        isLogin = true;
                    }

                    @Override
                    public void onFail() {
                        MessageNotifyTool.setLoginMobile("");
                        MessageNotifyTool.setLoginPwd("");
                        MessageNotifyTool.setUid("");
                        isLogin = false;
                    }
                });
            }

            @Override
            public void pareserAll(CoreDomain cd, String data) {
                try {
                    // The user id comes from cd.getData() here, not from a JSON field as in
                    // doLogin. A null cd lands in the catch and leaves the state unchanged.
                    String userId = cd.getData();
                    MessageNotifyTool.setUid(userId);
                    isLogin = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Sends the same check as checkLogin but returns isLogin as it stands on the return line.
     * Whether the callbacks have updated it by then depends on how HttpUtil.post dispatches them.
     * Here network and system errors change nothing, and a server error clears credentials without
     * a retry.
     */
    @Override
    public boolean isLogin() {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtil.post(params, CUrl.check_login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
            }

            @Override
            public void pareserSystemError(String msg) {
            }

            @Override
            public void pareserError(CoreDomain cd, String data) {
                if (cd != null) {
                    MessageNotifyTool.setLoginMobile("");
                    MessageNotifyTool.setLoginPwd("");
                    MessageNotifyTool.setUid("");
                    isLogin = false;
                }
            }

            @Override
            public void pareserAll(CoreDomain cd, String data) {
                try {
                    String userId = cd.getData();
                    MessageNotifyTool.setUid(userId);
                    isLogin = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return isLogin;
    }

    //捕获EventBus事件
    public void onEventMainThread(LoginEvent event) {

        String msg = "onEventMainThread收到了消息：" + event.getMsg();

        Log.d(this.getClass().getSimpleName(), msg);
        // Code -1 clears the inherited preferencesCookieStore and runs onLoginOut, code 0 runs
        // onLogin, and any other code is only logged.
        if (event.getCode() == -1) {
            preferencesCookieStore.removeAll();
            onLoginOut();
        } else if (event.getCode() == 0) {

            onLogin();
        }
    }

    /**
     * Stored under the "LocationEvent" key. Any exception is swallowed, so a failed save is
     * silent.
     */
    public void saveLocationEvent(LocationEvent event) {
        try {
            event.setGeoLat(event.getGeoLat());
            event.setGeoLng(event.getGeoLng());
            ShareprefenceUtil.saveObject(this, "LocationEvent", event);
        } catch (Exception e) {

        }
    }

    /**
     * Reads and casts the object under the same key that saveLocationEvent writes.
     */
    public LocationEvent readLocationEvent() {
        return (LocationEvent) ShareprefenceUtil.readObject(this, "LocationEvent");
    }

}
