/*
 * Sets up the native map environment once per process. initMapEnv picks a base directory,
 * preferring the external storage path from DensityUtil and falling back to the app's internal
 * files directory. It makes sure that directory's .sdk subfolder exists, then hands the base path
 * to initNativeEnv. initNativeEnv reads the default display's density, calls NativeEnv.init with
 * the path, a fixed module name and an AuthCallback, and then initializes the WorldManager
 * singleton. Of the authorization results, only SDK results with a listed non-zero code reach the
 * user, as a toast.
 */
package com.talnodex.mapevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ToastUtils;
import com.mapbar.mapdal.NativeEnv;
import com.mapbar.mapdal.NativeEnvParams;
import com.mapbar.mapdal.WorldManager;

import java.io.File;

public class MapEnvInitializer {

	/**
	 * Tag used by every Logger call in this class.
	 */
	private static String logTag = "MapbarEvent";

	/**
	 * Needs a Context that can show toasts and reach the window service. It returns without
	 * initializing anything if no usable directory can be found or created, so callers cannot
	 * assume NativeEnv is ready afterwards.
	 */
	public static void initMapEnv(Context context) {
		// Once the native layer reports itself initialized, later calls return here, before any
		// directory checks or toasts.
		if (NativeEnv.isInited()) {
			return;
		}

		String authPath = null;
		String external_sd = DensityUtil.getSdcardPath();
		// A null or empty SD card path switches to internal storage. The internal branch uses the
		// hidden folder name .app while the external branch uses app; for example, an external
		// path /storage/x gives /storage/x/mapbar/app.
		if (TextUtils.isEmpty(external_sd)) {
			Logger.warn(logTag, "sdcard不可用,尝试使用内置卡");

			ToastUtils.showLongToast(context, "sd卡不可用,尝试使用内置卡");
			String neizhika_sd = context.getFilesDir().getPath();
			// If the internal path is also empty, the user is told and the method returns without
			// initializing.
			if (TextUtils.isEmpty(neizhika_sd)) {
				Logger.warn(logTag, StringResources.getString(R.string.neizhikabukeyong));
				ToastUtils.showLongToast(context, StringResources.getString(R.string.neizhikabukeyong_ditubu));
				return;
			} else {
				Logger.info(logTag, StringResources.getString(R.string.waizhikabukeyong_neizhika));
				authPath = neizhika_sd + "/mapbar" + "/.app";
			}
		} else {
			Logger.info(logTag, StringResources.getString(R.string.waizhikakeyong));
			authPath = external_sd + "/mapbar" + "/app";
		}

		// Only the .sdk subfolder is checked and created, while authPath stays its parent. For
		// example, /storage/x/mapbar/app/.sdk is created but /storage/x/mapbar/app is what the SDK
		// receives.
		String wailikath = authPath+"/.sdk";
		File makepath = new File(wailikath);
		if (!makepath.exists()) {// 不存在文件夹
			// When mkdirs fails on the chosen path, authPath is replaced by the internal files
			// directory, so the SDK gets that parent instead. If creation fails there too, a long
			// toast is shown and initialization is skipped.
			if (!makepath.mkdirs()) {// 创建文件夹失败用内置卡
				authPath = context.getFilesDir().getPath() + "/mapbar" + "/.app";
				makepath = new File(authPath + "/.sdk");
				if (!makepath.exists() && !makepath.mkdirs()) {
					ToastUtils.showLongToast(context, wailikath + " 不可创建，地图不能授权");
					return;
				}
				ToastUtils.showShortToast(context, wailikath + " 内置卡文件创建成功");
			}
		}
		Logger.info(logTag, "authoriztionFilePath=" + authPath);
		initNativeEnv(context, authPath, "qyfw");
	}

	/**
	 * Uses the default display's densityDpi as the ppi argument, for example 480 on an xxhdpi
	 * screen. Only called from initMapEnv after the directory exists.
	 */
	private static void initNativeEnv(Context context, String authPath,
			String modulePath) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int ppi = metrics.densityDpi;
		NativeEnv.init(context, new NativeEnvParams(authPath, modulePath, ppi, "YOUR_MAPBAR_SDK_KEY",
				new NativeEnv.AuthCallback() {

					@Override
					public void onDataAuthComplete(int resut) {
						String text = "";
						switch (resut) {
							case 0 /** 授权成功 */
							:
								text = StringResources.getString(R.string.shujushouquanchenggong);
								break;
							case 1 /** 未读取到设备ID */
							:
								text = StringResources.getString(R.string.shebeiIDduqucuowu);
								break;
							case 2 /** 读取错误 */
							:
								text = StringResources.getString(R.string.shouquanwenjianIOcuowu);
								break;
							case 3/** 文件格式错误 */
							:
								text = StringResources.getString(R.string.shouquanwenjiangeshicuowu);
								break;
							case 4/** 授权文件不存在 */
							:
								text = StringResources.getString(R.string.shouquanwenjianbucunzai);
								break;
							case 5 /** 授权文件存在且有效 */
							:
								text = StringResources.getString(R.string.shouquanwenjiancunzaiqieyouxiao_);
								break;
							case 6 /** 授权文件与设备不通 */
							:
								text = StringResources.getString(R.string.shouquanwenjianyudangqianshebeibu);
								break;
							case 7/** 授权文件权限已过期 */
							:
								text = StringResources.getString(R.string.shujuwenjianquanxianyijingguoqi);
								break;
							case 8 /** 数据未授权 */
							:
								text = StringResources.getString(R.string.shujuweishouquan);
								break;
							case 9 /** 授权过程中其他错误 */
							:
								text = StringResources.getString(R.string.qitacuowu);
								break;
						}
					}

					@Override
					public void onSdkAuthComplete(int resut) {
						String text = null;
						switch (resut) {
							case 0:
								text = "SDK验证通过";
								break;
							case 201:
								text = StringResources.getString(R.string.shouquanKEYbupipei);
								break;
							case 301 /** 网络不可用 */
								: {
								text = StringResources.getString(R.string.wangluobukeyong_wufaqingqiu);// "网络不可用，无法请求";
								break;
								}
							case 302/** 地图授权KEY过期 */
							:
								text = StringResources.getString(R.string.shouquanKEYyijingguoqi);// "地图授权KEY过期";
								break;
							case 303:
								text = StringResources.getString(R.string.shouquanKEYshiwuxiaozhi_);
								break;
							case 304 /** 应用模块未授权 */
							:
								text = StringResources.getString(R.string.mokuaimeiyouquanxian);
								break;
							case 305:
								text = "SDK授权文件没有准备好";
								break;
							case 306:
								text = StringResources.getString(R.string.shouquanshebeiIDduqucuowu);
								break;
							case 307:
								text = "SDK授权文件读取错误";
								break;
							case 308:
								text = "SDK授权文件格式错误";
								break;
							case 309:
								text = StringResources.getString(R.string.shebeimabupipei);
								break;
							case 400:
								text = StringResources.getString(R.string.qitacuowu);
								break;
							case 401:
								text = StringResources.getString(R.string.wangluofanhuixinxigeshicuowu);
								break;
							case 402:
								text = StringResources.getString(R.string.shouquanKEYdaodajihuoshang);
								break;
						}
						// Success (0) and unlisted codes produce no toast, so only recognized
						// failures such as 301 are shown to the user.
						if (text != null && resut != 0)
							Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

					}
				}
				
				));
		
		
		 // Runs right after NativeEnv.init on every path that reaches this method.
		 WorldManager worldManager = WorldManager.getInstance();
         worldManager.init();

	}

}
