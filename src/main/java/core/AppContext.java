/*
 * Application base that, on start, sets up xUtils, the shared HTTP client, the cookie store, the
 * image loader and EventBus, and keeps a list of live activities that screens add and remove. The
 * static instance and http fields are only set in onCreate, so they are null before the
 * application object is created. Activity lookup and finishing match exact classes over that list.
 * Version and cache-size helpers read the package info and the image loader's cache, and
 * subclasses supply login state and logout handling.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.xutils.HttpManager;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Application基类
 * <p>
 * 1.初始化xUtils、图片加载、EventBus<br/>
 * 2.管理运行中的activity栈<br/>
 * 3.登录状态由子类实现
 */
public abstract class AppContext extends Application {

	private static AppContext instance;

	/* 上传文件共用的http客户端 */
	public static HttpManager http;

	protected DbCookieStore preferencesCookieStore;

	/**
	 * Kept in insertion order; an activity added twice appears twice, and each remove call drops
	 * one entry.
	 */
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before the other init calls, so code they run can already use
		// getInstance.
		instance = this;
		x.Ext.init(this);
		http = x.http();
		preferencesCookieStore = DbCookieStore.INSTANCE;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);

		// EventBus 2 throws when a registered object has no subscriber methods, so the concrete
		// application class needs at least one.
		EventBus.getDefault().register(this);
	}

	/**
	 * 图片在磁盘缓存中的路径，没有缓存时返回null
	 */
	public static String getDiscCacheImage(String url) {
		// Returns null both when the loader has no entry for the url and when the cached file has
		// since been deleted.
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		return file != null && file.exists() ? file.getAbsolutePath() : null;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void remove(Activity activity) {
		activityStack.remove(activity);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T getRuningActivity(Class<T> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return (T) activity;
			}
		}
		return null;
	}

	public boolean isActivityRuning(Class<?> cls) {
		// The unchecked cast only satisfies the compiler; a cls that is not an Activity class
		// simply never matches.
		return getRuningActivity((Class<? extends Activity>) cls) != null;
	}

	public void finishActivity(Class<?> cls) {
		// Iterates over a copy, so a remove call made while an activity finishes cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭除cls外的所有activity
	 */
	public void finishBesideActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// The list is emptied right away instead of waiting for each activity to remove itself.
		activityStack.clear();
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Falling back to an empty PackageInfo gives version code 0 and a null version name
			// instead of throwing.
			return new PackageInfo();
		}
	}

	public int getClientVersionCode() {
		return getPackageInfo().versionCode;
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

	/**
	 * 图片缓存的大小，单位M
	 */
	public String getCacheSize() {
		// Sums the image loader's cache directory recursively; sizes below about 5 KiB print as
		// 0.00.
		long size = dirSize(StorageUtils.getCacheDirectory(this));
		// Converts bytes to MiB with two decimals; for example, 5,242,880 bytes gives 5.00.
		// String.format uses the default locale, so the decimal separator may be a comma.
		return String.format("%.2f", size / 1024f / 1024f);
	}

	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * Recursive sum of file lengths; a null directory, or one whose listFiles returns null, counts
	 * as 0.
	 */
	private static long dirSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? dirSize(file) : file.length();
			}
		}
		return size;
	}

	/**
	 * Login hooks implemented by the subclass; this class never calls them itself.
	 */
	public abstract boolean isLogin();

	protected abstract void onLogin();

	protected abstract void onLoginOut();

	protected abstract String getLoginOutUrl();
}
