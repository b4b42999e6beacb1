/*
 * Adds a product category, optionally under a parent chosen through ProductTypeSelectActivity.
 * Saving rejects an empty name, shows a loading dialog and calls
 * ProductItemHttpManager.addCategory, which was built with uiHandler; handleMessage then treats
 * message 14 as success and 15 as failure. On success the screen closes with RESULT_OK and an
 * empty intent, which parseResult turns into a non-null object.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.product.logic.ProductItemHttpManager;
import com.talnodex.userdefined.BaseActivity;

import org.json.JSONObject;

/**
 * 新增分类
 */
public class ProductAddClassActivity extends BaseActivity implements View.OnClickListener {

    private TextView parentNameText;
    private EditText classNameEdit;
    private String parentCode;
    private ProductItemHttpManager classPresenter;

    /**
     * Opened for a result from a fragment, so the outcome reaches that fragment's onActivityResult
     * under requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ProductAddClassActivity.class), requestCode);
    }

    /**
     * Returns a new JSONObject only for RESULT_OK with a non-null intent and null otherwise, so
     * the return value only tells whether a category was saved.
     */
    public static JSONObject parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new JSONObject();
        }
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog is closed before the branch, so it goes away for success, failure and any
        // other message alike.
        dismissLoading();
        if (msg.what == 14) {
            // An empty Intent is passed rather than null, because parseResult treats a null intent
            // as no result.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (msg.what == 15) {
            // For message 15 the object must be the error text, or this cast throws.
            String errMes = (String) msg.obj;
            LoadingDialog.getInstance(this).showAlert(StringResources.getString(R.string.wenxintishi), errMes,
                    StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onClick() {
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classPresenter = new ProductItemHttpManager(uiHandler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_product_class;
    }

    @Override
    public void initViews() {
        TextView topLeftText = (TextView) findViewById(R.id.top_left_text);
        TextView topRightText = (TextView) findViewById(R.id.top_right_text);
        parentNameText = (TextView) findViewById(R.id.tv_classic);
        classNameEdit = (EditText) findViewById(R.id.et_class_name);
        // Hidden because this screen only creates categories.
        findViewById(R.id.tv_delete).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.chanpinfenlei));
        topRightText.setText(StringResources.getString(R.string.baocun));
        topLeftText.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        parentNameText.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();
        } else if (i == R.id.top_right_text) {
            // The check does not trim, so a name made only of spaces passes and is sent on.
            if (TextUtils.isEmpty(classNameEdit.getText().toString())) {
                LoadingDialog.getInstance(this).showAlert(null, StringResources.getString(R.string.fenleimingchengbukeweikong),
                        StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onClick() {
                            }
                        });
            } else {
                showLoading(StringResources.getString(R.string.qingshaohou1), StringResources.getString(R.string.baocun));
                // parentCode is still null if no parent was picked.
                classPresenter.addCategory(classNameEdit.getText().toString(), parentCode);
            }
        } else if (i == R.id.tv_classic) {
            Intent intent = new Intent(this, ProductTypeSelectActivity.class);
            startActivityForResult(intent, 121);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker started with 121 is handled; a cancelled pick, or one with an empty code
        // or name, leaves the earlier parent in place.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK && data != null) {
            String codes = data.getStringExtra("PARAM_CODES");
            String names = data.getStringExtra("PARAM_NAMES");
            if (!(StringUtils2.isEmpty(codes) || StringUtils2.isEmpty(names))) {
                // The picker was started without isMult, so codes holds a single category code
                // here.
                parentCode = codes;
                parentNameText.setText(names);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
