/*
 * Keeps one process-wide registry of open activities through weak references, so the registry
 * never keeps a destroyed activity alive, and uses it to finish every activity before ending the
 * process. exit finishes them and calls System.exit. killAllAndRestart kills the app's other
 * processes, arms a one-shot alarm that starts RestartService about a second later, and then kills
 * its own process.
 */
package com.talnodex.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.talnodex.application.SOSApplication;
import com.talnodex.tinker.update.utils.RestartService;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * 
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	/**
	 * Copy-on-write list: loops iterate a snapshot, so removals made while activities are being
	 * finished cannot break an iteration in progress.
	 */
	private CopyOnWriteArrayList<WeakReference<Activity>> activities;

	private AppManager() {
		activities = new CopyOnWriteArrayList<WeakReference<Activity>>();
	}

	public static AppManager getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 将移除Activity从容器中
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		WeakReference<Activity> toRemove = null;
		for (WeakReference<Activity> ref : activities) {
			Activity act = ref.get();
			// 有多个时只移除第一个
			if (activity == act) {
				toRemove = ref;
				break;
			}
		}
		if (toRemove != null) {
			activities.remove(toRemove);
		}
	}

	public void finishAllActivities(){
		for (WeakReference<Activity> activity : activities) {
			Activity acti = activity.get();
			if (acti != null) {
				acti.finish();
			}
		}
		// Cleared after the loop because entries whose activity was already collected are skipped
		// by the null check but must not stay in the list.
		activities.clear();
	}

	/**
	 * 关闭所有Activity，并退出程序
	 */
	public void exit() {
		exitApp(false);
	}

	private void exitApp(boolean forceKillSelfProcess){
		SOSApplication.getInstance().currentActivity = null;
		finishAllActivities();
		if (forceKillSelfProcess){
			Process.killProcess(Process.myPid());
		} else {
			System.exit(0);
		}
	}

	public void killAllAndRestart(){
		TinkerServiceInternals.killAllOtherProcess(SOSApplication.getAppContext());
		// The alarm must be armed before exitApp kills this process, or nothing would start the
		// restart.
		scheduleRestart();
		exitApp(true);
	}

	private void scheduleRestart(){
		setRestartAlarm();
	}

	private void setRestartAlarm(){
		Context context = SOSApplication.getAppContext();
		Intent serviceIntent = new Intent(context, RestartService.class);
		serviceIntent.putExtra("key_action", 1);
		PendingIntent mAlarmSender = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mAlarmManager = (AlarmManager) SOSApplication.getInstance().getApplication().getSystemService(Context.ALARM_SERVICE);
		// RTC fires at wall-clock time one second from now and does not wake a sleeping device.
		mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mAlarmSender);
	}
}
