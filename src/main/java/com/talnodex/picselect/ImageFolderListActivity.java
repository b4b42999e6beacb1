/*
 * Takes the folder list from the shared ImageSelectPresenter when created and shows it in a
 * framework ListView with no layout file. A tap hands the folder to that same presenter rather
 * than through the result intent.
 */
package com.talnodex.picselect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned image folders with their image counts; the one picked becomes the picker's
 * current folder and the screen ends with RESULT_OK.
 */
public class ImageFolderListActivity extends UserTrackActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept so a clicked position maps back to its folder, since the names are built in the same
     * order.
     */
    private List<ImageFolder> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folders = ImageSelectPresenter.getInstance().getFolders();
        List<String> names = new ArrayList<>();
        for (ImageFolder folder : folders) {
            // Example: a folder named Camera with 12 images shows as "Camera (12)".
            names.add(folder.name + " (" + folder.images.size() + ")");
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageSelectPresenter.getInstance().switchFolder(folders.get(position));
        setResult(RESULT_OK);
        finish();
    }
}
