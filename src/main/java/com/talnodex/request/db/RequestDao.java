/*
 * Persistence for queued requests: saved before posting, flagged offline when not handled, deleted
 * once handled.
 */
package com.talnodex.request.db;

import com.talnodex.entity.RequestInfo;

import java.util.List;

public interface RequestDao {

	boolean saveRequest(RequestInfo requestInfo);

	List<RequestInfo> loadAllRequests();

	boolean markOffline(RequestInfo requestInfo);

	boolean deleteRequest(RequestInfo requestInfo);

}
