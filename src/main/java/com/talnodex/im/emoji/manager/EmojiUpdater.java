/*
 * Runs the package update chain, with each step started from an async HTTP callback. fetch asks
 * for the config, whose data is the URL of the package list. downloadList saves that list to the
 * protocol version file, and parseList reads it into EmojiPackage records. Each package with a
 * plain uid that is newer or incomplete locally is downloaded as a zip, extracted into its
 * resource directory, marked finished in the DAO, and reported to the listener. setListener must
 * be called before fetch for any update to be reported.
 */
package com.talnodex.im.emoji.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.dao.EmojiPackageDao;
import com.talnodex.im.emoji.api.EmojiUpdateListener;
import com.talnodex.im.emoji.model.EmojiPackage;
import com.talnodex.lib.common.utils.FileUtils;
import com.talnodex.lib.common.utils.ZipUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * Emoji更新者
 */
public class EmojiUpdater {

    private static final String TAG = EmojiUpdater.class.getSimpleName();

    private final Context context;
    private EmojiResourceManager fetcher;
    private EmojiUpdateListener listener;

    public EmojiUpdater(Context context) {
        this.context = context;
        initFetcher();
    }

    public void setListener(EmojiUpdateListener listener) {
        this.listener = listener;
    }

    private void initFetcher() {
        fetcher = new EmojiResourceManager();
    }

    public void fetch() {
        Logger.i(TAG, "fetch");
        fetcher.requestExpressionConfig(context, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String trace) {
                // The response is cast to HttpResponse2<String>, and only a response whose
                // isSuccess is true starts the list download.
                handleSuccess((HttpResponse2<String>) response, trace);
            }

            protected void handleSuccess(HttpResponse2<String> response, String trace) {
                if (response.isSuccess()) {
                    String url = response.getData();
                    Logger.i(TAG, "check success：" + url);
                    downloadList(url);
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isFromCache, String trace) {
                Logger.e(TAG, "check fail:" + statusCode);
            }
        });
    }

    /**
     * Any old list file is deleted and the parent directories are created before the download
     * writes into the target.
     */
    private void downloadList(final String url) {
        final File target = fetcher.getProtocolVersionFile();
        if (target.exists()) {
            target.delete();
        }
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        SOSApplication.getInstance()
                .getHttpClient()
                .get(context, url, new FileAsyncHttpResponseHandler(target) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Logger.e(TAG, "downloadEmojiList fail: " + url);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        Logger.i(TAG, "downloadEmojiList success, filesize=" + target.length());
                        parseList(file);
                    }
                });
    }

    /**
     * A parse failure leaves packages null, so updateList returns without doing anything.
     */
    private void parseList(File file) {
        if (file != null && file.exists()) {
            List<EmojiPackage> packages = null;
            Gson gson = new Gson();
            try (FileReader reader = new FileReader(file)) {
                packages = gson.fromJson(reader, new TypeToken<List<EmojiPackage>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateList(packages);
        }
    }

    private void updateList(List<EmojiPackage> packages) {
        if (CollectionUtils.isEmpty(packages)) {
            return;
        }
        for (EmojiPackage emojiPackage : packages) {
            if (!isSingleName(emojiPackage.uid)) {
                Logger.e(TAG, "invalid package uid: " + emojiPackage.uid);
                continue;
            }
            if (shouldFetch(emojiPackage)) {
                fetchPackage(emojiPackage);
            }
        }
    }

    /**
     * The uid is later used as a directory and zip name, so only a bare file name passes. For
     * example, "seal" passes, but "a/b" fails because getName gives "b", and "." and ".." are
     * rejected outright.
     */
    private static boolean isSingleName(String uid) {
        return uid != null && !".".equals(uid) && !"..".equals(uid)
                && new File(uid).getName().equals(uid);
    }

    private boolean shouldFetch(EmojiPackage emojiPackage) {
        // The local state is checked only when the version is not newer, because ||
        // short-circuits.
        return isVersionOutdated(emojiPackage) || isMissingLocally(emojiPackage);
    }

    private boolean isVersionOutdated(EmojiPackage emojiPackage) {
        EmojiPackage packageDb = EmojiPackageDao.getInstance().findByUid(emojiPackage.uid);
        // With no database record, the package is compared as if the installed version were
        // "0.0.0".
        String oldVersion = packageDb != null ? packageDb.version : "0.0.0";
        if (fetcher.isVersionOlder(oldVersion, emojiPackage.version)) {
            Logger.i(TAG, "checkEmojiVersion need update " + emojiPackage.uid);
            return true;
        }
        Logger.i(TAG, "checkEmojiVersion not need update");
        return false;
    }

    private boolean isMissingLocally(EmojiPackage emojiPackage) {
        return fetcher.isIncomplete(emojiPackage.uid);
    }

    private void fetchPackage(final EmojiPackage emojiPackage) {
        Logger.i(TAG, "fetchEmojiPackageZip " + emojiPackage.uid);
        final File zip = fetcher.getZipFile(emojiPackage.uid);
        SOSApplication.getInstance()
                .getHttpClient()
                .get(context, emojiPackage.fileUrl, new FileAsyncHttpResponseHandler(zip) {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Logger.e(TAG, "fetchEmojiPackageZip url:" + emojiPackage.fileUrl + ";protocolVersion:" + 1 + ";uid:" + emojiPackage.uid);
                        onFetchFailed(emojiPackage.uid);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        Logger.i(TAG, emojiPackage.uid + "_zip包下载并保存成功, 文件大小=" + zip.length());
                        // The package is marked finished only when extraction succeeds, so a
                        // failed unzip leaves its state unchanged.
                        boolean unzipSuccess =unzipPackage(file, emojiPackage.uid);
                        if (unzipSuccess) {
                            markFinished(emojiPackage);
                        } else {
                            onFetchFailed(emojiPackage.uid);
                        }
                    }
                });
    }

    /**
     * The directory is cleaned first, so files from the previous version do not remain. The zip is
     * deleted only after extraction succeeds. On an IOException the method returns false and the
     * zip stays, and the finally block logs the time in both cases.
     */
    private boolean unzipPackage(File zipFile, String uid) {
        Logger.i(TAG, "parseEmojiPackageZip [start]");
        if (zipFile != null && zipFile.exists()) {
            long startTime = System.currentTimeMillis();
            try {
                File parentDir = fetcher.getResourceDir(uid);
                FileUtils.cleanDirectory(parentDir);
                ZipUtils.unzip(zipFile, parentDir);
                FileUtils.deleteFile(zipFile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                long endTime = System.currentTimeMillis();
                long delta = endTime - startTime;
                Logger.i(TAG, "parseEmojiPackageZip [end]total time:" + delta);
            }
        }
        return false;
    }

    private void markFinished(EmojiPackage emojiPackage) {
        // "1" equals EmojiPackage.STATE_FINISH, which makes isFinished true so EmojiCache.init
        // will load this package. The record is saved before the listener is told.
        emojiPackage.state = "1";
        EmojiPackageDao.getInstance().saveOrUpdate(emojiPackage);
        if (listener != null) {
            listener.onPackageUpdated(emojiPackage.uid);
        }
    }

    private void onFetchFailed(String uid) {
    }
}
