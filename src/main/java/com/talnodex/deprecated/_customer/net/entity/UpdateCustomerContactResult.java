/*
 * Response whose data is a JsonElement, which accepts any JSON shape.
 */
package com.talnodex.deprecated._customer.net.entity;

import com.google.gson.JsonElement;
import com.talnodex.base.http.result.BaseResult;

public class UpdateCustomerContactResult extends BaseResult<JsonElement> {
}
