/*
 * Runs a camera screen that takes location-stamped photos, up to a count given by the caller.
 * onResume opens the back camera and installs a CameraPreviewView, and onPause releases the
 * camera. Pinch gestures and the plus/minus buttons both set zoom through the shared currentZoom
 * and setZoom. A location tracker keeps address current, and the shutter won't fire while address
 * is empty. pictureCallback rotates each shot, draws the user name, time and address onto it,
 * saves a JPEG and appends its path to photoPaths, which the preview button sends to
 * PhotoViewsActivity and whose result replaces the list.
 */
package com.talnodex.userdefined.photomsgs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.location.callback.LocationCallback;
import com.talnodex.location.callback.adapter.BaseLocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.photomsgs.customview.CameraPreviewView;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.KeyboardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakePhotoActivity extends UserTrackActivity implements OnClickListener {
	private ImageView frontButton;
	private ImageView flashButton;
	private ImageView takePhotoButton;
	private ImageView previewButton;
	private LinearLayout imageCountLayout;
	private TextView countText;
	private TextView plusButton;
	private TextView minusButton;
	private TextView cancelButton;
	private ScaleGestureDetector scaleDetector = null;
	private Camera camera;
	/**
	 * maxZoom and zoomStep are reset whenever showCameraPreview runs with an open camera.
	 * currentZoom is the last zoom index set, shared by the pinch and button paths.
	 */
	private int maxZoom;
	private int zoomStep;
	private int currentZoom;
	private boolean hasFlash;
	/**
	 * Set by onLocation. The shutter checks it, and it becomes the last line of the watermark.
	 */
	private String address;
	private final LocationCallback locationCallback = new BaseLocationCallback() {
		@Override
		public void onLocation(Location location) {
			TakePhotoActivity.this.onLocation(location);
		}
	};
	private LocationServiceProxy locationTracker;
	/**
	 * Holds 1 (front) or 2 (back) as last requested through openCamera, and -1 before then. It
	 * decides which camera the switch button opens and whose orientation rotates the picture.
	 */
	private int cameraFacing = -1;
	/**
	 * Comes from the "count" extra. When that extra is absent it is 0, and since size() >= 0
	 * always holds, every shot is refused.
	 */
	private int maxCount;
	public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
		
		/**
		 * Kept in 0..100 for the life of this listener. The buttons change currentZoom but not
		 * this value, so the next pinch resets zoom to the value computed from pinchScale.
		 */
		private float pinchScale;
        
		@Override
		public boolean onScale(ScaleGestureDetector arg0) {
			float scaleFactor = arg0.getScaleFactor();
			if(scaleFactor > 1) {
				// Growing adds scaleFactor - 1 and shrinking subtracts 1/scaleFactor - 1. A factor of
				// 1.1 adds 0.1, while 0.9 removes about 0.11, so both directions move alike.
				pinchScale += scaleFactor - 1;
				if(pinchScale > 100) {
					pinchScale = 100;
				}
			} else {
				pinchScale -= 1/scaleFactor - 1;
				if(pinchScale < 0) {
					pinchScale = 0;
				}
			}
			// Maps the 0..100 scale onto the camera's range. For example, with maxZoom 60 and
			// pinchScale 25, zoom is (25/100)*60 = 15.
			currentZoom = (int) ((pinchScale/100) * maxZoom);
			setZoom(currentZoom);
			Logger.debug("TakePhotoActivity", "currentZoom = " + currentZoom + "  lastScale = " + pinchScale);
			// Returning false leaves the event unhandled, so the detector keeps measuring the
			// scale factor from the last handled point rather than from the previous event.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector arg0) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector arg0) {
			
		}
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		// Read once here. It decides whether the flash button does anything and whether
		// supportsFlashMode checks the mode list.
		hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		Intent intent = getIntent();
		maxCount = intent.getIntExtra("count", 0);
		plusButton = (TextView) findViewById(R.id.plus);
		plusButton.setOnClickListener(this);
		minusButton = (TextView) findViewById(R.id.minus);
		minusButton.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.how_much);
		takePhotoButton = (ImageView) findViewById(R.id.take_photo_img);
		takePhotoButton.setOnClickListener(this);
		previewButton = (ImageView) findViewById(R.id.preview_img);
		previewButton.setOnClickListener(this);
		flashButton = (ImageView) findViewById(R.id.flash);
		flashButton.setOnClickListener(this);
		frontButton = (ImageView) findViewById(R.id.front);
		frontButton.setOnClickListener(this);
		imageCountLayout = (LinearLayout) findViewById(R.id.img_count);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		locationTracker = new LocationServiceProxy(this, locationCallback);
		locationTracker.switchProvider(UserInfo.getUserInfo().getMapType());
		// The tracker is started here and again before each shot so that address stays fresh, and
		// onDestroy stops it.
		locationTracker.start();
		scaleDetector = new ScaleGestureDetector(TakePhotoActivity.this, new PinchZoomListener());
		updateCountDisplay();
	}

	protected void onResume() {
		super.onResume();
		// Always opens the back camera, so a switch to the front camera lasts only until the next
		// pause, when onPause releases the camera.
		camera = openCamera(2);
		showCameraPreview();
		hideSoftKeyboard();
	}
	
	private void showCameraPreview() {
		if(camera != null) {
			maxZoom = camera.getParameters().getMaxZoom();
			// This is integer division: maxZoom 30 gives a step of 3, while a maxZoom below 10
			// gives 0 and the buttons no longer change zoom.
			zoomStep = maxZoom/10;
			CameraPreviewView cpv = new CameraPreviewView(TakePhotoActivity.this, camera);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			// Clears any earlier preview, so that only the view for the newly opened camera
			// remains.
			if(preview.getChildCount() > 0) {
				preview.removeAllViews();
			}
			preview.addView(cpv);
		}
	}

	// cameraFacing: 1 前置摄像头, 2 后置摄像头
	private Camera openCamera(int cameraFacing) {
		int frontId = -1;
		int backId = -1;
		int number = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		// If several cameras share a facing, the one with the highest index wins.
		for(int i = 0; i < number; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				frontId = i;
			} else if(cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				backId = i;
			}
		}
		// The requested facing is stored even when no camera of that facing exists and null is
		// returned.
		this.cameraFacing = cameraFacing;
		if(cameraFacing == 1 && frontId != -1) {
			return Camera.open(frontId);
		} else if(cameraFacing == 2 && backId != -1){
			return Camera.open(backId);
		} else {
			return null;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scaleDetector.onTouchEvent(event);
	}
	private void hideSoftKeyboard() {
		KeyboardUtils.hideSoftKeyboard(this);
	}
	
	private void updateCountDisplay() {
		// With no photos, the cancel button shows; after the first photo, a "taken/max" counter
		// replaces it.
		if(photoPaths.isEmpty()) {
			imageCountLayout.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			imageCountLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			countText.setText(photoPaths.size() + "/" + maxCount);
		}
	}

	protected void onPause() {
		super.onPause();
		if(camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		locationTracker.destroy();
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.plus) {
			if(camera == null) {
				return;
			}
			// Steps up and clamps at maxZoom. For example, with max 30 and step 3, 28 becomes 31,
			// which is over by 1 (less than 3), so zoom is set to 30. At 30 it becomes 33, over by
			// 3, so the step is undone and nothing is sent.
			currentZoom += zoomStep;
			if(currentZoom < maxZoom) {
				setZoom(currentZoom);
			} else {
				if(currentZoom - maxZoom < zoomStep) {
					currentZoom = maxZoom;
					setZoom(currentZoom);
				} else {
					currentZoom -= zoomStep;
				}
			}
		} else if(id == R.id.minus) {
			if(camera == null) {
				return;
			}
			// Mirrors the plus branch at 0. For example, with step 3, 2 becomes -1 and is clamped
			// to 0; at 0 it becomes -3, so the step is undone.
			currentZoom -= zoomStep;
			if(currentZoom > 0) {
				setZoom(currentZoom);
			} else {
				if(0 - currentZoom < zoomStep) {
					currentZoom = 0;
					setZoom(currentZoom);
				} else {
					currentZoom += zoomStep;
				}
			}
		} else if(id == R.id.take_photo_img) {
			if(camera == null) {
				return;
			}
			// The count limit is checked before the address, so a full set reports the limit even
			// without a location.
			if(photoPaths.size() >= maxCount) {
				Toast.makeText(this, "最多只能拍" + maxCount + "张", Toast.LENGTH_SHORT).show();
			} else if(TextUtils.isEmpty(address)) {
				Toast.makeText(this, "获取位置信息失败", Toast.LENGTH_SHORT).show();
			} else {
				locationTracker.start();
				camera.takePicture(null, null, pictureCallback);
			}
		} else if(id == R.id.preview_img) {
			Intent intent = new Intent();
			intent.setClass(this, PhotoViewsActivity.class);
			intent.putStringArrayListExtra("imgs", photoPaths);
			// Request code 1 is the case onActivityResult handles to take back the edited list.
			startActivityForResult(intent, 1);
		} else if(id == R.id.flash) {
			if(!hasFlash) {
				Toast.makeText(this, StringResources.getString(R.string.baoqian_nindeshoujibuzhichi12), Toast.LENGTH_SHORT).show();
			} else {
				boolean enabled = toggleFlash();
				if(enabled) {
					flashButton.setImageDrawable(getResources().getDrawable(R.drawable.openlight));
				} else {
					flashButton.setImageDrawable(getResources().getDrawable(R.drawable.closelight));
				}
			}
		} else if(id == R.id.front) {
			if(Camera.getNumberOfCameras() < 2) {
				Toast.makeText(this, StringResources.getString(R.string.nomorecamera), Toast.LENGTH_SHORT).show();
			} else {
				// Releases the current camera before opening the other facing, then
				// showCameraPreview replaces the preview view and zoom range.
				camera.stopPreview();
				camera.release();
				if(cameraFacing == 1) {
					camera = openCamera(2);
				} else if(cameraFacing == 2) {
					camera = openCamera(1);
				}
				showCameraPreview();
			}
		} else if(id == R.id.cancel) {
			finish();
		}
	}
	
	/**
	 * Switches OFF to AUTO when the camera lists AUTO, and returns true. Any other non-empty mode
	 * is set to OFF and returns false. A null or empty mode changes nothing and also returns
	 * false.
	 */
	private boolean toggleFlash() {
		boolean lightOn = false;
		if(camera != null) {
			Camera.Parameters params = camera.getParameters();
			String flashMode = params.getFlashMode();
			if(flashMode == null || "".equals(flashMode)) {
				return lightOn;
			}
			if(flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
				if(supportsAutoFlash()) {
		            params.setFlashMode("auto");
		            camera.setParameters(params);
		            lightOn = true;
				}
			} else {
				params.setFlashMode("off");
				camera.setParameters(params);
			}
		}
		return lightOn;
	}
	
	private boolean supportsAutoFlash() {
	    return supportsFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

	}
	
	/**
	 * True only if the camera is open, the device reports a flash (or the mode is the OFF constant
	 * itself), and the camera's supported list contains the mode.
	 */
	private boolean supportsFlashMode(String mode) {
		boolean flag = false;
		if(hasFlash || mode == Camera.Parameters.FLASH_MODE_OFF) {
			if(camera != null) {
				Camera.Parameters params = camera.getParameters();
		        List<String> modes = params.getSupportedFlashModes();
				if(modes != null && modes.contains(mode)) {
					flag = true;
				}
			}
		}
        return flag;
	}
	
	/**
	 * Reads the full parameters, changes only the zoom and writes them back, so flash mode and
	 * other settings stay as they are. The camera must be open.
	 */
	private void setZoom(int currentZoom) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setZoom(currentZoom);
		camera.setParameters(parameters);
	}
	
   /**
    * The matrix rotates about the origin, and createBitmap sizes the output to fit the rotated
    * image. A 90-degree turn of a 4000x3000 image gives 3000x4000.
    */
   public static Bitmap rotateBitmap(Bitmap src, int degrees) {

		int srcWidth  = src.getWidth();

		int srcHeight = src.getHeight();

		Matrix matrix = new Matrix();

		matrix.setRotate(degrees);

		Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);

		return bitmap;

	}
   
   /**
    * Copies the photo onto a new ARGB_8888 bitmap of the same size and draws white 30-pixel text
    * 10 pixels from the left edge. The three lines have baselines 85, 55 and 25 pixels above the
    * bottom: name with label, current time, then content.
    */
   private Bitmap addWatermark(Bitmap img, String content) {

		int w = img.getWidth();

		int h = img.getHeight();

		Bitmap result = Bitmap.createBitmap(w, h, Config.ARGB_8888);

		Canvas canvas = new Canvas(result);

		Paint paint = new Paint();

		paint.setColor(Color.WHITE);

		paint.setTextSize(30);

		paint.setAntiAlias(true);

		canvas.drawBitmap(img, 0, 0, paint);

		canvas.drawText(UserInfo.getUserInfo().getName() + "  拍照信息", 10, h - 85, paint);

		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), 10, h - 55, paint);

		canvas.drawText(content, 10, h - 25, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);

		canvas.restore();

		return result;

	}
   
   /**
    * Called with the JPEG bytes after takePicture. It writes a rotated, watermarked copy to a new
    * file and records its path.
    */
   private PictureCallback pictureCallback = new PictureCallback() {  

		public void onPictureTaken(byte[] data, Camera camera) {
			
			File pictureFile = new File(DensityUtil.getFilePath(ApiUrls.getBasePath(), "photoInfo"));
			if (pictureFile == null){
				Log.d("TakePhotoActivity", "Error creating media file, check storage permissions: ");
				return;
				}

			try {
				// 按相机方向旋转图片
				Bitmap oldBm = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				CameraInfo info = new CameraInfo();
				// Looks up the camera in use again by its facing, using the same rule as
				// openCamera (the highest matching index, or 0 if none matches), to read its
				// mounting orientation.
				int wantedFacing = cameraFacing == 1 ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
				int cameraId = 0;
				for(int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.getCameraInfo(i, info);
					if(info.facing == wantedFacing) {
						cameraId = i;
					}
				}
				Camera.getCameraInfo(cameraId, info);
				int rotation = info.orientation;
				
				
				// Rotating by the sensor orientation, which is 0, 90, 180 or 270 degrees, turns
				// the saved image to match how the sensor is mounted on the device.
				Bitmap newBm = rotateBitmap(oldBm, rotation);
				Bitmap newBit = addWatermark(newBm, address);
				FileOutputStream fos = new FileOutputStream(pictureFile);
				newBit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close(); 
				// The path is added only after the file has been written, so a failed save leaves
				// the list and counter unchanged.
				photoPaths.add(pictureFile.getAbsolutePath());
				updateCountDisplay();
				Toast.makeText(TakePhotoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				Log.d("TakePhotoActivity", "File not found: " + e.getMessage());
				Toast.makeText(TakePhotoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Log.d("TakePhotoActivity", "Error accessing file: " + e.getMessage());
				Toast.makeText(TakePhotoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			} finally {
				// The camera stops its preview after takePicture, so the preview is restarted
				// here, whether the save worked or not. The field is checked because onPause may
				// have released the camera.
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						if (TakePhotoActivity.this.camera != null) {
							TakePhotoActivity.this.camera.startPreview();
						}
					}
				}, 10);
				
			}
				
		}
	};
	public void onAddress(String arg0) {
		
	}
	public void onLocationChecked(Location arg0) {
		
	}
	/**
	 * Keeps only the address text; the shutter check and the watermark both read it.
	 */
	public void onLocation(Location l) {
		address = l.getAddress();
	}
	public void onLocationSaved(Location arg0) {
		
	}
	public void onName(String name) {
		
	}
	public void onPoints(List<PointInfo> list) {
		
	}
	public void onLocationStart() {
		
	}
	public void onMessage(String msg) {
		
	}

	public void onError(int error) {
		
	}

	/**
	 * Paths of the saved photos, in the order taken. The count display and the shutter limit read
	 * its size.
	 */
	private ArrayList<String> photoPaths = new ArrayList<>();
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is replaced for request code 1 without checking resultCode; PhotoViewsActivity
		// returns it with result code 2, minus any files deleted there.
		switch (requestCode) {
		case 1:
			photoPaths.clear();
			ArrayList<String> list = data.getStringArrayListExtra("imgs");
			if(list != null) {
				photoPaths.addAll(list);
			}
			updateCountDisplay();
			break;

		default:
			break;
		}
	}

}
