/*
 * Lets the user capture a photo with the system camera into a file path it chooses, then re-saves
 * that file as JPEG, while a location service runs for the activity's lifetime and keeps the
 * latest address. onCreate restores photoPath, picks the provider from the user's map type and
 * starts the proxy. onSaveInstanceState stores photoPath again, and onDestroy releases the proxy.
 */
package com.talnodex.userdefined.photomsgs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.callback.adapter.BaseLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoListActivity extends UserTrackActivity implements View.OnClickListener{

	private String photoPath;
	private LocationServiceProxy presenter;
	private String address;
	/**
	 * Forwards each fix to onLocation, the only location handler here that keeps any data; the
	 * other location methods below are empty.
	 */
	private final LocationCallback locationCallback = new BaseLocationCallback() {
		@Override
		public void onLocation(Location location) {
			PhotoListActivity.this.onLocation(location);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the target path so that a camera result arriving after the activity was
		// recreated still finds the file; on first start there is no saved state.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.activity_photo_list);
		presenter = new LocationServiceProxy(this, locationCallback);
		presenter.switchProvider(UserInfo.getUserInfo().getMapType());
		presenter.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// presenter is created in onCreate, so this relies on onCreate having run.
		presenter.destroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Only reports the click to VdsAgent; no view action is handled here.
		VdsAgent.onClick(this, v);
	}

	public void take_photo(View v) {
		if (hasCamera(this)) {
			// The path is stored before launch because the camera writes to it and
			// onActivityResult later reads the same field; request code 1 must match the case
			// there.
			photoPath = DensityUtil.createFilePath(ApiUrls.getBaseDir(), "photoInfo");
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			startActivityForResult(cameraIntent, 1);
		} else {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.no_camera_found), Toast.LENGTH_SHORT);
			VdsAgent.showToast(toast);

		}
	}

	private boolean hasCamera(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so whether any work is done depends only on a file existing
		// at photoPath.
		switch (requestCode) {
		case 1:
			File file = new File(photoPath);
			if (file.exists()) {
				Bitmap photoBitmap;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel without alpha instead of 4, so a 4000 by 3000
				// photo decodes to about 24 MB rather than 48 MB.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				try {
					FileInputStream stream = new FileInputStream(file);
					photoBitmap = BitmapFactory.decodeStream(stream, null, options);
					stream.close();
					// Overwrites the camera output in place with a JPEG re-encoded at quality 100,
					// so the path handed to the camera stays the same. A file that cannot be decoded
					// is left as it is; any other failure while decoding or writing is only logged.
					if (photoBitmap != null) {
						FileOutputStream outputStream = new FileOutputStream(file);
						try {
							photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						} finally {
							outputStream.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}

	}

	public void onLocateStart() {
	}

	public void onLocation(Location location) {
		this.address = location.getAddress();
	}

	public void onLocationSaved(Location location) {

	}

	public void onLocationChecked(Location location) {

	}

	public void onName(String address) {

	}

	public void onAddress(String address) {
	}

	public void onPoints(List<PointInfo> points) {
	}

	public void onMessage(String msg) {
	}

	public void onError(int errorCode) {

	}

}
