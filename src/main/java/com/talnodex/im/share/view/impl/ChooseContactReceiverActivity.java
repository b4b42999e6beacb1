/*
 * Lets the user pick individual contacts as share receivers through a ShareDataPickerFragment
 * placed in a plain fragment container. start copies the caller's receivers into the intent.
 * initData keeps only the non-group ones. buildMenuItems turns those into preselected MenuItems,
 * and initViews puts them into the picker's arguments. Activity results, key presses and the input
 * method manager are all handed to the picker, so it must exist before any of them arrive.
 */
package com.talnodex.im.share.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.treesift.InputMethodProvider;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.ShareDataPickerFragment;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择联系人作为接收人
 */
public class ChooseContactReceiverActivity extends BaseActivity implements InputMethodProvider {

    private ShareDataPickerFragment pickerFragment;

    /**
     * Holds only the non-group receivers from the launching intent, each marked checked. It is
     * empty when the intent carries none.
     */
    List<ReceiverConversationInfo> selectedReceivers;

    public static void start(Activity activity, List<ReceiverConversationInfo> receiverConversationInfos, int requestCode) {
        Intent intent  = new Intent();
        intent.putParcelableArrayListExtra("extra_key_selected_receivers", new ArrayList<ReceiverConversationInfo>(receiverConversationInfos));
        intent.setClass(activity, ChooseContactReceiverActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectedReceivers = new ArrayList<>();
        Intent intent = getIntent();
        if(intent.hasExtra("extra_key_selected_receivers")){
            List<ReceiverConversationInfo> selectedReceiversV = intent.getParcelableArrayListExtra("extra_key_selected_receivers");
            if(CollectionUtils.isNotEmpty(selectedReceiversV)){
                for(ReceiverConversationInfo receiverConversationInfo : selectedReceiversV){
                    // Group receivers are dropped here. A caller passing a mix of groups and
                    // contacts gets only the contacts preselected.
                    if(!receiverConversationInfo.isGroup()){
                        receiverConversationInfo.setChecked(true);
                        selectedReceivers.add(receiverConversationInfo);
                    }
                }
            }
        }
    }

    /**
     * Maps each selected receiver to a MenuItem by treating its chat id as an employee UID. A
     * receiver with no Employee for that UID is skipped, so three receivers with one unknown UID
     * yield two items.
     */
    private List<MenuItem> buildMenuItems(){
        List<MenuItem> result = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(selectedReceivers)){
            for(ReceiverConversationInfo receiver : selectedReceivers){
                String uid = receiver.getChatId();
                MenuItem menuItem = new MenuItem();
                Employee employeesByUid = ContactManager.getInstance().getEmployee(EmployeeIdType.UID, uid);
                if(employeesByUid != null) {
                    menuItem.setCode(employeesByUid.getCode());
                    menuItem.setName(employeesByUid.getName());
                    menuItem.setSelected(true);
                    result.add(menuItem);
                }
            }
        }
        return result;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.common_fragment_layout);
        // Reuses a picker already registered under the tag, as after the activity is recreated,
        // and creates a new one only when none is found.
        pickerFragment = (ShareDataPickerFragment) getSupportFragmentManager().findFragmentByTag("tag_content_fragment");
        if(pickerFragment == null){
            pickerFragment = new ShareDataPickerFragment();
        }
        List<String> input = new ArrayList<>();
        input.add("F_CONTACT");
        List<MenuItem> selectedItems = buildMenuItems();
        PickerModel pickerModel = DataPickerBuilder.create()
                .setMultiple(true)
                .setSelectedItems(selectedItems)
                .setCanDeleteSelf(false)
                .setPickerStyle(0)
                .setPickScope(13)
                .setCategories(input)
                .build();
        // Arguments are set on both a reused and a new picker, so it always gets the current
        // preselection. Replacing with the same tag lets the lookup above find it next time.
        pickerFragment.setArguments(pickerModel.toBundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment,pickerFragment,"tag_content_fragment").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive before initViews has set the picker.
        if(pickerFragment != null){
            pickerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The picker gets the first chance at every key, and only keys it does not consume reach
        // the default handling.
        if(pickerFragment.onKeyDown(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputMethodManager getInputMethodManager() {
        return pickerFragment.getInputMethodManager();
    }
}
