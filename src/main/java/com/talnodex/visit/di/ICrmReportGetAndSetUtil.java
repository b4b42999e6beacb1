/*
 * Contract with a setter taking a report UUID string and a getter returning a TypeValue;
 * CrmProjectModule binds it to CrmReportGetAndSetUtilImpl.
 */
package com.talnodex.visit.di;

import com.talnodex.entity.TypeValue;

public interface ICrmReportGetAndSetUtil {

	void setReport(String reportUuid);

	TypeValue getReport();

}
