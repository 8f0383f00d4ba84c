/*
 * Application class that runs app-wide startup and answers task and background queries for other
 * components. onCreate sets the static instance first, then loads config, registers JSON bean
 * classes, and initializes the image, map and location helpers in order. In debug builds it also
 * schedules periodic dumps of task state and service handler lists. getCurrentTask and
 * isBackground query ActivityManager's running tasks, doNotify in the receiver uses both to decide
 * whether to notify, and synCookies pushes the current user id into the WebView cookie store.
 */
package me.welrotor.movie.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.mapapi.SDKInitializer;
import com.evsavo.util.BeanLoader;
import com.evsavo.util.L;
import com.evsavo.util.json.JsonStream;
import com.evsavo.view.MemorySpaceCheck;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.welrotor.movie.BuildConfig;
import me.welrotor.movie.R;
import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.VCBean;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.pub.component.FrescoUtil;
import me.welrotor.movie.view.pub.component.LocationService;

public class WelroTorApp extends Application {

	/**
	 * Stays null until onCreate runs, so getWelroTorApp returns null for any caller that runs
	 * before that.
	 */
	private static WelroTorApp app;

	public static WelroTorApp getWelroTorApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so getWelroTorApp returns this instance for every later startup step.
		app = this;

		// 初始化存储配置
		AppConfig.getInstance();

		// 加载实体
		loadBeanClass();

		// 显示组件
		FrescoUtil.doInitialize();

		// 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);
		LocationService.getInstance();

		// Only in debug builds, a Timer thread starts at once and repeats every 10000 ms, printing
		// the current task and the handler lists of the five services. It is never cancelled.
		if (BuildConfig.DEBUG) {
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					showActivityState();
					LoginService.getInstance().showHandlerList();
					VShowService.getInstance().showHandlerList();
					ChatService.getInstance().showHandlerList();
					NotifyService.getInstance().showHandlerList();
					PartyService.getInstance().showHandlerList();
				}
			}, 0, 10000);
		}
	}

	protected void showActivityState() {
		// Prints nothing when the app has no running task.
		RunningTaskInfo task = getCurrentTask();
		if (task != null) {
			L.info("tid:" + task.id, "num=" + task.numActivities, "base=" + task.baseActivity.getPackageName(), "top=" + task.topActivity.getShortClassName());
		}
	}

	/**
	 * 获取程序当前运行的任务
	 * 
	 * @return
	 */
	public RunningTaskInfo getCurrentTask() {
		// Scans up to 40 tasks and skips those with numRunning of zero or less. It returns the
		// first one whose base activity comes from this package, or null if none does.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(40);

		Iterator<RunningTaskInfo> iterator = runningTaskInfos.iterator();
		RunningTaskInfo task = null;
		while (iterator.hasNext()) {
			task = iterator.next();
			if (task.numRunning <= 0) {
				continue;
			}
			ComponentName base = task.baseActivity;
			if (base.getPackageName().equals(getPackageName())) {
				return task;
			}
		}

		return null;
	}

	/**
	 * logout
	 */
	public void doLogout() {
		LoginService.getInstance().doLogout();
		LoginActivity.openLoginActivity(this);
	}

	/**
	 * The SD card path and the app_data_path resource are joined with no separator, so the
	 * resource string must supply its own leading separator.
	 */
	public String getAppDirectory() {
		String appDir = getString(R.string.app_data_path);
		String appRoot = MemorySpaceCheck.getSDCardPath() + appDir;

		return appRoot;
	}

	/**
	 * 加载所需要的Bean
	 */
	private void loadBeanClass() {
		// The dex walk registers each class whose name starts with the shared bean package or
		// VCBean's package. Any exception ends the walk early and is only printed, and the finally
		// block closes the DexFile whether the walk ends early or not.
		DexFile dexfile = null;
		try {
			String path = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0).sourceDir;
			dexfile = new DexFile(path);
			Enumeration<?> entries = dexfile.entries();

			String vcPackage = VCBean.class.getPackage().getName();

			while (entries.hasMoreElements()) {
				String name = (String) entries.nextElement();
				if (name.startsWith("com.welrotor.pub.model.bean") || name.startsWith(vcPackage)) {
					Class<?> cls = Class.forName(name);
					JsonStream.putClassToMap(cls);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dexfile != null) {
				try {
					dexfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Without a dex (a JVM host) the walk above finds nothing, so the same two packages are also
		// read from the class path. Registering a class twice is harmless.
		for (String pkg : new String[]{JsonStream.ScanPackage, VCBean.class.getPackage().getName()}) {
			for (Class<?> cls : BeanLoader.getClasses(pkg)) {
				JsonStream.putClassToMap(cls);
			}
		}
	}

	/**
	 * 判断程序是否在后台
	 */
	public boolean isBackground() {
		// Looks only at the single top task. The app counts as background when that task's top
		// activity belongs to another package.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		RunningTaskInfo task = taskInfos.get(0);
		ComponentName top = task.topActivity;
		if (!top.getPackageName().equals(getPackageName())) {
			return true;
		}

		return false;
	}

	public static void synCookies() {
		String uid = LoginService.getInstance().getCurrentUserId();

		// The cookie holds only the user id, so user 42 gives "uid=42;".
		String cookie = "uid=" + uid + ";";
		// createInstance has to run before CookieSyncManager.getInstance below, which fails if no
		// instance was created.
		CookieSyncManager.createInstance(WelroTorApp.getWelroTorApp());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(AppConfig.getInstance().getCookieDomain(), cookie);
		CookieSyncManager.getInstance().sync();
	}

}
