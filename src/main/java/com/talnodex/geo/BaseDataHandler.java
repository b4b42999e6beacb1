package com.talnodex.geo;

import android.content.Context;

import com.talnodex.util.db.DbHelper;

/**
 * Base of the helpers that read and write the app's local tables, and that report back as text
 * messages.
 */
public class BaseDataHandler {

    protected final Context mContext;
    protected final DbHelper mDbOperator;

    public BaseDataHandler(Context context) {
        this.mContext = context;
        this.mDbOperator = DbHelper.getInstance(context);
    }

    /** Hears the handler's results; a listener overrides onMessage when it uses them. */
    public interface MessageListener {
        default <T> void onMessage(T data) {
        }
    }
}
