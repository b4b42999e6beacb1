package com.talnodex.report.attend.entity;

import com.talnodex.base.http.result.BaseResult;
import com.talnodex.report.module.sign.entity.AttendDetail;

/**
 * 考勤详情返回结果
 */
public class AttendDetailResult extends BaseResult<AttendDetail>{

}
