/*
 * Restores the "project_members" string, which needs a non-null saved bundle, and on refresh
 * returns the ids from buildMemberIds in a "members" extra with result code 10, then finishes.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.os.Bundle;

public class ProjectMembersActivity extends MultiPickerHandler {

    private String projectMembers;


    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        projectMembers = savedInstanceState.getString("project_members");
    }

    @Override
    public void refresh() {
        String members = buildMemberIds();
        Intent data = new Intent();
        data.putExtra("members", members);
        getActivity().setResult(10, data);
        getActivity().finish();
    }

}
