/*
 * Runs a purchase flow that starts in a web page and finishes in the Alipay SDK. A WebView loads
 * the pay page, whose script calls payOrder on the JavaScript bridge; the bridge stores the order
 * fields and posts message 2. handleMessage then has OrderPresenter create the order (1001/1002),
 * runs PayTask on a background thread (1), and on status 9000 asks the presenter to confirm
 * payment (1003/1004). Every step returns to the UI thread through uiHandler. The fields set by
 * the bridge are read later by submitOrder, handlePayResult and onPaymentSuccess, so the bridge
 * call must come first.
 */
package com.talnodex.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnodex.StringResources;
import com.talnodex.activity.PayFailActivity;
import com.talnodex.activity.PaySuccessActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.PayResult;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.order.entity.OrderInfo;
import com.talnodex.order.entity.OrderRequest;
import com.talnodex.order.entity.PaymentConfirmRequest;
import com.talnodex.util.DateUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.SignUtil;

/**
 * 订单确认
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class PurchaseActivity extends UserTrackActivity {

    private WebView webView;
    private OrderPresenter orderPresenter;
    // These defaults hold until PayJsBridge.payOrder overwrites subject, outTradeNo, price and
    // serviceTime; only body keeps its initial value.
    private String subject = "";//商品名称
    private String body = StringResources.getString(R.string.shangpinxiangqing);//商品描述
    private String outTradeNo = "";//商户订单号
    private double price = 0;//商品金额
    // Read again after a confirmed payment to extend the user's end time.
    private int serviceTime = 0;//服务时长(月)
    private String orderNo;
    // Built once in initData, then used both to load the WebView and as the extra passed to
    // PayFailActivity.
    private String payUrl;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews loads payUrl and the bridge's
        // message path needs orderPresenter.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 1 and 2 come from this activity's own threads, and 1001 to 1004 come from
        // OrderPresenter, so these values must match what it sends. Unknown codes are ignored.
        switch (msg.what) {
            case 1: // 支付宝返回结果
                handlePayResult(new PayResult((String) msg.obj));
                break;
            case 2: // 网页发起支付
                submitOrder();
                break;
            case 1001: // 下单成功
                startAlipayPay((OrderInfo) msg.obj);
                break;
            case 1002: // 下单失败
                showErrorToast();
                break;
            case 1003: // 支付确认成功
                onPaymentSuccess();
                break;
            case 1004: // 支付确认失败
                onOrderFailed();
                break;
        }
    }

    private void onPaymentSuccess() {
        // Adds serviceTime months, counting a month as 365/12 days with int division. For example,
        // 1 month gives 365/12 = 30 days, 3 months give 1095/12 = 91 days and 12 months give 365
        // days. Each is then multiplied by 86400000 ms per day as a long, but serviceTime * 365 is
        // computed as an int first.
        long newEndTime = UserInfo.getUserInfo().getEndTime() + serviceTime * 365 / 12 * 86400000L;
        UserInfo.getUserInfo().setEndTime(newEndTime);
        dismissLoadingDialog();
        Intent intent = new Intent(this, PaySuccessActivity.class);
        startActivity(intent);
    }

    // A failed confirmation only hides the loading dialog; no message or screen change follows.
    private void onOrderFailed() {
        dismissLoadingDialog();
    }

    private void initData() {
        Logger.debug("OrderConfirmActivity", "initVariables");
        payUrl = buildPayUrl();
        orderPresenter = new OrderPresenter(uiHandler);
    }

    private void initViews() {
        Logger.debug("OrderConfirmActivity", "initViews");
        setContentView(R.layout.activity_confirm_order);
        webView = (WebView) findViewById(R.id.webview);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // cancelLongPress, together with a listener that returns true, consumes long presses, so
        // the WebView's default long-press selection never starts.
        webView.cancelLongPress();
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Exposes the bridge to page scripts as JavaScriptClient. Only its @JavascriptInterface
        // method, payOrder, is meant to be called from the page.
        webView.addJavascriptInterface(new PayJsBridge(), "JavaScriptClient");
        webView.loadUrl(payUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//拦截页面内的链接，不做跳转
                // Returning true swallows every in-page navigation, so the page can act only
                // through the bridge.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        // LOAD_NO_CACHE makes each load fetch the page from the network instead of using a cached
        // copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, hence the factor of 100; for example, 50 becomes 5000.
                setProgress(newProgress * 100);
            }
        });
        ((TextView) findViewById(R.id.go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

    }

    // Runs on the UI thread through message 2, after the bridge has set the fields. price and
    // serviceTime are turned into strings here, for example "30.0" and "3".
    private void submitOrder() {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.subject = subject;
        orderRequest.account = UserInfo.getUserInfo().getAccount();
        orderRequest.body = body;
        orderRequest.outTradeNo = outTradeNo;
        orderRequest.price = String.valueOf(price);
        orderRequest.serviceTime = String.valueOf(serviceTime);
        orderPresenter.createOrder(orderRequest);
    }

    private void startAlipayPay(OrderInfo orderInfo) {
        Logger.debug("OrderConfirmActivity", "order-->>" + orderInfo.getPayInfo());
        final String payInfo = orderInfo.getPayInfo();
        orderNo = orderInfo.getOrderNo();
        // PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread. The raw
        // result string comes back as message 1, and handlePayResult parses it through PayResult.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PurchaseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // 回调支付结果
                if (uiHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    uiHandler.sendMessage(msg);
                }
            }
        };

        // 启动线程支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showErrorToast() {
        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.chucuole), Toast.LENGTH_SHORT).show();
    }

    private void handlePayResult(PayResult payResult) {
        // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
        Logger.debug("OrderConfirmActivity", "resultInfo-->>" + payResult.getResult());// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            Toast.makeText(this, StringResources.getString(R.string.zhifuchenggong), Toast.LENGTH_SHORT).show();
            // Builds and sends the confirmation off the UI thread. serviceTime is encrypted with
            // SignUtil first; if encryption throws, the stack trace is printed and the request is
            // still sent with serviceTime left unset.
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (orderPresenter != null) {
                        PaymentConfirmRequest paymentConfirmRequest = new PaymentConfirmRequest();
                        paymentConfirmRequest.account = UserInfo.getUserInfo().getAccount();
                        try {
                            paymentConfirmRequest.serviceTime = SignUtil.encrypt(String.valueOf(serviceTime),
                                    "SIGN_KEY_PLACEHOLDER");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        paymentConfirmRequest.outTradeNo = outTradeNo;
                        paymentConfirmRequest.price = String.valueOf(price);
                        orderPresenter.confirmOrder(paymentConfirmRequest);
                    }
                }
            });
            // Shown right after the confirmation is scheduled, and hidden by onPaymentSuccess or
            // onOrderFailed when 1003 or 1004 arrives.
            showLoadingDialog(StringResources.getString(R.string.zhengzaigengxin));
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
            Toast.makeText(this, StringResources.getString(R.string.zhifujieguoquerenzhong), Toast.LENGTH_SHORT).show();
        } else {
            // 该笔订单支付失败
            Toast.makeText(this, StringResources.getString(R.string.zhifushibai), Toast.LENGTH_SHORT).show();

            // Any status other than 9000 and 8000 opens the failure screen, with payUrl passed
            // under the key "url".
            Intent intent = new Intent(this, PayFailActivity.class);
            intent.putExtra("url", payUrl);
            startActivity(intent);

        }
    }

    // payOrder is called on a WebView background thread, not the UI thread. It therefore only
    // writes the shared fields and posts message 2, and the order is placed later on the UI
    // thread.
    final class PayJsBridge {
        PayJsBridge() {
        }

        @JavascriptInterface
        public void payOrder(String outTradeNo, String subject, double price, int serviceTime) {
            PurchaseActivity.this.subject = subject;
            PurchaseActivity.this.outTradeNo = outTradeNo;
            PurchaseActivity.this.price = price;
            PurchaseActivity.this.serviceTime = serviceTime;
            Message msg = new Message();
            msg.what = 2;
            uiHandler.sendMessage(msg);
        }
    }

    private String buildPayUrl() {
        final UserInfo userInfo = UserInfo.getUserInfo();
        String account;
        // When either account-pay flag is on, the account comes from UserInfo; otherwise the saved
        // login name is used.
        if (ApiUrls.isAccountPayEnabled() || ApiUrls.isAccountPayDefault()) {
            account = userInfo.getAccount();
        } else {
            account = PreferenceUtil.getLoginName();
        }
        // Remaining days of service, clamped to 0 so that an expired account sends outday=0 rather
        // than a negative count.
        int outday = Math.max(DateUtils.getDaysBetween(System.currentTimeMillis(), userInfo.getEndTime()), 0);

        Logger.debug("OrderConfirmActivity", "remainDayTime:" + outday);

        // The current time is appended as timestamp, so each built URL is distinct.
        String payUrl = "https://pay.example/pay/index.html" + "?user=" + account +
                "&cusname=" + userInfo.getEntName() + "&cuscode=" + userInfo.getEntCode()  + "&outday=" + outday + "&timestamp="
                + System.currentTimeMillis();
        return payUrl;
    }

    public Dialog showLoadingDialog(String text) {
        // When the activity is hosted in a parent, the dialog is tied to the parent.
        // dismissLoadingDialog makes the same choice so that show and dismiss pass the same
        // context to getInstance.
        Activity context = getParent() != null ? getParent() : PurchaseActivity.this;

        return LoadingDialog.getInstance(context).show(text);
    }

    public void dismissLoadingDialog() {
        Activity context = getParent() != null ? getParent() : PurchaseActivity.this;

        LoadingDialog.getInstance(context).dismiss();
    }
}
