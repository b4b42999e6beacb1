package com.talnodex.userdefined.photo;

import android.content.ContentValues;
import android.content.Context;

import com.talnodex.geo.BaseDataHandler;

/**
 * Local store of photo records: a header row in ixnofen_photoMessage_tb and its pictures in
 * ixnofen_photoMessage_tb_dl, linked through photo_msg_id.
 */
public class PhotoRecordStore extends BaseDataHandler {

    public PhotoRecordStore(Context context) {
        super(context);
    }

    public long insertPhotoMessage(ContentValues values) {
        return mDbOperator.insert("ixnofen_photoMessage_tb", null, values);
    }

    public long insertPhoto(ContentValues values) {
        return mDbOperator.insert("ixnofen_photoMessage_tb_dl", null, values);
    }
}
