/*
 * Builds its screen in code: two three-column grids share the height equally, above a progress bar
 * and a save button. A ContactRolePresenter owns the role lists. The activity passes it the code
 * and the incoming roles, and an inner RoleView receives its callbacks, rebuilding both grids on
 * each change and returning the result when submission succeeds. Incoming and outgoing data travel
 * under the same two extra keys.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.presenter.ContactRolePresenter;
import com.talnodex.im.view.ContactRoleView;
import com.talnodex.im.view.adapter.RoleEditAdapter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a contact's roles: a tap on a current role removes it, a tap on an offered role adds it,
 * and the button submits the list; a successful submit returns the code and the roles.
 */
public class RoleEditActivity extends UserTrackActivity {

    /**
     * The same keys are used for the launch intent and the result intent, so a caller reads the
     * result with the keys it sent.
     */
    private static final String EXTRA_KEY_CODE = "extra_key_code";
    private static final String EXTRA_KEY_ROLE = "extra_key_role";

    private String code;
    private ContactRolePresenter presenter;
    private GridView currentGrid;
    private GridView addGrid;
    private ProgressBar progressBar;

    /**
     * The intent is built from the fragment's host activity, so the fragment must be attached when
     * this is called.
     */
    public static void start(Fragment fragment, String code, ArrayList<ContactRoleInfo> roles, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), code, roles), requestCode);
    }

    public static void startForResult(Activity activity, String code, ArrayList<ContactRoleInfo> roles, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, code, roles), requestCode);
    }

    /**
     * roles is stored as a Serializable ArrayList, and onCreate reads it back with
     * getSerializableExtra.
     */
    private static Intent buildIntent(Activity activity, String code, ArrayList<ContactRoleInfo> roles) {
        Intent intent = new Intent(activity, RoleEditActivity.class);
        intent.putExtra(EXTRA_KEY_CODE, code);
        intent.putExtra(EXTRA_KEY_ROLE, roles);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getStringExtra(EXTRA_KEY_CODE);
        // The cast assumes the extra is the list buildIntent stored. When the extra is absent, the
        // value is null and is passed on to the presenter as null.
        List<ContactRoleInfo> roles = (List<ContactRoleInfo>) getIntent().getSerializableExtra(EXTRA_KEY_ROLE);

        currentGrid = new GridView(this);
        addGrid = new GridView(this);
        currentGrid.setNumColumns(3);
        addGrid.setNumColumns(3);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        Button save = new Button(this);
        save.setText(StringResources.getString(R.string.baocun));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter field is set later in onCreate, but a click can only arrive after
                // onCreate returns.
                presenter.submitRoles(code);
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 makes the two grids split the space left over after the
        // progress bar and the button.
        root.addView(currentGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(addGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(progressBar);
        root.addView(save);
        setContentView(root);

        // Created only after every view exists, because its callbacks write to the grids and the
        // progress bar.
        presenter = new ContactRolePresenter(getApplicationContext());
        presenter.attach(new RoleView());
        presenter.loadContactAuthRoles(code, roles);
    }

    private class RoleView implements ContactRoleView {

    @Override
        public void showRoleChanges(boolean hasFoundSection, List<ContactRoleInfo> currentRoles, List<ContactRoleInfo> addedRoles) {
            // Fresh adapters are built on every change. The third argument tells the current grid
            // apart from the offered one.
            RoleEditAdapter current = new RoleEditAdapter(RoleEditActivity.this, currentRoles, true);
            current.setListener(new RoleEditAdapter.RoleClickListener() {
                @Override
                public void onClick(View view) {
                    ContactRoleInfo role = (ContactRoleInfo) view.getTag();
                    // Read-only roles ignore taps, so they cannot be removed here.
                    if (!role.isReadOnly()) {
                        presenter.removeRole(role);
                    }
                }
            });
            currentGrid.setAdapter(current);
            RoleEditAdapter added = new RoleEditAdapter(RoleEditActivity.this, addedRoles, false);
            added.setListener(new RoleEditAdapter.RoleClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.addRole((ContactRoleInfo) view.getTag());
                }
            });
            addGrid.setAdapter(added);
            // The offered grid is hidden when the presenter reports that no section was found.
            addGrid.setVisibility(hasFoundSection ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showRoles(List<ContactRoleInfo> roles) {
            Intent data = new Intent();
            data.putExtra(EXTRA_KEY_CODE, code);
            // Copied into an ArrayList so it can be put as a Serializable extra; a null list
            // becomes an empty one.
            data.putExtra(EXTRA_KEY_ROLE, roles != null ? new ArrayList<>(roles) : new ArrayList<ContactRoleInfo>());
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void clearRoles() {
            // Null lists are handed to the adapters to empty both grids.
            currentGrid.setAdapter(new RoleEditAdapter(RoleEditActivity.this, null, true));
            addGrid.setAdapter(new RoleEditAdapter(RoleEditActivity.this, null, false));
        }

        @Override
        public void onRequestStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            progressBar.setVisibility(View.GONE);
        }
    }
}
