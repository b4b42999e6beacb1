/*
 * Hosts one of two birthday-wish screens in fl_root, chosen by the "TYPE" extra: the edit list for
 * "TYPE_WISHES_EDIT", and the browse screen for any other value, including a missing extra.
 * Callers start it with startWithContext, or with startForResult using request code 1001. Activity
 * results are forwarded to whichever of the two fragments this instance holds.
 */
package com.talnodex.birthday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

public class BirthdayActivity extends UserTrackActivity {

    private String type;
    BirthdayWishesEditListFragment editFragment;
    BirthdayWishesBrowseFragment browseFragment;
    /**
     * Opens the screen without expecting a result. type decides which fragment is shown.
     */
    public static void startWithContext(Context context, String type) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String type) {
        Intent intent = new Intent(activity, BirthdayActivity.class);
        intent.putExtra("TYPE", type);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        type = getIntent().getStringExtra("TYPE");
        showFragment();
    }

    private void showFragment() {

        // TextUtils.equals handles a null type, which falls through to browse.
        if (TextUtils.equals("TYPE_WISHES_EDIT", type)) {
            // After recreation the FragmentManager may already hold a fragment under this tag.
            // Reusing it avoids adding a second copy, and the same tag is then passed to replace.
            editFragment = (BirthdayWishesEditListFragment) getSupportFragmentManager().findFragmentByTag("TYPE_WISHES_EDIT");
            if (editFragment == null) {
                editFragment = BirthdayWishesEditListFragment.newInstance();
            }
            // commitAllowingStateLoss lets the transaction run even if state was already saved, at
            // the cost of it not being kept in that saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_root, editFragment, "TYPE_WISHES_EDIT").commitAllowingStateLoss();
        } else {
            browseFragment = (BirthdayWishesBrowseFragment) getSupportFragmentManager().findFragmentByTag("TYPE_WISHES_BROWSE");
            if (browseFragment == null) {
                browseFragment = BirthdayWishesBrowseFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_root, browseFragment, "TYPE_WISHES_BROWSE").commitAllowingStateLoss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both fields are checked because only the one set by showFragment is non-null. super is
        // not called, so the result reaches only these fragments.
        if (editFragment != null) {
            editFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (browseFragment != null) {
            browseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Finishes directly instead of popping back-stack entries.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
