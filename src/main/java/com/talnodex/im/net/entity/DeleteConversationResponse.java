/*
 * Reply to deleting a remote conversation; its data has no declared type.
 */
package com.talnodex.im.net.entity;

import com.talnodex.base.http.result.BaseResult;

public class DeleteConversationResponse extends BaseResult<Object> {
}
