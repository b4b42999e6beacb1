/*
 * Lists device videos newest first by file name and returns the tapped one's path and duration.
 * initViews queries the external video store once and fills parallel path and duration lists, and
 * the row click reads them by position.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.im.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机视频：返回所选视频的路径（path）和时长毫秒数（dur）
 */
public class ImageGridActivity extends BaseActivity {

    private final List<String> paths = new ArrayList<>();
    /**
     * Kept in step with paths. It holds the DURATION column value, which is in milliseconds.
     */
    private final List<Integer> durations = new ArrayList<>();

    @Override
    public void initViews() {
        ListView listView = new ListView(this);
        setContentView(listView);
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped in all three lists together, which keeps names,
                // paths and durations aligned by position.
                if (path != null) {
                    paths.add(path);
                    durations.add(cursor.getInt(1));
                    names.add(new File(path).getName());
                }
            }
        } catch (SecurityException e) {
            // 没有读取权限时列表为空
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the query failed or returned nothing, names is empty and the list shows no rows.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("path", paths.get(position));
                data.putExtra("dur", durations.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
