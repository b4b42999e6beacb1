/*
 * Response whose data is a list of created contact records.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.talnodex.base.http.result.BaseResult;

import java.util.List;

public class ContactListResponse extends BaseResult<List<CreateCustomerContactData>> {

}
