/*
 * Loads photo records for a view on a cached-pool worker thread, trying the remote source first
 * and falling back to the local database when it returns null. Each FormDetail is wrapped in a
 * PhotoMessage and handed to the view, through onPhotosLoaded for a refresh or a detail lookup and
 * through onMorePhotosLoaded for a following page. lastSysTime is the paging cursor shared across
 * calls. A refresh resets it to 0, each delivered page moves it to the oldest readable createTime,
 * and the next loadPhotos sends it as sysTime.
 */
package com.talnodex.userdefined.photomsgs.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.userdefined.photomsgs.model.PhotoMessage;
import com.talnodex.userdefined.photomsgs.source.TemplateLocalSource;
import com.talnodex.userdefined.photomsgs.source.TemplateRemoteSource;

import java.util.ArrayList;
import java.util.List;

public class PhotoPresenter {

    /**
     * All three callbacks are invoked on the worker thread that ran the load, not on the thread
     * that called the presenter.
     */
    public interface PhotoView2 {
        void onLoadFailed(String msg, boolean refresh);

        void onPhotosLoaded(List<PhotoMessage> photoList);

        void onMorePhotosLoaded(List<PhotoMessage> photoList);
    }

    /**
     * As used here, a null result means the query failed and triggers the fallback, while an empty
     * list means there are no records.
     */
    public interface PhotoDataSource {
        List<FormDetail> queryPage(String templateId, long sysTime, int pageSize, String customerCode, String userCode);

        List<FormDetail> queryDetail(String detailId, String templateId);
    }

    private PhotoView2 view;
    private PhotoDataSource localSource, remoteSource;
    /**
     * createTime of the last record handed to the view that has a readable one, used as the cursor
     * for the next page.
     */
    private long lastSysTime;

    public PhotoPresenter(PhotoView2 view) {
        this.view = view;
        // 创建远程数据源
        remoteSource = new TemplateRemoteSource();
        // 创建本地数据源
        localSource = new TemplateLocalSource();
    }

    /**
     * Pages are fixed at 20 records. With refresh false, the page continues from the cursor left
     * by the previous load.
     */
    public void loadPhotos(final String templateId, final String customerCode, final String userCode, final boolean refresh) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    // Resetting to 0 makes the sources start from the newest records; the local
                    // source then applies no time bound at all.
                    lastSysTime = 0L;
                }

                List<PhotoMessage> photoList = new ArrayList<>();
                List<FormDetail> templateRecordList = remoteSource.queryPage(templateId, lastSysTime, 20, customerCode,
                        userCode);
                // The view is told of the failure before the local query, so it can receive
                // onLoadFailed followed by cached records. The local source returns a list rather
                // than null, so after a fallback a page, possibly empty, is still delivered.
                if (templateRecordList == null) {
                    view.onLoadFailed("获取数据失败", refresh);
                    templateRecordList = localSource.queryPage(templateId, lastSysTime, 20, customerCode, userCode);
                }
                if (templateRecordList != null) {
                    for (FormDetail temp : templateRecordList) {
                        photoList.add(new PhotoMessage(temp));
                    }

                    if (refresh) {
                        view.onPhotosLoaded(photoList);
                    } else {
                        view.onMorePhotosLoaded(photoList);
                    }

                    // Example: a page with createTimes 1700, 1650 and 1600 sets the cursor to
                    // 1600, so the next page asks for records older than 1600.
                    for (int i = photoList.size() - 1; i >= 0; i--) {
                        // Both sources return newest first, so the last item is the oldest. A
                        // record without a readable time gives way to the one before it; an empty
                        // page leaves the cursor unchanged.
                        try {
                            lastSysTime = Long.parseLong(photoList.get(i).getTemplateRecord().createTime);
                            break;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up one detail with the same remote-then-local fallback. It always reports through the
     * refresh path and leaves the paging cursor untouched.
     */
    public void loadPhotoDetail(final String detailId, final String templateId) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<PhotoMessage> photoList = new ArrayList<>();
                List<FormDetail> templateRecordList = remoteSource.queryDetail(detailId, templateId);
                if (templateRecordList == null) {
                    view.onLoadFailed("获取数据失败", true);
                    templateRecordList = localSource.queryDetail(detailId, templateId);
                }
                if (templateRecordList != null) {
                    for (FormDetail temp : templateRecordList) {
                        photoList.add(new PhotoMessage(temp));
                    }

                    view.onPhotosLoaded(photoList);
                }
            }
        });
    }
}
