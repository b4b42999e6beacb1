/*
 * Listens for location fixes through a lazily created singleton. On each received fix it asks
 * ScheduleDao whether the current employee has schedules. If so, it starts a background task on
 * the executor from ThreadPools.getSerialPool() that loads unsubmitted visits from
 * ScheduleDataManager. Of the three location callbacks, only onLocationReceived acts.
 */
package com.talnodex.visit.helper;

import android.os.AsyncTask;

import com.talnodex.base.ThreadPools;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ScheduleDao;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.location.locators.HcLocation;
import com.talnodex.log.Logger;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.ixnofen.location.LocationListener2;

import java.util.List;

public class ScheduleLocationReporter implements LocationListener2 {

    private static ScheduleLocationReporter instance;

    private ScheduleLocationReporter() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static ScheduleLocationReporter getInstance() {
        if (instance == null) {
            synchronized (ScheduleLocationReporter.class) {
                if (instance == null) {
                    instance = new ScheduleLocationReporter();
                }
            }
        }
        return instance;
    }

    public void uploadLocation(double longitude, double latitude) {
        // hasSchedules runs on the thread that delivers the location. A new task starts only when
        // it returns true, so every qualifying fix starts another task.
        ScheduleDao dao = new ScheduleDao();
        if (dao.hasSchedules(UserInfo.getUserInfo().getEmpCode())) {
            new ScheduleLoadTask(longitude, latitude)
                    .executeOnExecutor(ThreadPools.getSerialPool());
        }
    }

    @Override
    public void onLocation(HcLocation location) {

    }

    @Override
    public void onLocationReceived(HcLocation location, boolean isAmap) {
        // location must be non-null, because its coordinates are read before any check.
        uploadLocation(location.getLongitude(), location.getLatitude());
    }

    @Override
    public void onLocationFailed(HcLocation location, boolean isNewChance) {

    }

    // 定位到后台任务
    private class ScheduleLoadTask extends AsyncTask<Void, Void, List<ScheduleEntity>> {
        /**
         * 执行时位置的经位度
         */
        private double longitude;
        private double latitude;

        public ScheduleLoadTask(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        @Override
        protected List<ScheduleEntity> doInBackground(Void... voids) {
            Logger.debug("ScheduleUtil", "doInBackground");
            List<ScheduleEntity> schedules = ScheduleDataManager.getInstance()
                    .getUnsubmittedVisits();
            // A null list from ScheduleDataManager ends the task and passes null to onPostExecute.
            if (schedules == null) {
                return null;
            }

            for (int i = 0; i < schedules.size(); i++) {
                ScheduleEntity schedule = schedules.get(i);
                List<ScheduleCustomer> list = schedule.getCustomer();
                if (list != null && list.size() > 0) {
                    ScheduleCustomer sc = list.get(0);
                }
            }

            return schedules;
        }

        @Override
        protected void onPostExecute(List<ScheduleEntity> visits) {
            // Runs on the main thread after doInBackground and only calls the AsyncTask default.
            super.onPostExecute(visits);
        }
    }
}
