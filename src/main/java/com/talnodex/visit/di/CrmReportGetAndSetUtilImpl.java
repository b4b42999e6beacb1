/*
 * Implementation of ICrmReportGetAndSetUtil that CrmProjectModule constructs on each injection
 * into VisitDetailActivityNew.
 */
package com.talnodex.visit.di;

import com.talnodex.entity.TypeValue;

public class CrmReportGetAndSetUtilImpl implements ICrmReportGetAndSetUtil {
	@Override
	public void setReport(String helpUuid) {

	}

	@Override
	public TypeValue getReport() {
		return null;
	}
}
