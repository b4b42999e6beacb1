/*
 * Opens ListAndSearchDataPickerActivity for a result and passes the picker settings as Intent
 * extras. The extras come either from a PickerModel's getExtras or from a ready Bundle. The
 * Activity and Fragment overloads differ only in which one gets onActivityResult with the
 * requestCode. start, startForResult and startPickerWithBundle only forward to startPicker.
 */
package com.talnodex.treesift.datapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.treesift.datapicker.contract.PickerModel;

public class DataPickerLauncher {

    public static void startPicker(Activity activity, int requestCode, PickerModel picker) {
        Intent intent = new Intent(activity, ListAndSearchDataPickerActivity.class);
        intent.putExtras(picker.getExtras());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPicker(Fragment fragment, int requestCode, PickerModel picker) {
        // getContext is null until the fragment is attached, so call this only on an attached
        // fragment.
        Intent intent = new Intent(fragment.getContext(), ListAndSearchDataPickerActivity.class);
        intent.putExtras(picker.getExtras());
        // Started through the fragment so the result is delivered to the fragment's own
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startPicker(Activity activity, int requestCode, Bundle options) {
        Intent intent = new Intent(activity, ListAndSearchDataPickerActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPicker(Fragment fragment, int requestCode, Bundle options) {
        Intent intent = new Intent(fragment.getContext(), ListAndSearchDataPickerActivity.class);
        intent.putExtras(options);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode, PickerModel picker) {
        startPicker(activity, requestCode, picker);
    }

    public static void start(Fragment fragment, int requestCode, PickerModel picker) {
        startPicker(fragment, requestCode, picker);
    }

    public static void startForResult(Activity activity, int requestCode, Bundle options) {
        startPicker(activity, requestCode, options);
    }

    public static void startPickerWithBundle(Activity activity, int requestCode, Bundle options) {
        startPicker(activity, requestCode, options);
    }

}
