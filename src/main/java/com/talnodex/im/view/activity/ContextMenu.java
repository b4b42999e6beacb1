/*
 * Shows a per-message-type action menu and reports the chosen action to the activity that started
 * it. initViews picks a layout by comparing the "type" extra with EMMessage.Type ordinals and
 * stores the "position" extra. Each action method then finishes with its own result code plus that
 * same position, while a touch the layout does not consume closes the menu with no result set.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

public class ContextMenu extends BaseActivity {
    private int selectedPosition;
    @Override
    public void initData(Bundle savedInstanceState) {
        
    }
    @Override
    public void initViews() {
        // -1 when the extra is absent; that value, or any type without a branch below, leaves
        // setContentView uncalled.
        int type = getIntent().getIntExtra("type", -1);
        int typeTxt = EMMessage.Type.TXT.ordinal();
        if(type == typeTxt){
            setContentView(R.layout.context_menu_for_text);
        }else if(type == EMMessage.Type.LOCATION.ordinal()){
            setContentView(R.layout.context_menu_for_location);
        }else if(type == EMMessage.Type.IMAGE.ordinal()){
            setContentView(R.layout.context_menu_for_image);
        } else if(type == EMMessage.Type.VOICE.ordinal()){
            setContentView(R.layout.context_menu_for_voice);
        } else if(type == EMMessage.Type.VIDEO.ordinal()){
            setContentView(R.layout.context_menu_for_video);
        }
        // Sent back unchanged in every result so the caller knows which list row the action
        // applies to; -1 if the extra was missing.
        this.selectedPosition = getIntent().getIntExtra("position", -1);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No setResult call comes before this, so the caller receives RESULT_CANCELED.
        finish();
        return true;
    }

    public void copy(View v){
    	// Result codes run from RESULT_FIRST_USER + 0 to + 5 for copy through toCloud, and + 7 for
    	// save; the caller tells actions apart only by this offset.
    	setResult(RESULT_FIRST_USER, new Intent().putExtra("position", selectedPosition));
    	finish();
    }

    public void delete(View v){
        setResult(RESULT_FIRST_USER + 1, new Intent().putExtra("position", selectedPosition));
        finish();
    }

    public void forward(View v){
        setResult(RESULT_FIRST_USER + 2, new Intent().putExtra("position", selectedPosition));
        finish();
    }

    public void open(View v){
        setResult(RESULT_FIRST_USER + 3, new Intent().putExtra("position", selectedPosition));
        finish();
    }

    public void download(View v){
        setResult(RESULT_FIRST_USER + 4, new Intent().putExtra("position", selectedPosition));
        finish();
    }

    public void toCloud(View v){
        setResult(RESULT_FIRST_USER + 5, new Intent().putExtra("position", selectedPosition));
        finish();
    }
    
    public void save(View v) {
        setResult(RESULT_FIRST_USER + 7, new Intent().putExtra("position", selectedPosition));
        finish();
    }
}
