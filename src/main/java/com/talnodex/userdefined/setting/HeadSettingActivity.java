/*
 * Shows a picture, given as a content URI or a file path, in either a rectangular or a circular
 * header view, and saves the user's crop as a JPEG. The SETTING_HEADER extra picks the mode.
 * initData reads the intent and fills the view pair the mode made visible, and URIs are decoded
 * through getBitmapFromUri, which applies the MediaStore orientation. Tapping the right title
 * button calls saveHeaderBitmap and returns the saved path in the extra cutPic. The left button
 * and the back key close the screen without setting a result. isRectMode is set in initData and
 * picks the view for both loading and saving.
 */
package com.talnodex.userdefined.setting;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.userdefined.setting.widget.CirleView;
import com.talnodex.userdefined.setting.widget.HeaderCircleView;
import com.talnodex.userdefined.setting.widget.HeaderView;
import com.talnodex.camera.RectView;
import com.talnodex.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadSettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Defaults to false, so a mode other than the two known strings loads and saves through the
	 * circle view without either view pair being made visible here.
	 */
	private boolean isRectMode;
	private boolean hasReturnValue;
	private HeaderView headerView;
	private RectView rectView;
	private HeaderCircleView headerCircleView;
	private CirleView circleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if(hasFocus) {
			// Requests a redraw of the rectangle overlay whenever the window gains focus, in
			// either mode.
			rectView.postInvalidate();
		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String mode = intent.getStringExtra("SETTING_HEADER");
		hasReturnValue = intent.getBooleanExtra("HAS_RETURN_VALUE", false);
		if ("HEADER_RECT".equals(mode)) {
			isRectMode = true;
			headerView.setVisibility(View.VISIBLE);
			rectView.setVisibility(View.VISIBLE);
		} else if("HEADER_CIRCLE".equals(mode)){
			isRectMode = false;
			headerCircleView.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.VISIBLE);
		}
		
		if(intent.hasExtra("INTENT_PIC_URI")){
			String uriPath = intent.getStringExtra("INTENT_PIC_URI");
			try {
				// getBitmapFromUri returns null instead of throwing for the errors it catches, and
				// that null is passed straight to the view.
				Bitmap mbitmap = getBitmapFromUri(Uri.parse(uriPath));
				if (isRectMode) {
					headerView.setImageBitmap(mbitmap);
				} else {
					headerCircleView.setImageBitmap(mbitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			String picPath = intent.getStringExtra("INTENT_PIC_PATH");
			if (isRectMode) {
				// decodeFile returns null when the path is null, missing or unreadable, so the
				// view then gets a null bitmap.
				headerView.setImageBitmap(BitmapFactory.decodeFile(picPath));
			} else {
				headerCircleView.setImageBitmap(BitmapFactory.decodeFile(picPath));
			}
		}
		
	}

	@Override
	public void initViews() {
		TextView titleLeft = (TextView) findViewById(R.id.top_activity_call_back);
		TextView titleName = (TextView) findViewById(R.id.top_activity_name);
		TextView rightBtn = (TextView) findViewById(R.id.top_right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.requestFocus();
		titleLeft.setOnClickListener(this);
		
		titleLeft.setText(getResources().getString(R.string.setting_photo_dissmiss));
		titleName.setText(getResources().getString(R.string.setting_photo_title));
		rightBtn.setText(getResources().getString(R.string.setting_photo_finish));
		
		headerView = (HeaderView) findViewById(R.id.header_imageview);
		rectView = (RectView) findViewById(R.id.rect_view);
		headerCircleView = (HeaderCircleView) findViewById(R.id.header_imageview_circle);
		circleView = (CirleView) findViewById(R.id.circle_view);
	}

	@Override
	public int getLayoutId() {
		return R.layout.setting_head_activity;
	}

	@Instrumented
    @Override
	public void onClick(View v) {
        VdsAgent.onClick(this, v);
		int viewId = v.getId();
		if (viewId == R.id.top_activity_call_back) {
			finish();
		} else if (viewId == R.id.top_right_btn) { // 点击完成按钮，保存头像截图，并关闭当前页面
			String cutPicPath = saveHeaderBitmap();//返回截图的路径
			Intent intent = new Intent();
			intent.putExtra("cutPic", cutPicPath);
			setResult(487441, intent);// 裁剪完成的结果码
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the screen with no result set. False is returned for every key, including
	    // back, without calling super.
	    if(keyCode == KeyEvent.KEYCODE_BACK){  
	        finish();
	    }
		return false;
	}
	
	/**
	 * return 保存后的截图路径
	 */
	private String saveHeaderBitmap() {
		// The name is the API file prefix, an underscore, the current time as a 14-digit
		// yyyyMMddHHmmss stamp, and .jpg. Two saves in the same second therefore share a name, and
		// the later FileOutputStream overwrites the earlier file.
		String tempPicName = ApiUrls.getFileNamePrefix() + "_"
				+ DateUtil.formatMillisString(String.valueOf(System.currentTimeMillis()), "yyyyMMddHHmmss") + ".jpg";
		Bitmap cutBitmap = null;
	    if (isRectMode) {
	    	cutBitmap = headerView.getHeaderBitmap();
	    } else {
	    	cutBitmap = headerCircleView.getHeaderBitmap();
	    }
	    
	    String path = "";
	    
	    // A null crop from the header view skips writing and returns the empty string, as does any
	    // failure while writing. The caller then puts "" into cutPic in both cases.
	    if (cutBitmap != null) {
	    	Logger.debug("Test", "width:" + cutBitmap.getWidth() + "   height:" + cutBitmap.getHeight());
			// mkdirs creates any missing parent directories too. Its result is not checked, so a
			// directory that can't be made shows up as an exception from FileOutputStream.
			String localPath = Environment.getExternalStorageDirectory() + "/acmeapp/pictmp/";
			File sdPath = new File(localPath);
			if(!sdPath.exists()) {
				sdPath.mkdirs();
			}
			File f = new File(localPath + tempPicName);
			// 保存图片到用户文件夹
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(f);
				// Quality 100 is the highest JPEG setting. The stream is flushed and closed before
				// the path is built.
				cutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
				return "";
			}
			path = localPath + tempPicName;
		}
	    return path;
	}
	
	/**
	 * 通过Uri获取图片资源
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap = null;
		try {
			// A MediaStore row gives the file path and the orientation in degrees. The image is
			// rotated by that amount. Without a cursor, a row or a file-path column, the URI is
			// read directly with no rotation.
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()
					&& cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
				String filePath;
				String orientation;
				try {
					filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// A missing ORIENTATION column gives a null orientation, which below means no
					// rotation.
					int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
					orientation = orientationIndex == -1 ? null : cursor.getString(orientationIndex);
				} finally {
					// Closing in finally releases the cursor before decoding, even if a getString
					// call throws.
					cursor.close();
				}
				if (null != filePath) {
					Bitmap normalBitmap = BitmapFactory.decodeFile(filePath);
					int rotation = 0;
					if (null == orientation || "".equals(orientation)) {
						rotation = 0;
					} else {
						// A non-numeric orientation makes parseInt throw NumberFormatException,
						// which is caught below, so the method returns null.
						rotation = Integer.parseInt(orientation);
					}
					if (rotation == 0) {
						bitmap = normalBitmap;
					} else {
						Matrix matrix = new Matrix();
						int w = normalBitmap.getWidth();
						int h = normalBitmap.getHeight();
						
						matrix.setRotate(rotation);// 旋转角度
						// For example, a 400x300 image with orientation 90 becomes a 300x400
						// bitmap. The filter flag smooths the resampled pixels.
						bitmap = Bitmap.createBitmap(normalBitmap, 0, 0, w, h, matrix, true);
					}
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
				// This branch closes its own cursor, because the finally above covers only the
				// other branch.
				bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
