/*
 * Stores emoji lists through EmojiRecordDao as one JSON text per package uid, and reads them back
 * with Gson. saveAll groups the emojis and writes one record per package. queryByUid loads and
 * parses a package's record, and deleteByUid removes it. The DAO is fetched from DatabaseManager
 * when this object is constructed.
 */
package com.talnodex.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.EmojiRecord;
import com.talnodex.im.emoji.model.EmojiInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emojis of each emoji package, kept as one record per package uid.
 */
public class EmojiDbManager {

    private final EmojiRecordDao dao = DatabaseManager.getInstance().getEmojiRecordDao();
    private final Gson gson = new Gson();

    /** Stores the emojis, replacing what each of their packages held. */
    public void saveAll(List<EmojiInfo> emojis) {
        // Keeps packages in first-seen order; for example, emojis A(p1), B(p2), C(p1) give two
        // records, p1 holding [A, C] and p2 holding [B]. Packages absent from the input keep their
        // stored records, and an empty list writes nothing.
        Map<String, List<EmojiInfo>> byPackage = new LinkedHashMap<>();
        for (EmojiInfo emoji : emojis) {
            List<EmojiInfo> list = byPackage.get(emoji.getUid());
            if (list == null) {
                list = new ArrayList<>();
                byPackage.put(emoji.getUid(), list);
            }
            list.add(emoji);
        }
        for (Map.Entry<String, List<EmojiInfo>> entry : byPackage.entrySet()) {
            EmojiRecord record = new EmojiRecord();
            record.setUid(entry.getKey());
            record.setEmojisJson(gson.toJson(entry.getValue()));
            dao.insertOrReplace(record);
        }
    }

    public List<EmojiInfo> queryByUid(String uid) {
        // A null uid, a missing record or a null JSON value each yield a new empty list rather
        // than null, and a null uid never reaches the database.
        EmojiRecord record = uid == null ? null : dao.load(uid);
        if (record == null || record.getEmojisJson() == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // EmojiInfo objects rather than untyped maps.
        return gson.fromJson(record.getEmojisJson(), new TypeToken<List<EmojiInfo>>() {
        }.getType());
    }

    public void deleteByUid(String uid) {
        dao.deleteByKey(uid);
    }
}
