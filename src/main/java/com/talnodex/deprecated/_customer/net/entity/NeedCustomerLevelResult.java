/*
 * Response whose data is a single string.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.talnodex.base.http.result.BaseResult;

public class NeedCustomerLevelResult extends BaseResult<String> {
}
