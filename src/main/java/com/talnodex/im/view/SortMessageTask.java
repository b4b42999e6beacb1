/*
 * Runs on an AsyncTask worker to take the first conversation's messages, drop repeats by message
 * id and sort them oldest first, then reports to a SortResultCallback. Errors, a missing
 * conversation and cancellation seen during the background step are reported straight from the
 * worker thread and set the cancelled flag. deliverResult then runs on the main thread after both
 * normal completion and cancellation, and reports only while that flag is still false. A run
 * already reported from the worker therefore gets no second report.
 */
package com.talnodex.im.view;

import android.os.AsyncTask;

import com.talnodex.log.Logger;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SortMessageTask extends AsyncTask<EMConversation, Void, List<EMMessage>> {

    private SortResultCallback callback;
    /**
     * Set when the worker has already reported cancellation or an error; deliverResult checks it
     * to skip a second report.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    @Override
    protected List<EMMessage> doInBackground(EMConversation... params) {
        return loadSortedMessages(params);
    }

    @Override
    protected void onPostExecute(List<EMMessage> emMessages) {
        deliverResult(emMessages);
    }

    @Override
    protected void onCancelled(List<EMMessage> emMessages) {
        deliverResult(emMessages);
    }

    public SortMessageTask(SortResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null, not an empty list, when the task was cancelled, no conversation was given, the
     * conversation has no messages or an exception was thrown; only params[0] is read.
     */
    protected List<EMMessage> loadSortedMessages(EMConversation... params) {
        List<EMMessage> resultList = null;
        try {
            Logger.info("SortMessageTask", "begin");
            Thread.sleep(200L);
            if (isCancelled()) {
                if (callback != null) {
                    callback.onCancelled();
                }
                cancelled.set(true);
            } else if (params != null && params.length > 0){
                List<EMMessage> messages = params[0].getAllMessages();
                if (messages != null && messages.size() > 0) {
                    // Example: messages a at time 5, b at time 3 and a again at time 7 reduce to
                    // a(7) and b(3), which sort to b then a.
                    resultList = sortByTime(removeDuplicates(messages));
                }
            } else {
                if (callback != null) {
                    callback.onError("please set param");
                }
                cancelled.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            cancelled.set(true);
        }

        return resultList;
    }

    protected void deliverResult(List<EMMessage> data) {
        super.onPostExecute(data);
        // Reached from both onPostExecute and onCancelled; a null list from an empty conversation
        // still goes to onSuccess.
        if (isCancelled()) {
            if (callback != null && !cancelled.get()) {
                callback.onCancelled();
            }
        } else {
            if (callback != null && !cancelled.get()) {
                callback.onSuccess(data);
            }
        }
        Logger.info("SortMessageTask", "finish");
    }

    /**
     * Later messages with the same id replace earlier ones, and HashMap order is arbitrary, so the
     * result has to be sorted afterwards.
     */
    private List<EMMessage> removeDuplicates(List<EMMessage> list) {
        Map<String, EMMessage> map = new HashMap<>();
        for (EMMessage message : list) {
            map.put(message.getMsgId(), message);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Sorts the given list in place, ascending by getMsgTime, and returns that same list.
     */
    private List<EMMessage> sortByTime(List<EMMessage> list) {
        Collections.sort(list, new Comparator<EMMessage>(){
            public int compareByTime(EMMessage o1, EMMessage o2) {
                Long t1 = new Long(o1.getMsgTime());
                Long t2 = new Long(o2.getMsgTime());
                return t1.compareTo(t2);
            }

            @Override
            public int compare(EMMessage lhs, EMMessage rhs) {
                return compareByTime(lhs, rhs);
            }
        });
        return list;
    }

    /**
     * No-op callback for callers that need no result.
     */
    public static class EmptyCallback implements SortResultCallback {

        @Override
        public void onSuccess(List<EMMessage> data) {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(String msg) {

        }
    }

    public interface SortResultCallback {
        void onSuccess(List<EMMessage> data);

        void onCancelled();

        void onError(String msg);

    }
}
