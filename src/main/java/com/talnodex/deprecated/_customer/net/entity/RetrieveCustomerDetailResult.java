/*
 * Response whose data is a CustomerDetail object.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.talnodex.base.http.result.BaseResult;
import com.talnodex.customer.data.entity.CustomerDetail;

public class RetrieveCustomerDetailResult extends BaseResult<CustomerDetail> {
}
