/*
 * Background task that, when the network is available, asks the department manager to reload
 * departments. It reports to an optional listener: onStart before the work and onResult after it.
 */
package com.talnodex.treesift.filter;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Department;
import com.talnodex.log.Logger;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.DateUtil;
import com.talnodex.util.task.BaseTask;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 拉取组织结构task
 */
public class SyncOrgTask extends BaseTask<Void, Void, Boolean>
{
    // 事件结果回调接口
    private SyncListener listener;

    public SyncOrgTask(SyncListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        boolean result = false;

        // Without a network nothing is requested, and the task only reports.
        boolean canConnect = DateUtil.isNetworkAvailable(SOSApplication.getAppContext());
        if (canConnect) {
            Logger.info("organizationTest", "sync organization");

            try {
                // Both callbacks are empty, so the loaded departments and any error are dropped
                // here; failures thrown while subscribing are only printed.
                DepartmentMenuManager.getDepartmentManager().loadDepartments(true).subscribe(new Consumer<List<Department>>() {
                    @Override
                    public void accept(List<Department> datas) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // result is never changed from false, so onResult always receives false.
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 拉取组织接口
     */
    public interface SyncListener {

        /**
         * 开始拉取组织接口
         */
        void onStart();

        /**
         * 拉取组织接口结果
         */
        void onResult(Boolean flag);
    }


}
