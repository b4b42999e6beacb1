/*
 * Lets the user pick an approval template from a plain list and returns it to the caller. The list
 * shows the names of the examine templates in the order TemplateManager gives them. A tap sends
 * the template at the same position back as a Serializable extra with RESULT_OK, then closes the
 * screen.
 */
package com.talnodex.userdefined.approve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.db.entity.ScheduleTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批类型：列出审批（examine）模板，选中的模板以 "Template" 返回
 */
public class ApproveTypeActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_list);
        // The list is final so the click listener can read it. Row positions equal its indices
        // because names is built from it in the same order.
        final List<ScheduleTemplate> templates = TemplateManager.getInstance().findTemplatesByType("examine");
        List<String> names = new ArrayList<>();
        for (ScheduleTemplate template : templates) {
            names.add(template.getTemplateName());
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent data = new Intent();
                // The cast selects the Serializable overload of putExtra, so the whole template
                // object travels in the result intent.
                data.putExtra("Template", (Serializable) templates.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
