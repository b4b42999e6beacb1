/*
 * Hosts the all-employee search screen and carries the category chosen by the caller, which
 * decides where the employee ids come from.
 */
package com.talnodex.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.dao.LocationDao;
import com.talnodex.db.dao.ScheduleDao;
import com.talnodex.mgm.R;

import java.util.HashSet;

public class ReportSearchAllEmpActivity extends UserTrackActivity {

    private int categoryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_search_all_emp);
        readCategoryType();
    }

    private void readCategoryType() {
        Intent intent = getIntent();
        // Defaults to 1 when the caller set no category; start writes the same "catagoryType" key.
        categoryType = intent.getIntExtra("catagoryType", 1);
    }

    public static void start(Activity c, int categoryType) {
        Intent intent = new Intent(c, ReportSearchAllEmpActivity.class);
        intent.putExtra("catagoryType", categoryType);
        c.startActivity(intent);
    }

    /**
     * Category 1 queries ScheduleDao; any other value queries LocationDao. A new DAO is created on
     * every call, and the result is not cached.
     */
    public HashSet<String> getEmployeeIds(){
        if(categoryType == 1){
            return new ScheduleDao().queryEmployeeIds();
        }else{
            return new LocationDao().queryEmployeeIds();
        }
    }

    public int getCategoryType() {
        return categoryType;
    }

}
