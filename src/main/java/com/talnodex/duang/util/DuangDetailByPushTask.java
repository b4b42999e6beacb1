/*
 * Applies a pushed duang event, given as a JSON string in params[0], to the local store on a
 * background thread. The task type fixed at construction picks the branch. New and update pushes
 * parse a full Duang, while reply, confirm, reminder and delete pushes carry a duangCode and an
 * optional updateon. Every database access sits inside DuangManager.LOCK, the same lock
 * DuangDetailLoadTask takes, and changes are announced as DuangMessage events on the default
 * EventBus. Nothing runs unless the user holds the M_BIDA authority.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.dao.DuangReadDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.DuangRead;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.duang.entity.DuangStatus;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DuangDetailByPushTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
        // The return value is discarded; all effects are database writes and posted events.
        process(params);
        return null;
    }

    /**
     * Source-only marker with no listed values, so it documents the int parameter without any
     * compiler check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }


    /**
     * 任务类型，
     * -1073741819: 更新已有的邦单
     * -1073741820 : 删除邦单
     * -1073741821: 再次提醒
     * -1073741822: 收到回复
     * -1073741823: 有人确认
     * -1073741824: 收到新的邦单
     */
    private final int taskType;

    public int getTaskType() {
        return taskType;
    }

    public DuangDetailByPushTask(@TaskType int taskType) {
        this.taskType = taskType;
    }

    /**
     * Only params[0] is used; after the authority check, an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Void process(String... params) {
        if (!AuthorityManager.getInstance().isAuthorized("M_BIDA")) {
            return null;
        }

        String jsonStr = params[0];
        Gson gson = AppContextProvider.getGson();

        try {
            if (-1073741824 == taskType) {
                Duang duang = gson.fromJson(jsonStr, Duang.class);
                if (duang == null) {
                    return null;
                }
                /**
                 * 计算未读确认数，处理头像地址。
                 */
                DuangManager.prepareDuang(duang);
                // The lookup and the write share one lock, so a concurrent detail load cannot slip
                // in between the existence check and the insert.
                synchronized (DuangManager.LOCK) {
                    Duang old = new DuangDao().findByCode(duang.getDuangCode());
                    // For an unknown code, the task inserts the duang, posts 1073741823, shows the
                    // new-duang prompt and forces a count sync.
                    if (old == null) {
                        new DuangDao().insert(duang);
                        Logger.log("duang", StringResources.get(R.string.shoudaoqitarenfalaidebida));

                        EventBus.getDefault().post(new DuangMessage(1073741823, duang));
                        DuangManager.onNewDuang(duang);
                        DuangManager.startSync(true);

                    } else {
                        // A stored row is replaced only when the pushed updateTime is strictly
                        // newer. For example, 1500 over a stored 1200 updates the row, while equal
                        // or older values leave it untouched and post nothing.
                        if (FormatUtils.parseLongSafe(duang.getUpdateTime()) >
                                FormatUtils.parseLongSafe(old.getUpdateTime())) {
                            new DuangDao().update(duang);

                            EventBus.getDefault().post(new DuangMessage(1073741824, duang));
                        }
                    }
                }
            } else if (-1073741819 == taskType) {

                // Same parsing as a new push, but a duang that is not already stored is dropped
                // instead of inserted.
                Duang duang = gson.fromJson(jsonStr, Duang.class);
                if (duang == null) {
                    return null;
                }
                /**
                 * 计算未读确认数，处理头像地址。
                 */
                DuangManager.prepareDuang(duang);

                synchronized (DuangManager.LOCK) {
                    Duang old = new DuangDao().findByCode(duang.getDuangCode());
                    if (old == null) return null;

                    if (FormatUtils.parseLongSafe(duang.getUpdateTime()) >
                            FormatUtils.parseLongSafe(old.getUpdateTime())) {
                        new DuangDao().update(duang);

                        EventBus.getDefault().post(new DuangMessage(1073741824, duang));
                    }
                }
            } else {
                // The remaining types carry a small JSON object; without duangCode nothing can be
                // matched, so the push is ignored.
                JsonObjectWrapper pwr = new JsonObjectWrapper(jsonStr);
                if (!pwr.has("duangCode")) {
                    return null;
                }

                String duangCode = pwr.get("duangCode").toString();

                // When updateon is missing or null, updateTime stays 0 and hasUpdateTime stays
                // false. The reply and confirm branches then do nothing, while reminder and delete
                // never read these values.
                long updateTime = 0;
                boolean hasUpdateTime = false;
                if (pwr.has("updateon")) {
                    Long value = pwr.getLong("updateon");
                    if (value != null) {
                        updateTime = value;
                        hasUpdateTime = true;
                    }
                }

                // A reply applies only when the push is newer than the stored row. It records a
                // DuangRead with "1", merges the status fields, saves the row and posts
                // 1073741826.
                if (-1073741822 == taskType && hasUpdateTime) {

                    Logger.log("duang", StringResources.get(R.string.yourenhuifubida));

                    synchronized (DuangManager.LOCK) {
                        Duang duang = new DuangDao().findByCode(duangCode);

                        if (null != duang && updateTime > FormatUtils.parseLongSafe(duang.getUpdateTime())) {
                            new DuangReadDao().insert(new DuangRead(duang.getDuangCode(), "1"));
                            // The same JSON is parsed again as DuangStatus, so status fields sent
                            // with the push overwrite the stored ones while absent fields are
                            // kept.
                            DuangStatus status = gson.fromJson(jsonStr, DuangStatus.class);

                            status.applyTo(duang);
                            new DuangDao().update(duang);
                            EventBus.getDefault().post(new DuangMessage(1073741826, duang));
                        }
                    }
                } else if (-1073741823 == taskType && hasUpdateTime) {

                    Logger.log("duang", StringResources.get(R.string.yourenquerenbida));

                    // A confirm needs the confirming uid; without enterUid, the push is dropped
                    // after the lookup.
                    String uid = null;
                    if (pwr.has("enterUid")) {
                        uid = pwr.getString("enterUid");
                    }

                    synchronized (DuangManager.LOCK) {
                        Duang duang = new DuangDao().findByCode(duangCode);
                        if (null == duang || TextUtils.isEmpty(uid)) {
                            return null;
                        }

                        if (updateTime > FormatUtils.parseLongSafe(duang.getUpdateTime())) {
                            DuangStatus status = gson.fromJson(jsonStr, DuangStatus.class);
                            status.applyTo(duang);

                            // Unread is the received count above the entered count, floored at 0.
                            // For example, reveiveCount 5 and entCount 3 give 2, while 3 and 5
                            // give 0. The same number is stored in unconfirmedCount as a string.
                            int entCount = FormatUtils.parseIntSafe(duang.getEntCount());
                            int confirmCount = FormatUtils.parseIntSafe(duang.getReveiveCount());
                            int unread = confirmCount > entCount ? confirmCount - entCount : 0;
                            duang.setUnreadEntCount(unread);
                            duang.setUnconfirmedCount(String.valueOf(unread));

                            new DuangDao().update(duang);


                            // Two events follow: 1073741825 with the duang, then 1073741832 with a
                            // ConfirmRecord holding the code, the uid and the nowEntTime from the
                            // push.
                            EventBus.getDefault().post(new DuangMessage(1073741825, duang));

                            ConfirmRecord record = new ConfirmRecord();

                            record.setDuangCode(duang.getDuangCode());
                            record.setUid(uid);
                            record.setTime(status.getNowEntTime());
                            EventBus.getDefault().post(new DuangMessage(1073741832, record));

                            // A count sync starts only when confirmFlag and notifyFlag are both
                            // "1".
                            if ("1".equals(duang.getConfirmFlag()) && "1".equals(duang.getNotifyFlag())) {
                                DuangManager.startSync(true);
                            }
                        }
                    }
                } else if (-1073741821 == taskType) {
                    // A reminder changes no data; the stored duang is passed to onNewDuang again,
                    // which takes its foreground or background path.
                    Logger.log("duang", StringResources.get(R.string.zaicitixingdebida));

                    synchronized (DuangManager.LOCK) {
                        Duang duang = new DuangDao().findByCode(duangCode);
                        if (null != duang) {
                            /**
                             * 显示新的邦单提示。
                             */
                            DuangManager.onNewDuang(duang);
                        }
                    }

                } else if (-1073741820 == taskType) {
                    Logger.log("duang", StringResources.get(R.string.shanchubida));

                    synchronized (DuangManager.LOCK) {
                        Duang duang = new DuangDao().findByCode(duangCode);
                        // Delete marks state "-1" instead of removing the row. An already-deleted
                        // duang returns early, so no repeat event or sync fires.
                        if (null == duang || "-1".equals(duang.getState())) {
                            return null;
                        }

                        duang.setState("-1");
                        new DuangDao().update(duang);

                        // A sync is requested only when updateFlag is "1".
                        if ("1".equals(duang.getUpdateFlag())) {

                            DuangManager.startSync(true);
                        }

                        EventBus.getDefault().post(new DuangMessage(1073741828, duang));
                    }
                }
            }
        } catch (JsonException e) {
            // Only JsonException from the wrapper is caught here; the task then returns null as
            // usual.
            e.printStackTrace();
        }

        return null;
    }
}
