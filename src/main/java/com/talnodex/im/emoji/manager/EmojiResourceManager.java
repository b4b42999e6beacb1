/*
 * Manages emoji packs on disk and in the database. It compares pack version strings, requests the
 * remote expression config, parses a pack's JSON listing into EmojiInfo records, and stores and
 * queries those records through EmojiDbManager. Files live under the app-private emoji directory,
 * with each pack in res/<uid> beside res/<uid>.zip. isIncomplete links the two stores by checking
 * that every stored record's path still exists on disk.
 */
package com.talnodex.im.emoji.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.UrlConfig;
import com.talnodex.db.dao.EmojiDbManager;
import com.talnodex.im.emoji.model.EmojiInfo;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class EmojiResourceManager {

    private static final String TAG = EmojiResourceManager.class.getSimpleName();

    private EmojiDbManager emojiDao = new EmojiDbManager();

    /**
     * 判断 oldVersion 是否比 newVersion 旧
     */
    public boolean isVersionOlder(String oldVersion, String newVersion) {
        // A missing version on either side counts as older, so the result is true.
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return true;
        }

        // Dot-separated parts are compared as numbers. "1.2" vs "1.10" gives 2 < 10, so true.
        // "1.2" vs "1.2.1" ties on the shared parts and the longer new version wins, so true.
        // "1.2.0" vs "1.2" gives false.
        String[] oldVersionCodes = oldVersion.split("\\.");
        String[] newVersionCodes = newVersion.split("\\.");
        int oldLen = oldVersionCodes.length;
        int newLen = newVersionCodes.length;
        int len = Math.min(oldLen, newLen);
        for (int i = 0; i < len; i++) {
            int compareResult;
            try {
                compareResult = Integer.valueOf(oldVersionCodes[i]).compareTo(Integer.valueOf(newVersionCodes[i]));
            } catch (NumberFormatException e) {
                // A non-numeric part makes the versions incomparable, and that counts as not
                // older.
                return false;
            }
            if (compareResult < 0) {
                return true;
            } else if (compareResult > 0) {
                return false;
            }
        }

        return newLen > oldLen;
    }

    public void requestExpressionConfig(Context context, ResponseHandlerInterface responseHandler) {
        // Asks the global config endpoint for the GLOBAL_EXPRESSION_URL value at global product
        // and tenant scope. The result goes to responseHandler.
        RequestParams params = RequestParamsBuilder.create()
                .put("productScope", (Object) "GLOBAL")
                .put("tenantScope", (Object) "GLOBAL")
                .put("key", (Object) "GLOBAL_EXPRESSION_URL")
                .build();
        SOSApplication.getInstance().getHttpClient().post(context, UrlConfig.getGlobalConfigUrl(), params, responseHandler);
    }

    /**
     * The file is a JSON array of objects whose keys are emoji names and whose values are file
     * names inside the pack directory. Each object's array index becomes the priority of every
     * emoji in it, so two keys in object 0 both get priority 0. An unreadable file yields an empty
     * list, and an object that fails to parse is skipped.
     */
    public List<EmojiInfo> loadEmojisFromFile(String uid, File file, String lang) {
        Gson g = new Gson();
        JsonArray jsonArr = null;
        try (FileReader reader = new FileReader(file)) {
            jsonArr = g.fromJson(reader, JsonArray.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<EmojiInfo> emojis = new ArrayList<>();
        if (jsonArr != null) {
            int jsonArrayCount = jsonArr.size();
            for (int index = 0; index < jsonArrayCount; index++) {
                JsonElement jsonElement = jsonArr.get(index);
                try {
                    JSONObject jsonObject = new JSONObject(jsonElement.getAsJsonObject().toString());
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String entry = iterator.next();
                        EmojiInfo emoji = buildEmoji(uid, entry, jsonObject.optString(entry), lang);
                        emoji.setPriority(index);
                        emojis.add(emoji);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return emojis;
    }

    private EmojiInfo buildEmoji(String uid, String name, String filename, String lang) {
        // The path joins the pack's resource directory with the file name; getResourceDir creates
        // that directory if it is missing.
        String path = resolvePath(uid, filename);
        EmojiInfo emoji = new EmojiInfo(uid, name, path, lang);
        emoji.setFileName(filename);
        return emoji;
    }

    public void saveEmojis(List<EmojiInfo> emojis) {
        // Null or empty lists are not written.
        if (!CollectionUtils.isEmpty(emojis)) {
            emojiDao.saveAll(emojis);
        }
    }

    /**
     * A pack counts as incomplete when it has no stored records, or when any record's path is
     * empty or no longer exists on disk.
     */
    public boolean isIncomplete(String uid) {
        List<EmojiInfo> emojis = emojiDao.queryByUid(uid);
        if (emojis == null || emojis.isEmpty()) {
            return true;
        }
        for (EmojiInfo emoji : emojis) {
            String path = emoji.getPath();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public List<EmojiInfo> getEmojis(String uid) {
        return emojiDao.queryByUid(uid);
    }

    public void clearEmojis(String uid) {
        emojiDao.deleteByUid(uid);
    }

    public boolean hasResourceDir(String uid) {
        // Only checks existence; unlike getResourceDir it does not create the pack directory.
        File refile = new File(getRootResDir(), uid);
        return refile.exists();
    }

    private String resolvePath(String uid, String filename) {
        File res = getResourceDir(uid);
        return res + File.separator + filename;
    }

    public File getProtocolVersionFile() {
        return new File(getAppDir("emoji"), "protocolVersion.info");
    }

    public File getReadmeFile(String uid) {
        return new File(getResourceDir(uid), "readme.info");
    }

    public File getResourceDir(String uid) {
        // Creating the directory here means callers always get back a directory that exists.
        File refile = new File(getRootResDir(), uid);
        if (!refile.exists()) {
            refile.mkdirs();
        }
        return refile;
    }

    public File getZipFile(String uid) {
        return new File(getRootResDir(), uid + ".zip");
    }

    private File getRootResDir() {
        File res = new File(getAppDir("emoji"), "res");
        if (!res.exists()) {
            res.mkdirs();
        }
        return res;
    }

    public static File getAppDir(String dir) {
        // getDir already creates the directory; mkdirs only runs if it is still missing.
        File file = SOSApplication.getAppContext().getDir(dir, Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
