/*
 * Response whose data is a list of matching customers.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.talnodex.base.http.result.BaseResult;

import java.util.List;

public class SearchCustomerByNameResult extends BaseResult<List<SearchCustomerByNameData>> {
}
