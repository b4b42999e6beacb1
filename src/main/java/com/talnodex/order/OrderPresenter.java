/*
 * Sends order creation and payment confirmation as posts through the application's shared
 * AsyncHttpClient and reports each outcome as a Handler message to mHandler. createOrder posts
 * 1001 with the OrderInfo on success and 1002 otherwise; confirmOrder posts 1003 or 1004. The
 * receiving activity switches on these what values, so both sides must keep them in step. A
 * network failure and a response that is not a success produce the same failure code.
 */
package com.talnodex.order;

import android.os.Message;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.order.entity.OrderInfo;
import com.talnodex.order.entity.OrderRequest;
import com.talnodex.order.entity.PaymentConfirmRequest;
import com.loopj.android.http.AsyncHttpClient;

public class OrderPresenter extends AsyncTaskRunner {

    public OrderPresenter(BaseView uiHandler) {
        super(uiHandler);
    }

    /**
     * Sends the request fields under the server's key names; serviceTime goes as open_time_length,
     * the same key that createOrder uses.
     */
    public void confirmOrder(PaymentConfirmRequest data) {
        AsyncHttpClient asyncHttpClient = SOSApplication.getInstance().getHttpClient();
        RequestParamsBuilder requestBuilder = RequestParamsBuilder.create();
        requestBuilder.put("open_time_length", (Object) data.serviceTime);
        requestBuilder.put("account", (Object) data.account);
        requestBuilder.put("outTradeNo", (Object) data.outTradeNo);
        requestBuilder.put("price", (Object) data.price);

        // The handler runs after the post completes. Only isSuccess is read from the response, so
        // its String payload is never used here.
        asyncHttpClient.post(SOSApplication.getAppContext(), ApiUrls.getConfirmPayUrl(), requestBuilder.build(), new JsonResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object object, String rawJsonData) {
                handleConfirmResult((HttpResponse2<String>) object, rawJsonData);
            }

            protected void handleConfirmResult(HttpResponse2<String> response, String rawJsonData) {
                // Each reply builds a new Message because a Message can be sent only once and
                // cannot be reused between calls.
                Message message = new Message();
                if (response.isSuccess()) {
                    message.what = 1003; // 支付确认成功
                } else {
                    message.what = 1004; // 支付确认失败
                }
                mHandler.sendMessage(message);
            }

            @Override
            protected void onFailure(int code, boolean silently, String msg) {
                Message message = new Message();
                message.what = 1004;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Packs six order fields; the caller has already converted price and serviceTime to strings.
     */
    public void createOrder(OrderRequest orderRequest) {
        AsyncHttpClient asyncHttpClient = SOSApplication.getInstance().getHttpClient();
        RequestParamsBuilder requestBuilder = RequestParamsBuilder.create();
        requestBuilder.put("subject", (Object) orderRequest.subject);
        requestBuilder.put("body", (Object) orderRequest.body);
        requestBuilder.put("price", (Object) orderRequest.price);
        requestBuilder.put("account", (Object) orderRequest.account);
        requestBuilder.put("outTradeNo", (Object) orderRequest.outTradeNo);
        requestBuilder.put("open_time_length", (Object) orderRequest.serviceTime);
        asyncHttpClient.post(SOSApplication.getAppContext(), ApiUrls.getCreateOrderUrl(), requestBuilder.build(), new JsonResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(Object object, String rawJsonData) {
                handleOrderResult((HttpResponse2<OrderInfo>) object, rawJsonData);
            }

            protected void handleOrderResult(HttpResponse2<OrderInfo> response, String rawJsonData) {
                Message message = new Message();
                if (response.isSuccess()) {
                    message.what = 1001; // 下单成功
                    // The OrderInfo travels in obj so the handler can start payment with its pay
                    // info and order number without another lookup.
                    message.obj = response.getData();
                } else {
                    message.what = 1002; // 下单失败
                }
                mHandler.sendMessage(message);
            }

            @Override
            protected void onFailure(int code, boolean silently, String msg) {
                Message message = new Message();
                message.what = 1002;
                mHandler.sendMessage(message);
            }
        });
    }
}
