/*
 * A create-product form with a name, a category, a sale status, and a web template page held in a
 * WebViewFragment. On submit, the template's content is taken through a JsBridge callback and
 * merged into a ProductItem, which ProductItemHttpManager sends. The presenter was built with
 * uiHandler, and handleMessage maps codes 16, 17, 18 and 10 to success, failure, limit and
 * category-name updates. A confirmed save finishes with RESULT_OK and the new product id, which
 * callers such as ProductActivity use to reload.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Product;
import com.talnodex.db.entity.ProductCategory;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.product.logic.ProductItemHttpManager;
import com.talnodex.product.model.ProductItem;
import com.talnodex.userdefined.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品添加界面
 */
public class ProductAddActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ProductAddActivity";

    /**
     * 位置 顶部
     */
    protected TextView leftText;
    protected TextView rightText;
    protected TextView titleText;

    /**
     * 左边 分类
     */
    protected TextView classText;

    /**
     * 分类名称
     */
    private LinearLayout categoryLayout;
    private View categoryDivider;

    /**
     * 中间 名称状态
     */
    protected EditText nameInput;
    protected TextView statusText;
    /**
     * Index 0 is the not-enabled label and index 1 the enabled label, so statusIndex picks the
     * text directly.
     */
    protected List<String> statusOptions;
    /**
     * 0 未启用 1启用
     */
    protected int statusIndex = 1;

    /**
     * 模版位置 WebviewFragment
     */
    protected WebViewFragment templateFragment;
    /**
     * Built on the first submit and reused on later attempts, with name, code, status and template
     * data written over it each time.
     */
    protected ProductItem productModel;

    /**
     * Presenter
     */
    protected ProductItemHttpManager editPresenter;
    /**
     * Holds the code returned by the category picker. If no category was picked, submitData fills
     * it with the user's enterprise code.
     */
    protected String entCode;
    /**
     * Set when no product template exists. submit then skips the web page and sends null template
     * data.
     */
    private boolean templateMissing = false;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes come back from editPresenter. 16, 17 and 18 end a submit and close its loading
        // dialog; 10 answers a category lookup.
        switch (msg.what) {
            // 保存成功
            case 16:
                dismissLoadingDialog();
                final String productId = (String) msg.obj;
                LoadingDialog.with(ProductAddActivity.this).showConfirm(null, StringResources.getString(R.string.caozuochenggong), StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                        Logger.info(TAG, "MODIFY_PRODUCT_SUCCESS-->>" + "productId:" + productId);
                        Intent data = new Intent();
                        data.putExtra("id", productId);
                        // The id travels as the "id" extra. A non-null data is what makes
                        // ProductActivity refresh after request 10.
                        ProductAddActivity.this.setResult(RESULT_OK, data);
                        ProductAddActivity.this.finish();
                    }
                });

                break;
            // 企业用户数受限
            case 18:
                dismissLoadingDialog();
                // The limit screen gets the add-product title and the message from msg.obj.
                ServerExpireActivity.startWithTitle(this, StringResources.getString(R.string.xinzengchanpin), (String) msg.obj);
                Logger.info(TAG, "ENT_USER_LIMIT-->>");
                break;
            // 产品分类查询结果
            case 10:
                Logger.info(TAG, "GET_PRODUCT_CLASS-->>");
                // Answer to queryProductItem after a category was picked. A null item leaves the
                // label unchanged.
                ProductCategory item = (ProductCategory) msg.obj;
                if (item != null) {
                    classText.setText(item.getName());
                }
                break;
            // 保存失败
            case 17:
                Logger.info(TAG, "MODIFY_PRODUCT_FAIL-->>");
                dismissLoadingDialog();

                // The generic network message is used only when msg.obj carries no text.
                String errorMessgae = StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai);
                String msgObj = (String) msg.obj;
                if (msgObj != null) {
                    errorMessgae = msgObj;
                }
                LoadingDialog.with(ProductAddActivity.this).showConfirm(null, errorMessgae, StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initStatus reads statusText, so it relies on initViews having run inside super.onCreate.
        templateFragment = new WebViewFragment();
        initStatus();
        loadTemplate();
    }

    public void loadTemplate() {
        openTemplate(null);
    }


    public void openTemplate(String productCode) {
        // Called with a null code for a new product, so the URL is built from the template id
        // alone.
        Product product = TemplateManager.getInstance().getProductTemplate();
        if (product != null) {
            String url = ApiUrls.buildTemplateUrl(product.getTemplateId(), productCode);
            Bundle args = new Bundle();
            args.putString("url", url);
            // The fragment reads its page from the "url" argument and replaces whatever
            // webViewContainer held.
            templateFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.webViewContainer, templateFragment)
                    .commitAllowingStateLoss();
        } else {
            // The form stays usable without a template; only the template data is left out of the
            // save.
            templateMissing = true;
            Toast toast = Toast.makeText(this, StringResources.getString(R.string.fashengcuowu_weifaxianchanpin), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * 实例化组件
     */
    @Override
    public void initViews() {
        // Binds the form and wires its clicks. getLayoutId supplies the layout these views come
        // from.
        leftText = (TextView) findViewById(R.id.top_left_text);
        rightText = (TextView) findViewById(R.id.top_right_text);
        rightText.setText(StringResources.getString(R.string.wancheng));
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.xinzengchanpin));

        nameInput = (EditText) findViewById(R.id.et_customer_name);
        classText = (TextView) findViewById(R.id.tv_product_classic);

        statusText = (TextView) findViewById(R.id.tv_product_status);

        categoryLayout = (LinearLayout) findViewById(R.id.catogery_ll);
        categoryDivider = findViewById(R.id.catogery_devider_line);

        // 设置
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        classText.setOnClickListener(this);
        statusText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_add_layout;
    }

    public void initStatus() {
        editPresenter = new ProductItemHttpManager(uiHandler);
        statusOptions = new ArrayList<>();
        statusOptions.add(StringResources.getString(R.string.weiqiyong));
        statusOptions.add(StringResources.getString(R.string.yiqiyong));

        // Starts on index 1, so new products default to the enabled label.
        statusText.setText(statusOptions.get(statusIndex));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called for the back key, so back leaves only through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void confirmExit() {
        // Only a typed name triggers the discard prompt. A changed status or category alone exits
        // without asking.
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {// 输入信息时返回
            LoadingDialog.with(this).showConfirm(null, StringResources.getString(R.string.querenfangqiyitianxiedeneirong),
                    StringResources.getString(R.string.fangqi), new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {
                            ProductAddActivity.this.finish();// 返回上一页
                        }
                    }, StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {

                        }
                    });
        } else {
            finish();// 返回上一页
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            confirmExit();
        } else if (id == R.id.top_right_text) {
            // The name is the only field checked before saving.
            if (hasName()) {
                submit();
            } else
                showToast(StringResources.getString(R.string.qingshuruchanpindemingcheng));

        } else if (id == R.id.tv_product_classic) {
            openClassSelect();
        } else if (id == R.id.tv_product_status) {
            showStatusPicker();
        }
    }

    private void submit() {
        Logger.debug(TAG, StringResources.getString(R.string.dianjitijiao));

        // Without a template, the save goes out at once with null template data.
        if (templateMissing) {
            showLoadingDialog(StringResources.getString(R.string.qingdengdai), StringResources.getString(R.string.zhengzaitijiaoshuju));
            submitData(null);

        } else {
            // With a template, the data is pulled from the page and arrives later in onSuccess.
            // The loading dialog is shown only once non-null data is there.
            templateFragment.setPageCallback(new JsBridge.JsCallback() {
                @Override
                public void onSuccess(JsonElement data) {
                    // Null data shows a toast and sends nothing.
                    if (data != null) {
                        showLoadingDialog(StringResources.getString(R.string.qingdengdai), StringResources.getString(R.string.zhengzaitijiaoshuju));
                        JsonObject jsonObject = data.getAsJsonObject();
                        submitData(jsonObject);
                    } else {
                        Toast toast = Toast.makeText(ProductAddActivity.this, StringResources.getString(R.string.weihuoqudaomobantianxieneirong), Toast.LENGTH_LONG);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A null error text falls back to the generic data-error string.
                    LoadingDialog.with(ProductAddActivity.this).showConfirm(null, error == null ? StringResources.getString(R.string.shujucuowu) : error, StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                }
            });
        }
    }

    private void submitData(JsonObject jsonObject) {
        if (productModel == null) {
            productModel = new ProductItem();
        }
        productModel.setName(nameInput.getText().toString());
        // With entCode set from a picked category, that code is used. Otherwise the user's
        // enterprise code becomes the parent code.
        if (TextUtils.isEmpty(entCode)) {
            entCode = UserInfo.getUserInfo().getEntCode();
        }
        productModel.setParentCode(entCode);
        // The status index is sent as text: the default index 1 is sent as "1", and not-enabled as
        // "0".
        productModel.setIsSales(statusIndex + "");
        productModel.setTemplateJson(jsonObject);

        // The outcome returns through uiHandler as code 16, 17 or 18.
        editPresenter.modifyProductItem(productModel);
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    private boolean hasName() {
        // Only length is tested, so a name of spaces passes.
        return !TextUtils.isEmpty(nameInput.getText().toString());
    }

    private void openClassSelect() {
        Intent intent = new Intent(this, ProductTypeSelectActivity.class);
        // The picker is told it serves an add flow, and its answer returns under request 121.
        intent.putExtra("add", true);
        startActivityForResult(intent, 121);
    }

    private void showStatusPicker() {
        LoadingDialog.with(this).showSingleChoice(StringResources.getString(R.string.qingxuanze), statusIndex, statusOptions, new LoadingDialog.DialogCallback() {
            @Override
            public void onSelected(int index) {
                // Index 0 gets the normal colour and any other index the selected colour. The
                // label then shows the matching option.
                statusIndex = index;
                if (statusIndex == 0) {
                    statusText.setTextColor(ProductAddActivity.this.getResources().getColor(
                            R.color.tabbar_text_nor));

                } else {
                    statusText.setTextColor(ProductAddActivity.this.getResources().getColor(
                            R.color.tabbar_text_select));

                }
                statusText.setText(statusOptions.get(statusIndex));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 选择产品分类
            case 121:
                if (data != null) {
                    // The picked code is kept in entCode and looked up. The name shown comes back
                    // later as message 10.
                    entCode = data.getStringExtra("PARAM_CODES");
                    editPresenter.queryProductItem(entCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转与结果
     */
    public static void startFrom(Fragment fragment, int reqCode) {
        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult with reqCode.
        Intent intent = new Intent(fragment.getActivity(), ProductAddActivity.class);
        fragment.startActivityForResult(intent, reqCode);
    }

    public static JSONObject parseResult(int resultCode, Intent intent) {
        // Returns an empty object only for RESULT_OK with result data, and null otherwise. Callers
        // can tell a confirmed save from a cancel by testing for null.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new JSONObject();
        }
        return null;
    }

}
