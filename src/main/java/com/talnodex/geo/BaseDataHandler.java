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
    protected MessageListener mHandlerListener;

    public BaseDataHandler(Context context) {
        this.mContext = context;
        this.mDbOperator = DbHelper.getInstance(context);
    }

    public void setListener(MessageListener listener) {
        this.mHandlerListener = listener;
    }

    /** Hears the handler's results; a listener overrides the one of these names that it uses. */
    public interface MessageListener {
        default <T> void onMessage(T data) {
            dispatchMessage(data);
        }

        default <T> void dispatchMessage(T data) {
            handleMessage(data);
        }

        default <T> void handleMessage(T data) {
            onMessageReceived(data);
        }

        default <T> void onMessageReceived(T data) {
            onNewMessage(data);
        }

        default <T> void onNewMessage(T data) {
            postMessage(data);
        }

        default <T> void postMessage(T data) {
            sendMessage(data);
        }

        default <T> void sendMessage(T data) {
        }
    }
}
