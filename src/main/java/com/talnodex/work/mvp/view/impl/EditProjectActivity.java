/*
 * Builds its form in code, filled from the passed project. save() trims both inputs, refuses an
 * empty name, and hands the new name and description, with the project's own remaining fields, to
 * ProjectLogicManager.saveProject. The presenter answers through uiHandler, so the outcome arrives
 * as a Message in handleMessage, which either returns the saved project or shows a toast.
 */
package com.talnodex.work.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.work.logic.ProjectLogicManager;

/**
 * Edits the name and description of the "edited_project"; its other fields are saved unchanged.
 * The saved project comes back as "changed_project".
 */
public class EditProjectActivity extends UserTrackActivity {
    private ProjectInfo project;
    private ProjectLogicManager presenter;
    private EditText nameInput;
    private EditText descInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: the lines below read from it without a null check.
        project = (ProjectInfo) getIntent().getSerializableExtra("edited_project");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setHint(R.string.xiangmumingcheng);
        nameInput.setText(project.getProjectName());
        layout.addView(nameInput);
        descInput = new EditText(this);
        descInput.setText(project.getProjectDesc());
        layout.addView(descInput);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.baocun);
        layout.addView(saveButton);
        setContentView(layout);

        // Because the presenter is given uiHandler, its replies reach handleMessage below.
        presenter = new ProjectLogicManager(uiHandler);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        // A name of only spaces trims to empty, so it is refused with a toast and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, StringResources.getString(R.string.xiangmumingchengbunengweikong_qing));
            return;
        }
        // This Integer may be null; only the value 1 becomes true, so null or 0 gives false.
        Integer commGroup = project.getHavingCommunGroup();
        presenter.saveProject(project, name, descInput.getText().toString().trim(), project.getEmployeeList(),
                project.getProjectManager(), commGroup != null && commGroup == 1, project.getCustomerList(),
                project.getTemplateId(), project.getConfigurationJSON());
    }

    @Override
    public void handleMessage(Message msg) {
        // 800 carries the saved ProjectInfo in obj; 2, 801 and 802 only show a toast and keep the
        // screen open; any other code is ignored.
        switch (msg.what) {
            case 800:
                Intent data = new Intent();
                data.putExtra("changed_project", (ProjectInfo) msg.obj);
                setResult(RESULT_OK, data);
                finish();
                break;
            case 2:
                ToastUtils.show(this, StringResources.getString(R.string.net_error));
                break;
            case 801:
            case 802:
                ToastUtils.show(this, StringResources.getString(R.string.save_failure));
                break;
        }
    }
}
