/*
 * Sends a Duang described by a DuangSendConfig to the server on a background thread and reports
 * the outcome to a SendListener on the main thread. sendDuang builds the request from the config,
 * expands department items into their members, turns each known employee into a receiver, and
 * posts the request. On success it stores the returned Duang, posts an event and records the
 * receiver set as send history. A "-11" reply with extra data is turned into a local response
 * marking whether part or all of the receivers were listed back, and notifyResult maps the final
 * response to one listener callback.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.dao.RecentReceiverDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.DuangSendHistory;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.entity.DuangMember;
import com.talnodex.duang.entity.DuangReceiver;
import com.talnodex.duang.entity.DuangSendConfig;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FormatUtils;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DuangSendTask extends AsyncTask<DuangSendConfig, Void, HttpResponse2> {

	private SendListener listener;
	
	public interface SendListener {
		void onSuccess2(HttpResponse2 response);
		void onStart();
		void onError(String msg);
		void onEmpty();
		void onMessage(String string);
		void onAll(HttpResponse2 response);
		void onFinish();
	}
	
	public DuangSendTask(SendListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		if (listener != null) listener.onStart();
	}
	
	@Override
	protected HttpResponse2 doInBackground(DuangSendConfig... params) {
		return sendDuang(params);
	}

	@Override
	protected void onPostExecute(HttpResponse2 result) {
		notifyResult(result);
	}

	protected HttpResponse2 sendDuang(DuangSendConfig... params) {
		
		// One-element array that lets the anonymous handler pass its response back; it stays null
		// when the post fails or throws, and notifyResult then calls onEmpty.
		final HttpResponse2[] result = new HttpResponse2[1];
		result[0] = null;
		
		try {
			final DuangSendConfig config = params[0];
			
			RequestParamsBuilder builder = RequestParamsBuilder.create();
			builder.put("telPhone", (Object) UserInfo.getUserInfo().getTelPhone());
			// Send style maps to type "0", "1" or "2"; any other style sends no type parameter.
			if (DuangSendConfig.SENDSTYLE_TYPE_IN.equals(config.getSendStyle())) {
				builder.put("type", (Object) "0");
			} else if (DuangSendConfig.SENDSTYLE_TYPE_PHONE.equals(config.getSendStyle())) {
				builder.put("type", (Object) "1");
			} else if (DuangSendConfig.SENDSTYLE_TYPE_SMS.equals(config.getSendStyle())) {
				builder.put("type", (Object) "2");
			}
			// Immediate sends use sendType "0"; otherwise the code sends sendType "1" and the time
			// formatted as yyyy-MM-dd HH:mm.
			if (DuangSendConfig.SENDTIME_TYPE_NOW.equals(config.getSendTime_type())) {
				builder.put("sendType", (Object) "0");
			} else {
				builder.put("sendType", (Object) "1");
				builder.put("sendTime", (Object) DateUtils.format(config.getSendTime_time(), "yyyy-MM-dd HH:mm"));
			}
			// A business type of 0 means no business data; any other value adds both the type and
			// its JSON.
			if (config.getBizType() != 0) {
				builder.put("busniessType", Integer.valueOf(config.getBizType()));
				builder.put("busniessJsonData", config.getBizJson());
			}
			builder.put("sendContent", (Object) config.getContent());
			if (!TextUtils.isEmpty(config.getUrl())) builder.put("imageUrl", (Object) config.getUrl());
			
			List<MenuItem> list;
			// When isGaoguan is set, the true receiver list is used instead of the plain one; this
			// unexpanded list is also what the send history records.
			if (config.isGaoguan()) {
				list = config.getTrueReceviers();
			} else {
				list = config.getReceviers();
			}
			
			final List<MenuItem> receviers;
			{
				// Items with children are replaced by what getChildItems returns for their code,
				// and leaf items are kept as they are; for example, one department plus one person
				// gives the department's child items plus that person.
				List<MenuItem> temp = new ArrayList<MenuItem>();
				for (MenuItem item : list) {
					if (item.isHasChild()) {
						temp.addAll(DepartmentMenuManager.getInstance().getChildItems(item.getCode(), true));
					} else {
						temp.add(item);
					}
				}
				receviers = temp;
			}
			
			Set<DuangReceiver> sets = new HashSet<DuangReceiver>();
			// Each item is resolved to an employee by user code; items with no employee are
			// dropped, and the rest become receivers with phone and uid, serialized with Gson as
			// toUsers.
			for (MenuItem item : receviers) {
				Employee emp = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
				if (emp != null) {
					DuangReceiver re = new DuangReceiver();
					re.setTelPhone(emp.getTelPhone());
					re.setUid(emp.getUid());
					sets.add(re);
				}
			}
			String json = new Gson().toJson(sets);
			builder.put("toUsers", (Object) json);
			
			RequestParams p = builder.build();
			
			// result[0] is read as soon as post returns, so only a response the handler has set by
			// then is passed on.
			SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getDuangSendUrl(),
					p, new JsonResponseHandler(AppContextProvider.getContext()) {

						@Override
						protected void onSuccess(Object obj, String content)
						{
							handleResponse((HttpResponse2<Duang>)obj, content);
						}

						protected void handleResponse(HttpResponse2<Duang> response, String content) {
							
							result[0] = response;
							
							if (response.isSuccess()) {
								Duang duang = response.getData();
								duang.setContent(config.getContent());
								
								DuangManager.prepareDuang(duang);
								// The insert, the event and the pending bookkeeping run under
								// DuangManager.LOCK, the lock the fetch task also takes when it
								// updates stored Duangs.
								synchronized (DuangManager.LOCK) {
									DuangDao dao = new DuangDao();
									dao.insert(duang);
									EventBus.getDefault().post(new DuangMessage(1073741823, duang));
									// 发出去的
									if ("1".equals(duang.getSendFlag())) {
                                        // For a Duang this user sent, sync starts and the Duang is
                                        // recorded as pending unless the reply flag is "1" and the
                                        // receive status is "-1".
                                        if(!"1".equals(duang.getReplyFlag()) || !"-1".equals(duang.getReceiveStatus())) {

                                            Logger.info("duang", StringResources.getString(R.string.zijifasongdebida));
                                            DuangManager.startSync(true);
                                            DuangManager.recordPending(duang);
                                        }
									}
								}

                                DuangSendHistory history = new DuangSendHistory();
                                // History is built from the list as selected, before department
                                // expansion; its codes are kept in order as a comma-terminated
                                // string and, parsed to ints, as the key.
                                int[] historyItemCodes = new int[list.size()];

                                StringBuffer historyCodesSb = new StringBuffer();
                                for (int i = 0; i < list.size();i++)
                                {
                                    MenuItem  item = list.get(i);
                                    historyCodesSb.append(item.getCode());
                                    historyCodesSb.append(",");

                                    historyItemCodes[i] = FormatUtils.parseIntSafe(item.getCode());
                                }

                                // hash of the sorted codes identifies the set of receivers
                                Arrays.sort(historyItemCodes);
                                // For example, codes "12" and "3" give the string "12,3," and the
                                // sorted array [3, 12], whose Arrays.hashCode is 31*(31+3)+12 =
                                // 1066; selecting them in the other order gives the same key.
                                history.setPrimaryKey(Arrays.hashCode(historyItemCodes));

                                history.setDuangCode(duang.getCode());
                                history.setSendTime(System.currentTimeMillis());
                                history.setSendHistoryCode(historyCodesSb.toString());

                                // store send history
                                new RecentReceiverDao().insert(history);
							} else if ("-11".equals(response.getResult())) {  // 高管发送时
								// Members in the extra data are parsed; if there are fewer of them
								// than expanded receivers, each is removed from receviers by uid
								// at its last matching index, and the remainder is returned as
								// RESULT_GAOGUAN_PART, otherwise RESULT_GAOGUAN_ALL with no data.
								// Without extra data the raw "-11" response stays in result[0].
								if (response.getExtraData() != null) {
									Gson gson = new Gson();
									List<DuangMember> list = gson.fromJson(response.getExtraData(), new TypeToken<List<DuangMember>>() {}.getType());
									if (list.size() < receviers.size()) {
										for (DuangMember m : list) {
											int index = -1;
											for (int i = 0; i < receviers.size(); i++) {
												MenuItem item = receviers.get(i);
												if (m.getUid().equals(item.getUid())) {
													index = i;
												}
											}
											if (index > -1) {
												receviers.remove(index);
											}
										}
										
										HttpResponse2<List<MenuItem>> r = new HttpResponse2<List<MenuItem>>();
										r.result = "RESULT_GAOGUAN_PART";
										r.desc = response.getDesc();
										r.setData(receviers);
										result[0] = r;
									} else {
										HttpResponse2<List<MenuItem>> r = new HttpResponse2<List<MenuItem>>();
										r.result = "RESULT_GAOGUAN_ALL";
										r.desc = response.getDesc();
										result[0] = r;
									}
								}
							}
						}

						// A failure leaves result[0] null, so the listener gets onEmpty.
						@Override
						protected void onFailure(int errorCode, boolean networkError, String content)
						{
						}
						
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result[0];
	}
	
	protected void notifyResult(HttpResponse2 response) {
		
		// Checks run in this order: success, error, result "8", the two local RESULT_GAOGUAN
		// codes, then onEmpty for anything else; a null response also gives onEmpty, and nothing
		// is called without a listener.
		if (listener != null && response != null) {
			if (response.isSuccess()) {
				listener.onFinish();
			} else if (response.isError()) {
				listener.onError(response.getDesc());
			} else if ("8".equals(response.getResult())) {
				listener.onMessage(response.getDesc());
			} else if ("RESULT_GAOGUAN_PART".equals(response.getResult())) {
				listener.onSuccess2(response);
			} else if ("RESULT_GAOGUAN_ALL".equals(response.getResult())) {
				listener.onAll(response);
			} else {
				listener.onEmpty();
			}
		} else if (listener != null && response == null) {
			listener.onEmpty();
		}
	}
}
