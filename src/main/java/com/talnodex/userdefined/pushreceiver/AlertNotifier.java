/*
 * Gives a short vibration and plays the default notification sound when alert() is called, but
 * only while CommonHelper.checkLogin() returns true. One lazily created instance holds the system
 * audio and vibrator services and a cached Ringtone that playRingtone reuses across calls. No
 * sound plays in silent ringer mode, and when the manufacturer name contains "samsung" a
 * background thread stops the sound after three seconds.
 */
package com.talnodex.userdefined.pushreceiver;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.talnodex.visit.util.CommonHelper;
import com.talnodex.log.Logger;

public class AlertNotifier {

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile AlertNotifier sInstance;

	private Context context;
	private Vibrator vibrator;
	private AudioManager audioManager;
	private Ringtone ringtone;

	private AlertNotifier(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static AlertNotifier getInstance(Context context) {
		if (sInstance == null) {
			synchronized (AlertNotifier.class) {
				if (sInstance == null) {
					// The context from the first call is kept for the life of the singleton;
					// contexts passed on later calls are ignored.
					sInstance = new AlertNotifier(context);
				}
			}
		}
		return sInstance;
	}

	public void alert() {
		if (CommonHelper.checkLogin()) {
			vibrate();
			playRingtone();
		}
	}

	private void vibrate() {
		vibrator.vibrate(500);
	}

	private void playRingtone() {
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
			if (ringtone == null) {
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(context, defaultUri);
				if (ringtone == null) {
					// If no ringtone can be obtained, the vibration still happens but no sound
					// plays, and the next alert tries again.
					return;
				}
			}
			// A sound that is still playing is not restarted, so alerts in quick succession do not
			// stack.
			if (!ringtone.isPlaying()) {
				String manufacturer = Build.MANUFACTURER;
				ringtone.play();
				if (manufacturer != null && manufacturer.toLowerCase().contains("samsung")) {
					// stop the ringtone after three seconds
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(3000);
								if (ringtone.isPlaying()) {
									ringtone.stop();
								}
							} catch (Exception e) {
								Logger.debug("Test", Log.getStackTraceString(e));
							}
						}
					}.start();
				}
			}
		}
	}

}
