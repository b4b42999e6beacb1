/*
 * Base for report fragments that take loaded data as a string-keyed map, together with the query
 * parameters, through updateData.
 */
package com.talnodex.report;

import com.talnodex.base.BaseBaseFragment;
import com.talnodex.report.module.ReportQueryParams;

import java.util.HashMap;

public abstract class BaseReportFragment extends BaseBaseFragment {

    public abstract void updateData(HashMap<String, Object> data,
                                    ReportQueryParams reportParams);
}
