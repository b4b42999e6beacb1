/*
 * Returns the selected people as JSON. refresh looks up active employees for the selected items'
 * codes in one batch query and builds {"data":[{name, deviceId, deptName, empCode}, ...]}, with
 * deviceId derived from the uid by DeviceIdResolver. The string goes back under the "result" extra
 * with RESULT_OK and the activity finishes; updateItems simply calls refresh.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.plugin.localdata.DeviceIdResolver;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回json格式的member
 */
public class JsonResultHandler extends MultiPickerHandler {

    @Override
    public void updateItems(List<MenuItem> menuItems) {
        refresh();
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void refresh() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            List<MenuItem> selectdMembers = this.host.getSelectedItems();
            List<String> codes = new ArrayList<>();
            for (MenuItem item : selectdMembers) {
                codes.add(item.getCode());
            }
            // Null entries in the returned list are skipped, so the array can be shorter than the
            // selection.
            List<Employee> employees = DepartmentMenuManager.getEmployeeRepository().listActiveByCodeBatch(codes);
            for (int i = 0; i < employees.size(); i++) {
                Employee employee = employees.get(i);
                if (employee != null) {
                    JSONObject member = new JSONObject();
                    member.put("name", employee.getName());
                    member.put("deviceId", DeviceIdResolver.resolve(employee.getUid()));
                    member.put("deptName", employee.getDeptName());
                    member.put("empCode", employee.getCode());
                    jsonArray.put(member);
                }
            }
            // If a JSONException is thrown before this put, the catch leaves jsonObject without
            // "data", and "{}" is still returned.
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", jsonObject.toString());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
