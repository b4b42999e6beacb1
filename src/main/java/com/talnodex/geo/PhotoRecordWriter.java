/*
 * Saves a business photo record as one header row in ixnofen_photoMessage_tb and one detail row
 * per photo in ixnofen_photoMessage_tb_dl. Each detail row is linked to its header through
 * photo_msg_id, which holds the header's insert id. openPhotoRecordForm then starts a
 * PhotoRecordTask for such an id.
 */
package com.talnodex.geo;

import android.content.ContentValues;
import android.content.Context;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.photo.PhotoRecordTask;
import com.talnodex.util.DateUtils;

public class PhotoRecordWriter extends BaseDataHandler {

	public PhotoRecordWriter(Context context) {
		super(context);
	}

	public long savePhotoRecord(String empCode, String uploadPhotoPaths) {
		ContentValues values = new ContentValues();
		values.put("code", empCode);
		values.put("name", StringResources.getString(R.string.yewushujupaizhao));
		values.put("renderTime", DateUtils.getCurrentTimeString());
		values.put("off_line_identification", "-1");

		// The id returned by insert becomes the photo_msg_id of every detail row and is the
		// method's return value.
		long lastInsertId = mDbOperator.insert("ixnofen_photoMessage_tb", null, values);

		// Paths are comma-separated. For example, "/a/b/1.jpg,/a/c/2.jpg" gives the rows ("/a/b",
		// "1.jpg") and ("/a/c", "2.jpg"). Every path must contain "/", because otherwise
		// substring(0, -1) throws.
		String[] photoPaths = uploadPhotoPaths.split("\\,");
		String tempPath = "";
		String fileName = "";
		for(String photoPath : photoPaths) {
			tempPath = photoPath.substring(0, photoPath.lastIndexOf("/"));
			fileName = photoPath.substring(photoPath.lastIndexOf("/")+1, photoPath.length());
			savePhotoPath(lastInsertId, tempPath, fileName);
		}
		return lastInsertId;
	}

	private void savePhotoPath(long lastInsertId, String tempPath, String fileName) {
		ContentValues values = new ContentValues();
		values.put("description", StringResources.getString(R.string.dongtaishujutupian));
		values.put("category", "");
		values.put("picPath", tempPath);
		values.put("picName", fileName);
		values.put("photo_msg_id", lastInsertId);

		// The category is stored as an empty string, and the description is the same resource text
		// for every photo.
		mDbOperator.insert("ixnofen_photoMessage_tb_dl", null, values);
	}

	/**
	 * Expects the id returned by savePhotoRecord, which it passes to the task together with a
	 * resource string.
	 */
	public void openPhotoRecordForm(long photoRecordId) {
		String urlString = StringResources.getString(R.string.yewupaizhaoxinxi);
		new PhotoRecordTask(mContext, photoRecordId, urlString).start();
	}
}
