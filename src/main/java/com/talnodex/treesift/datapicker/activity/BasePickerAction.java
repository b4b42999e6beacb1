/*
 * Default PickerActivityView behaviour that drives a picker screen through a PickerFragmentView
 * host. Most hooks are no-ops or return fixed flags, and subclasses override only what they need.
 * attachView must run before anything that touches host, getActivity or resolveString. A selection
 * leaves in one of two ways: updateItems returns it as a list extra with RESULT_OK and finishes,
 * or showItems opens a nested picker with request code 1001, whose reply is handled in
 * onActivityResult.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.PickerActivityView;
import com.talnodex.treesift.datapicker.contract.PickerFragmentView;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class BasePickerAction implements PickerActivityView {

    /**
     * Set by attachView and null until then, so every method that dereferences it depends on that
     * call having happened.
     */
    protected PickerFragmentView host;

    protected Activity getActivity() {
        // Assumes the host context is an Activity; any other Context makes this cast throw
        // ClassCastException.
        return (Activity) host.getHostContext();
    }

    @Override
    public void attachView(PickerFragmentView host) {
        this.host = host;
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void updateItems(List<MenuItem> selectedData) {
        Intent resultIntent = new Intent();
        // The raw ArrayList cast selects the Serializable putExtra overload and throws
        // ClassCastException if another List implementation is passed.
        resultIntent.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", (ArrayList) selectedData);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void showItems(List<MenuItem> items) {
        // Request code 1001 must match the case handled in onActivityResult below, or the nested
        // picker's reply is dropped.
        DataPickerPage.startPickerWithOptions(getActivity(),
                getScreenTitle(), (ArrayList<MenuItem>) items,
                1001,//request code
                false,
                false,
                true,
                true);
    }

    @Override
    public void onViewClicked(View view) {

    }

    @Override
    public String getSearchHint() {
        return StringResources.getString(R.string.queding);
    }

    @Override
    public boolean isSearching() {
        // Finishes the host without setting any result, then reports true.
        getActivity().finish();
        return true;
    }

    @Override
    public boolean isConfirmed() {
        return false;
    }

    @Override
    public void onItemClick(View view, int pos, MenuItem item) {

    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 is handled; every other request code falls through to the empty
        // default.
        switch (requestCode) {
            case 1001: {
                // Result 1000 takes the cached selection and passes it to updateItems, so each
                // subclass's updateItems decides how it is returned. Result 1003 instead pushes
                // the cached items back into the host list. Any other result code does nothing.
                if (resultCode == 1000) {
                    ArrayList<MenuItem> items = DataPickerPage.takeCachedSelection();
                    updateItems(items);
                } else if (resultCode == 1003) {
                    ArrayList<MenuItem> items = DataPickerPage.takeCachedSelection();
                    host.refreshList(items, true, false);
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public boolean isMultiple() {
        return false;
    }

    @Override
    public boolean canSelectAll() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void finishPicker() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String resolveString(String key) {
        // Accepts any argument type stored under the key and stringifies it; a missing key or null
        // value gives "" rather than null.
        Object o = host.getArguments().get(key);
        return o == null ? "" : o.toString();
    }
}
