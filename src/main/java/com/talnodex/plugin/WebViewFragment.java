/*
 * Hosts a WebView page and gives its JavaScript native features through a JsBridge. initWebView
 * maps each "biz.*" or "device.*" method name to a Callback, which either answers at once or opens
 * a native screen with startActivityForResult. onActivityResult sends each request code back to
 * the stored Callback that opened it, and that Callback resolves with a JSONObject or rejects with
 * an error-code string. Image flows share the fields uploadCallback, uploadToServer, imageLimit
 * and customerName: a bridge call sets them, and processImage or an upload helper reads them
 * later. Lifecycle order is onCreate, onCreateView, onActivityCreated (views, bridge, load,
 * location), then onDestroy.
 */
package com.talnodex.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.CommonRecentEmpActivity;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.ContactReinviteActivity;
import com.talnodex.activity.H5VocoiceInputActivity;
import com.talnodex.activity.InitiativeLocationActivity;
import com.talnodex.activity.MultiChosenActivity;
import com.talnodex.activity.NetDataListSelectActivity;
import com.talnodex.activity.PhotoViewerActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.camera.CameraActivity;
import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.dao.config.BDPointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.deprecated._customer.view.impl.ChooseCustomerContactActivity;
import com.talnodex.enterprisemanager.activity.InviteColleagueActivity;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.geo.LocationHelper;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.im.view.activity.RoleEditActivity;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.log.Logger;
import com.talnodex.map.page.map.MapActivity;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.action.impl.CameraHandler;
import com.talnodex.plugin.action.impl.EndVisitAction;
import com.talnodex.plugin.action.impl.FileAttachAction;
import com.talnodex.plugin.action.impl.FileDownloadAction;
import com.talnodex.plugin.action.impl.ImagePickAction;
import com.talnodex.plugin.action.impl.OpenUrlAction;
import com.talnodex.plugin.action.impl.PhotoPickHandler;
import com.talnodex.plugin.action.impl.ServerStateAction;
import com.talnodex.plugin.action.impl.TimePickerHandler;
import com.talnodex.plugin.action.impl.VisitLocationAction;
import com.talnodex.plugin.action.impl.VisitRecordAction;
import com.talnodex.plugin.bridge.CallbackProvider;
import com.talnodex.plugin.bridge.FileUploader;
import com.talnodex.plugin.bridge.JsApiRegistrar;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.JsBridge.Callback;
import com.talnodex.plugin.bridge.JsBridge.JsCallback;
import com.talnodex.plugin.bridge.JsBridge.NavCallback;
import com.talnodex.plugin.bridge.model.ParamCateSelect;
import com.talnodex.plugin.bridge.model.ParamContact;
import com.talnodex.plugin.bridge.model.ParamContactRole;
import com.talnodex.plugin.bridge.model.ParamCustomerSelect;
import com.talnodex.plugin.bridge.model.ParamEnterpriseChoose;
import com.talnodex.plugin.bridge.model.ParamImagePick;
import com.talnodex.plugin.bridge.model.ParamImagePreview;
import com.talnodex.plugin.bridge.model.ParamMultiSelect;
import com.talnodex.plugin.bridge.model.ParamNavRight;
import com.talnodex.plugin.bridge.model.ParamOptionSelect;
import com.talnodex.plugin.bridge.model.ParamProductSelect;
import com.talnodex.plugin.bridge.model.ParamSelector;
import com.talnodex.plugin.bridge.model.ParamSubTitle;
import com.talnodex.plugin.bridge.model.ParamTemplate;
import com.talnodex.plugin.bridge.model.ParamTypedData;
import com.talnodex.plugin.bridge.model.ParamUploadOptions;
import com.talnodex.plugin.bridge.model.ParamUrl;
import com.talnodex.plugin.bridge.model.ParamVisible;
import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.plugin.config.JsNotifyHolder;
import com.talnodex.plugin.filechooser.FileChooserClient;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.WebViewHelper;
import com.talnodex.plugin.watermark.PhotoWatermark;
import com.talnodex.product.activity.ProductAddActivity;
import com.talnodex.product.activity.ProductAddClassActivity;
import com.talnodex.product.activity.ProductEditClassActivity;
import com.talnodex.product.activity.ProductSelectActivity;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.search.DataSearchActivity;
import com.talnodex.search.entity.SearchEntity;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.usercenter.activity.SelectPhotoActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FileCopier;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.ui.activity.SelectSingleProjectActivity;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The top-bar back, close and two right-side views all route through this fragment's onClick.
 * onKeyDown is not part of the standard Fragment API, so the fullScreen back handling runs only
 * when the host forwards key events to it.
 */
public class WebViewFragment extends BaseBaseFragment implements View.OnClickListener {

    /**
     * Receives onPrepare, onShow, onHide and onRelease notifications. It may be null, and every
     * use below checks for null first.
     */
    private LoadingPage pageCallback;

    private ImageView rightIcon1;

    private ImageView rightIcon2;

    private RelativeLayout topBar;

    private WebView webView;

    private ProgressBar progressBar;

    private TextView titleText;

    /**
     * Used when no "url" argument is given; onCreate falls back to the same asset path. loadUrl
     * overwrites it, and postTemplateEvent reads it later.
     */
    private String url = "file:///android_asset/market/plugin.html";

    /**
     * When true, the top bar is shown, closeActivity finishes the host activity, and onKeyDown
     * handles back. When false, setWebViewHeight may resize the WebView to the page's reported
     * height.
     */
    private boolean fullScreen = false;

    private boolean transparentBackground = false;

    /**
     * onReceivedTitle copies the page's document title into titleText only when this is true.
     */
    private boolean showTitle = false;

    /**
     * processImage reads this to choose between uploading the image and resolving with the local
     * file name only. Every image bridge call sets it before its picker opens.
     */
    private boolean uploadToServer = true;

    private View rootView;

    /**
     * Registers its own bridge handlers in initWebView. The upload helpers also use it to show and
     * hide the "uploading" preloader around each network call.
     */
    private JsApiRegistrar progressHelper;

    /**
     * Holds the callback of the latest camera, gallery or local-file call; each of those three
     * bridge methods replaces it when it creates its callback. Results for request codes 2 and 3,
     * processImage and uploadImage all answer whichever callback was stored last.
     */
    private Callback uploadCallback;

    Callback pendingCallback;

    private JsBridge jsBridge;

    private TextView backText;

    private TextView closeText;

    private TextView rightText1;

    private TextView rightText2;

    private ImageView subTitleIcon;

    /**
     * processImage compares this with 1 to decide whether to draw a watermark, and
     * openContinuousCamera passes it as the "ismark" extra. It is set from the caller's isMark
     * value or reset to 0 for plain gallery picks.
     */
    private int imageLimit;

    /**
     * Passed into the watermark together with the last location. Only the biz.util.selectLocalFile
     * handler sets it.
     */
    private String customerName;

    /**
     * Built in initViews. onActivityResult forwards request code 51 to it.
     */
    private FileChooserClient chromeClient;
    /**
     * Thirty-two labels, for 0 through 31 days, with the index equal to the number shown.
     */
    String[] dayOptions = {"0天", "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天",
            "10天", "11天", "12天", "13天", "14天", "15天", "16天", "17天", "18天", "19天", "20天", "21天", "22天", "23天",
            "24天", "25天", "26天", "27天", "28天", "29天", "30天", "31天"};

    /**
     * Twenty-four labels, for 0 through 23 hours, with the index equal to the number shown.
     */
    String[] hourOptions = {"0小时", "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时", "8小时", "9小时",
            "10小时", "11小时", "12小时", "13小时", "14小时", "15小时", "16小时", "17小时", "18小时", "19小时", "20小时", "21小时", "22小时", "23小时"};


    /**
     * Static, so it is shared by all instances. onCreate adds one and onDestroy subtracts one;
     * when the count reaches zero or below, PluginLauncher is released and the count is clamped
     * back to 0.
     */
    private static int instanceCount = 0;

    /**
     * Raw JSON string from the "extData" argument. openVisit parses it after a location pick
     * returns.
     */
    private String extData;
    /**
     * The last fix from locationHelper; the coordinates start at 0 until the first update arrives.
     * They feed the watermark in processImage and the public getters at the end of the class.
     */
    private String address;
    private double longitude = 0;
    private double latitude = 0;

    /**
     * Set by the camera, gallery and local-file handlers to record which source the pending image
     * came from.
     */
    private PhotoSource photoSource;

    /**
     * releaseWebView sets this. loadUrl, setWebViewHeight and handleBack check it so they never
     * drive a destroyed WebView.
     */
    private boolean destroyed = false;

    /**
     * Handles biz.navigation.setRight: the item array and type decide which of the two right-hand
     * slots appear. A tap comes back through onClick(0) or onClick(1). For example, type "text"
     * with ["Save"] shows only rightText1 with "Save". Type "icon" only makes the icons visible
     * and sets no image. Any other type leaves all four views hidden.
     */
    private NavCallback<ParamNavRight> rightNavHandler = new NavCallback<ParamNavRight>() {
        @Override
        protected void handle(ParamNavRight data) {
            String[] texts = data.getItems();
            String type = data.getType();
            // Hide every slot first, so a shorter list from a later call does not leave an earlier
            // slot visible.
            hideRightViews();
            // The handler counts as clickable only when at least one item was sent.
            setEnabled(texts.length > 0);
            if (type.equalsIgnoreCase("icon")) {
                if (texts.length > 0) {
                    rightIcon1.setVisibility(View.VISIBLE);
                }
                if (texts.length > 1) {
                    rightIcon2.setVisibility(View.VISIBLE);
                }
            } else if (type.equalsIgnoreCase("text")) {
                if (texts.length > 0) {
                    rightText1.setVisibility(View.VISIBLE);
                    rightText1.setText(texts[0]);
                }
                if (texts.length > 1) {
                    rightText2.setVisibility(View.VISIBLE);
                    rightText2.setText(texts[1]);
                }
            }
        }

    };

    /**
     * Handles biz.navigation.setLeft. Empty text restores the default back label and disables the
     * handler, so handleBack uses its own history-or-close logic. Non-empty text becomes the label
     * and enables the handler, so back taps are passed to the page instead.
     */
    private NavCallback<ParamSubTitle> leftNavHandler = new NavCallback<ParamSubTitle>() {
        @Override
        protected void handle(ParamSubTitle data) {
            if (closeText != null) {
                closeText.setVisibility(View.GONE);
            }
            String title = data.getText();
            if (TextUtils.isEmpty(title)) {
                backText.setText(StringResources.getString(R.string.fanhui));
                setEnabled(false);
            } else {
                backText.setText(title);
                setEnabled(true);
            }
        }
    };


    /**
     * Opens the location picker with request code 1 and returns null, so no answer is sent yet.
     * onActivityResult later resolves this same instance with the chosen PointInfo as JSON, or
     * rejects it on cancel.
     */
    private Callback locationHandler = new Callback<Void>(false) {

        @Override
        protected JSONObject execute(Void param) {
            Intent intent = new Intent(getActivity(), InitiativeLocationActivity.class);
            intent.putExtra("titleName", getResources().getString(R.string.im_dialog_location));
            intent.putExtra("param_business_type", "1");
            WebViewFragment.this.startActivityForResult(intent, 1);
            return null;
        }

    };


    /**
     * Serves biz.contact.choose. It opens a data picker built with filter type 0 and module 19
     * under request code 5; the picker's "result" JSON string becomes the resolved value.
     */
    private Callback datapickerHandler = new Callback<ParamMultiSelect>(false) {
        @Override
        protected JSONObject execute(ParamMultiSelect param) {
            PickerModel pm = DataPickerBuilder.newBuilder().setTitle(param.getTitle()).setMultiple(param.isMultiple()).setFilterType(0).setModule(19).build();
            DataPickerLauncher.start(WebViewFragment.this, 5, pm);
            return null;
        }
    };

    /**
     * Opens the template list for the requested template type under request code 6. The chosen id
     * and type come back in onActivityResult.
     */
    private Callback templateHandler = new Callback<ParamTemplate>(false) {

        @Override
        protected JSONObject execute(ParamTemplate param) {
            Intent intent = new Intent(getActivity(), SelectTemplateActivity.class);
            intent.putExtra("templateType", param.getTemplateType());
            WebViewFragment.this.startActivityForResult(intent, 6);
            return null;
        }
    };

    /**
     * Opens the data search screen under request code 39. Its results come back as a list of
     * code/name pairs.
     */
    private Callback searchHandler = new Callback<ParamSelector>(false) {

        @Override
        protected JSONObject execute(ParamSelector param) {
            DataSearchActivity.start(WebViewFragment.this, 39);
            return null;
        }
    };

    /**
     * Serves biz.enterprise.choose, and param.type picks the screen. Types "0"/"1", "2"/"6", "5",
     * "7" and "8" open data pickers under request code 7. Types "3"/"4" open the recent-employee
     * list under code 9. Any other type opens nothing and returns null. hasDataAuth selects
     * between function-code authority and the whole-enterprise scope built below.
     */
    private Callback enterpriseChooseHandler = new Callback<ParamEnterpriseChoose>(false) {

        @Override
        protected JSONObject execute(ParamEnterpriseChoose param) {
            Intent intent = new Intent();
            AuthorityManager authority = AuthorityManager.getInstance();
            // An empty parentCode defaults to the enterprise root code.
            String parentCode = TextUtils.isEmpty(param.parentCode) ? UserInfo.getUserInfo().getEntCode() : param.parentCode;
            // Computed before any reset of parentCode: true when the current employee sits inside
            // parentCode's subtree, or when parentCode falls under the user's F_CONTACT function
            // scopes.
            boolean isInContactScope = hasContactAuthority(parentCode, authority.getFunctionScopes("F_CONTACT"));
            // If data authority is requested but the user has no contact authority over the
            // requested parent, the picker is moved back to the enterprise root.
            if (!isInContactScope && param.hasDataAuth()) {
                param.parentCode = UserInfo.getUserInfo().getEntCode();
            }
            // One scope covering the whole enterprise, sub-departments included. It is used
            // whenever data authority is not requested.
            List<DataScope> dataScopes = new ArrayList<>();
            DataScope userDataScope = new DataScope();
            userDataScope.setDeptCode(UserInfo.getUserInfo().getEntCode());
            userDataScope.setIncludeSub(true);
            dataScopes.add(userDataScope);
            List<String> funcCodes = new ArrayList<>();
            funcCodes.add("F_CONTACT");
            // In mode "2", preselected codes the user may not see are dropped. With data authority
            // they are filtered by the F_CONTACT function; without it, by the enterprise scope.
            // Type "7" does its own filtering further down.
            if ("2".equals(param.mode) && !"7".equals(param.type)) {
                param.empCodes = param.hasDataAuth() ? AuthorityUtils.filterCodesByFunction(param.empCodes, "F_CONTACT")
                                           : AuthorityUtils.filterCodesByScopes(param.empCodes, dataScopes);
            }
            if ("0".equals(param.type) || "1".equals(param.type)) {
                // Self is included unless hasSelf is "1". Module 8 is used for multiple selection
                // and module 6 for single.
                DataPickerBuilder pb = DataPickerBuilder.newBuilder().setTitle(param.title).setSelectedCodes(param.empCodes).setParentCode(param.parentCode).setType(param.type).setMultiple(param.multiple).setIncludeSelf(!"1" //是否需要自身
                        .equals(param.hasSelf)).setEmployeeMode(true).setFilterType(1).setHasDataAuth(param.hasDataAuth()).setModule(param.multiple ? 8 : 6);
                if (param.hasDataAuth()) {
                    pb.setFunctionCodes(funcCodes);
                } else {
                    pb.setDataScopes(dataScopes);
                }
                PickerModel pm = pb.build();
                DataPickerLauncher.start(WebViewFragment.this, 7, pm);
            } else if ("2".equals(param.type) || "6".equals(param.type)) {
                // The icon is shown only for type "6". The approver flag is set only when the
                // title equals that exact fixed approver-selection literal.
                DataPickerBuilder pb = DataPickerBuilder.newBuilder().setTitle(param.title).setSelectedCodes(param.empCodes).setParentCode(param.parentCode).setType(param.type).setMode(param.mode).setShowIcon("6".equals(param.type)).setIncludeSelf(!"1" //是否需要自身
                        .equals(param.hasSelf)).setMultiple(param.multiple).setFilterType(0).setHasDataAuth(param.hasDataAuth()).setModule(2).setSelectApprover("选择审批人".equals(param.title));
                if (param.hasDataAuth()) {
                    pb.setFunctionCodes(funcCodes);
                } else {
                    pb.setDataScopes(dataScopes);
                }
                PickerModel pm = pb.build();
                DataPickerLauncher.start(WebViewFragment.this, 7, pm);
            } else if ("7".equals(param.type)) {
                // Scopes come from the given function and operation codes when both are present.
                // Otherwise they come from the F_CONTACT function scopes.
                List<DataScope> dataAuthorities = new ArrayList<>();
                if (TextUtils.isEmpty(param.functionCode) || TextUtils.isEmpty(param.operationCode)) {
                    dataAuthorities.addAll(authority.getFunctionScopes("F_CONTACT"));
                } else {
                    dataAuthorities.addAll(authority.getActionScopes(param.functionCode, param.operationCode));
                }
                if ("2".equals(param.mode)) {
                    param.empCodes = param.hasDataAuth() ? AuthorityUtils.filterCodesByScopes(param.empCodes, dataAuthorities)
                            : AuthorityUtils.filterCodesByScopes(param.empCodes, dataScopes);
                }

                // For type "7" the parent is always the enterprise root, whatever param.parentCode
                // holds.
                PickerModel pm = DataPickerBuilder.newBuilder().setTitle(param.title).setSelectedCodes(param.empCodes).setParentCode(UserInfo.getUserInfo().getEntCode()).setType(param.type).setMode(param.mode).setShowIcon("6".equals(param.type)).setIncludeSelf(!"1" //是否需要自身
                        .equals(param.hasSelf)).setMultiple(param.multiple).setFilterType(0).setHasDataAuth(param.hasDataAuth()).setModule(2).setDataScopes(dataAuthorities).setSelectApprover("选择审批人".equals(param.title)).build();
                DataPickerLauncher.start(WebViewFragment.this, 7, pm);
            } else if ("3".equals(param.type) || "4".equals(param.type)) {
                // Comma-separated codes are split and empty entries dropped, so "a,,b," becomes
                // [a, b]. The list screen gets hasMe as the inverse of hasSelf=="1", plus a title
                // that depends on whether the type is "3" or "4".
                intent.setClass(getActivity(), CommonRecentEmpActivity.class);
                String[] ecp = param.empCodes.split(",");
                ArrayList<String> codes = new ArrayList<>();
                for (String code : ecp) {
                    if (TextUtils.isEmpty(code)) continue;
                    codes.add(code);
                }
                //是否需要自身？
                if ("1".equals(param.hasSelf)) {
                    intent.putExtra("hasMe", false);
                } else {
                    intent.putExtra("hasMe", true);
                }
                if ("3".equals(param.type)) {
                    intent.putExtra("title", StringResources.getString(R.string.xuanzeshenpiren));
                }
                if ("4".equals(param.type)) {
                    intent.putExtra("title", StringResources.getString(R.string.xuanzejieshouren));
                }
                intent.putExtra("type", param.type);
                intent.putExtra("codes", codes);
                intent.putExtra("isMultiple", param.multiple);
                intent.putExtra("hasDataAuth", param.hasDataAuth());
                intent.putExtra("isInContactScope", isInContactScope);
                intent.putExtra("parentCode", param.parentCode);
                WebViewFragment.this.startActivityForResult(intent, 9);
            } else if ("5".equals(param.type)) {

                // Type "5" always uses picker type "0", always includes self, and uses simple mode
                // with module 8.
                DataPickerBuilder builder = DataPickerBuilder.newBuilder().setTitle(param.title).setSelectedCodes(param.empCodes).setType("0").setIncludeSelf(true).setSimpleMode(true).setFilterType(1).setHasDataAuth(param.hasDataAuth()).setModule(8);
                if (param.hasDataAuth()) {
                    builder.setFunctionCodes(funcCodes);
                } else {
                    builder.setDataScopes(dataScopes);
                }
                PickerModel pm = builder.build();
                DataPickerLauncher.start(WebViewFragment.this, 7, pm);

            }else if("8".equals(param.type)){
                // Type "8" uses picker type "2". The showIcon test compares against "6", so it
                // evaluates to false in this branch.
                DataPickerBuilder builder = DataPickerBuilder.newBuilder().setTitle(param.title).setSelectedCodes(param.empCodes).setParentCode(param.parentCode).setType("2").setMode(param.mode).setShowIcon("6".equals(param.type))//是否需要图标
                        .setIncludeSelf(!"1".equals(param.hasSelf))//是否需要自身
                        .setMultiple(param.multiple).setFilterType(0).setHasDataAuth(param.hasDataAuth()).setModule(2);
                // With data authority, the scopes are the customer TRANSFER_DEPT action scopes
                // merged with the F_CONTACT function scopes.
                if (param.hasDataAuth()) {
                    List<DataScope> scopes = new ArrayList<>();
                    scopes.addAll(DepartmentUtil.mergeAuthorities(authority.getActionScopes("F_CUSTOMER", "TRANSFER_DEPT") // 转化权限
                            , authority.getFunctionScopes("F_CONTACT")));
                    builder.setDataScopes(scopes);
                } else {
                    builder.setDataScopes(dataScopes);
                }
                PickerModel pm = builder.build();
                DataPickerLauncher.start(WebViewFragment.this, 7, pm);
            }
            return null;
        }
    };


    /**
     * Only single selection ("0") opens the product list, under request code 8. Any other value
     * rejects at once with ERROR_BAD_ARGUMENT.
     */
    private Callback productHandler = new Callback<ParamProductSelect>(false) {

        @Override
        protected JSONObject execute(ParamProductSelect param) {
            Intent intent = new Intent();
            if ("0".equals(param.multiple)) {
                intent.setClass(getActivity(), ProductSelectActivity.class);
                startActivityForResult(intent, 8);
            } else {
                productHandler.reject("ERROR_BAD_ARGUMENT");
            }

            return null;
        }
    };

    /**
     * Joins the preview URLs with commas after each passes through resolveImagePath; ["a","b"]
     * becomes "a,b". A null or empty array returns null without opening the viewer. A non-empty
     * current value is resolved the same way and marks the first image to show.
     */
    private Callback previewHandler = new Callback<ParamImagePreview>(true) {

        @Override
        protected JSONObject execute(ParamImagePreview param) {
            if (null == param.getUrls() || 0 == param.getUrls().length) {
                return null;
            }
            StringBuilder paths = new StringBuilder();
            String[] urls = param.getUrls();
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                if (i != urls.length - 1) {
                    paths.append(resolveImagePath(url) + ",");
                } else {
                    paths.append(resolveImagePath(url));
                }
            }

            Intent intent = new Intent();
            intent.putExtra("urls", paths.toString());
            if (!TextUtils.isEmpty(param.current)) {
                intent.putExtra("select_url", resolveImagePath(param.current));
            }
            intent.setClass(getActivity(), PhotoViewerActivity.class);
            startActivity(intent);
            return null;
        }
    };

    /**
     * Opens the voice input screen under request code 10. Any existing "text" is passed along as
     * the starting content.
     */
    private Callback voiceHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), H5VocoiceInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity_name", StringResources.getString(R.string.yuyinshuru));
            String original_content = param.get("text");
            if (!TextUtils.isEmpty(original_content)) {
                bundle.putString("original_content", original_content);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
            return null;
        }
    };

    /**
     * Opens the product category selector under request code 12;
     * ProductTypeSelectActivity.parseResult decides the answer later.
     */
    private Callback cateChooseHandler = new Callback<ParamCateSelect>(false) {
        @Override
        protected JSONObject execute(ParamCateSelect param) {

            ProductTypeSelectActivity.start(WebViewFragment.this, 12);
            return null;
        }
    };


    /**
     * Opens the add-product screen under request code 14.
     */
    private Callback productAddHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {

            ProductAddActivity.startFrom(WebViewFragment.this, 14);
            return null;
        }
    };

    /**
     * Opens the add-category screen under request code 13.
     */
    private Callback addCateHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            ProductAddClassActivity.start(WebViewFragment.this, 13);
            return null;
        }
    };

    /**
     * Passes the category id, name and parent code/name from the map to the edit screen under
     * request code 11.
     */
    private Callback editCateHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            ProductEditClassActivity.start(WebViewFragment.this, 11, param.get("cateid"), param.get("cateName"), param.get("parentCode"), param.get("parentName"));
            return null;
        }
    };

    /**
     * Opens the invite screen under request code 17. The department is preselected only when
     * deptCode is non-empty, and deptName is sent along with it.
     */
    private Callback employeeAddHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent(getActivity(), InviteColleagueActivity.class);
            String deptCode = param.get("deptCode");
            String deptName = param.get("deptName");
            if (!TextUtils.isEmpty(deptCode)) {
                intent.putExtra("deptCode", deptCode);
                intent.putExtra("deptName", deptName);
                intent.putExtra("isDept", true);
            }
            startActivityForResult(intent, 17);
            return null;
        }
    };

    /**
     * Opens a single-select customer list under request code 18; the right-hand action is hidden
     * unless showRight is "1". onActivityResult only treats result code 264 as success.
     */
    private Callback customerChooseHandler = new Callback<ParamContact>(false) {
        @Override
        protected JSONObject execute(ParamContact param) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NetDataListSelectActivity.class);
            intent.putExtra("multiselect", false);
            intent.putExtra("title", param.getTitle());
            intent.putExtra("datatype", 1);
            if ("1".equals(param.getShowRight())) {
                intent.putExtra("hideRight", false);
            } else {
                intent.putExtra("hideRight", true);
            }
            startActivityForResult(intent, 18);

            return null;
        }
    };

    /**
     * Opens the contact screen in its friend mode under request code 20.
     */
    private Callback employeeRestoreHandler = new Callback<ParamContact>(false) {
        @Override
        protected JSONObject execute(ParamContact param) {
            ContactInfoActivity.startFromFriend(WebViewFragment.this, param.getArguments(), 20);
            return null;
        }
    };

    /**
     * Opens the contact screen in its customer mode under request code 37.
     */
    private Callback employeeRecoveryHandler = new Callback<ParamContact>(false) {
        @Override
        protected JSONObject execute(ParamContact param) {
            ContactInfoActivity.startFromCustomer(WebViewFragment.this, param.getArguments(), 37);
            return null;
        }
    };

    /**
     * Opens role editing under request code 38 only for a valid param, passing a copy of the role
     * list (an empty list when it is null). An invalid param opens nothing.
     */
    private Callback roleEditHandler = new Callback<ParamContactRole>(false) {
        @Override
        protected JSONObject execute(ParamContactRole param) {
            if (param != null && param.isValid()) {
                RoleEditActivity.start(WebViewFragment.this, param.getCode(), (param.getRoleList() == null ? new ArrayList() : new ArrayList(param.getRoleList())), 38);
            }
            return null;
        }
    };

    /**
     * Opens customer detail in restore mode under request code 19.
     */
    private Callback customerRestoreHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomerDetailActivity.class);
            intent.putExtra("code", param.get("customerCode"));
            intent.putExtra("restore", true);
            startActivityForResult(intent, 19);
            return null;
        }
    };


    /**
     * Opens the map search under request code 21.
     */
    private Callback mapSearchHandler = new Callback<Map<String, String>>(false) {

        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            startActivityForResult(intent, 21);
            return null;
        }
    };

    /**
     * size and isMark are parsed with Integer.valueOf, so a missing or non-numeric value throws
     * NumberFormatException before the camera opens. Photos returned under request code 22 are
     * uploaded by uploadPhotos.
     */
    private Callback continuousCameraHandler = new Callback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            String size = param.get("size");
            String ismark = param.get("isMark");

            Intent _intent = new Intent(getActivity(), ContinuousCameraActivity.class);
            _intent.putExtra("count", Integer.valueOf(size));
            _intent.putExtra("ismark", Integer.valueOf(ismark));
            startActivityForResult(_intent, 22);
            return null;
        }
    };

    /**
     * Each action object owns its method name and registers itself in initWebView.
     * onActivityResult forwards codes 40/41, 48/49, 50, 52, 53, 54 and 55 to the matching one. No
     * request code is forwarded to the hasFile, timeSlotPicker, openURL or alertUpdateInfo actions
     * in this class.
     */
    private ImagePickAction selectFileContinuousPlugin = new ImagePickAction("biz.util.selectLocalFileContinuous", WebViewFragment.this);

    private PhotoPickHandler uploadMultiImageTextPlugin = new PhotoPickHandler("biz.util.uploadMultiImageWithText", WebViewFragment.this);

    private CameraHandler continuousUploadCameraPlugin = new CameraHandler("biz.util.continuousUploadImageFromCameraWithText", WebViewFragment.this);

    private FileAttachAction openDownloadPlugin = new FileAttachAction("biz.util.openDownload", WebViewFragment.this);

    private FileDownloadAction hasFilePlugin = new FileDownloadAction("biz.util.hasFile", WebViewFragment.this);

    private TimePickerHandler timeSlotPickerPlugin = new TimePickerHandler("biz.util.timeSlotPicker", WebViewFragment.this);

    private VisitLocationAction openMapPlugin = new VisitLocationAction("biz.map.openMap", WebViewFragment.this);

    private EndVisitAction closeVisitPlugin = new EndVisitAction("biz.data.closeVisit", WebViewFragment.this);

    private VisitRecordAction visitRecordPlugin = new VisitRecordAction("biz.data.getVisitRecord", WebViewFragment.this);

    private OpenUrlAction openUrlPlugin=new OpenUrlAction("biz.data.openURL", WebViewFragment.this);

    private ServerStateAction updateInfoPlugin = new ServerStateAction("device.geolocation.alertUpdateInfo",WebViewFragment.this);


   /**
    * An empty contactType or "customer" opens contacts by customer code; "project" opens them by
    * project code. Any other value opens nothing. Results come back under request code 23.
    */
   private Callback customerContactHandler = new Callback<ParamCustomerSelect>(false){


       @Override
       protected JSONObject execute(ParamCustomerSelect param) {
           param.getShowNoContact();
           String customerCode = param.getCustomerCode();
           param.getShowOwnContact();
           String projectCode = param.getProjectCode();
           String contactType = param.getContactType();
           if (TextUtils.isEmpty(contactType)) {
               ChooseCustomerContactActivity.start(WebViewFragment.this, 23,  customerCode, 0, null, param.getContactName());
           } else if ("customer".equals(contactType)) {
               ChooseCustomerContactActivity.start(WebViewFragment.this, 23, customerCode, 0, null, param.getContactName());
           } else if ("project".equals(contactType)) {
               ChooseCustomerContactActivity.startByProject(WebViewFragment.this, 23,  projectCode, 0, null, param.getContactName());
           }
           return null;
       }
    };


    /**
     * Opens single project selection under request code 24.
     */
    private Callback projectHandler = new Callback<Map<String, String>>(false) {

        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectSingleProjectActivity.class);
            startActivityForResult(intent, 24);
            return null;
        }
    };

    /**
     * Opens single online-project selection under request code 25.
     */
    private Callback crmProjectHandler = new Callback<Map<String, String>>(false) {

        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent(getActivity(), OnlineSelectActivity.class);
            intent.putExtra("multiselect", false);
            intent.putExtra("title", StringResources.getString(R.string.xuanzexiangmu));
            intent.putExtra("datatype", 1);
            WebViewFragment.this.startActivityForResult(intent, 25);
            return null;
        }
    };

    /**
     * The contract screen is looked up by class name through PageRouter and given the projectId,
     * under request code 32.
     */
    private Callback contractHandler = new Callback<Map<String, String>>(false) {


        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = PageRouter.getInstance().createIntent(getActivity(), "com.talnodex.hqcrm.contract.ui.ContractRelateActivity");
            String projectId = param.get("projectId");
            intent.putExtra("key_project_id", projectId);
            startActivityForResult(intent, 32);

            return null;
        }
    };



   /**
    * Opens no native screen; it wraps the page's data in a JsNotifyHolder and posts it on the
    * default EventBus for whatever subscribers exist.
    */
   private Callback eventHandler = new Callback<ParamTypedData>(true) {

       @Override
       protected JSONObject execute(ParamTypedData param) {
           EventBus.getDefault().post(new JsNotifyHolder(param));
           return null;
       }
   };


    private Callback chosenHandler = new Callback<ParamOptionSelect>(false) {

        @Override
        protected JSONObject execute(ParamOptionSelect param) {
            Intent intent = new Intent(getActivity(), MultiChosenActivity.class);
            intent.putExtra("multiple",param.getMultiple());
            intent.putExtra("source",param.getSource());
            WebViewFragment.this.startActivityForResult(intent, 33);
            return null;
        }
    };

    /**
     * Reads the point that InitiativeLocationActivity left in its static pendingPoint. If set, its
     * JSON gets a fresh "distance" from PhotoWatermark and is resolved. pendingPoint is cleared on
     * every call, so each point is delivered at most once. When no point is pending, the call is
     * neither resolved nor rejected.
     */
    private Callback locationByIdHandler = new Callback<Map>(false) {

        @Override
        protected JSONObject execute(Map map) {
            if(InitiativeLocationActivity.pendingPoint != null) {
                PointInfo pointInfo = InitiativeLocationActivity.pendingPoint;
                Gson gson = new Gson();
                String json = gson.toJson(pointInfo, new TypeToken<PointInfo>() {
                }.getType());

                long distance = PhotoWatermark.getCustomerDistance(pointInfo.getLongitude(),
                                                                   pointInfo.getLatitude());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.remove("distance");
                    jsonObject.put("distance", distance);
                    locationByIdHandler.resolve(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    locationByIdHandler.reject("ERROR_UNKOWN_ERROR");
                }
            }
            InitiativeLocationActivity.pendingPoint = null;
            return null;
        }
    };

    /**
     * Shared by biz.util.uploadMultiImage and biz.util.uploadImage. A size of 0 or less becomes
     * 100, and isMark becomes the watermark flag used by both dialog choices.
     */
    private Callback uploadMultiHandler = new Callback<ParamUploadOptions>(false) {

        @Override
        protected JSONObject execute(ParamUploadOptions param) {
            WebViewFragment.this.uploadToServer = true;
            if (param.size <= 0) {
                param.size = 100;
            }

            showImageSourceDialogWithLimit(param.isMark, param.size);
            return null;
        }
    };

    /**
     * Opens the photo screen in rectangular header mode under request code 36. The cropped file is
     * uploaded by uploadAvatarImage.
     */
    private Callback avatarHandler = new Callback<ParamUploadOptions>(false) {

        @Override
        protected JSONObject execute(ParamUploadOptions param) {
            Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
            intent.putExtra("SETTING_HEADER", "HEADER_RECT");
            intent.putExtra("HAS_RETURN_VALUE", true);
            startActivityForResult(intent, 36);
            return null;
        }
    };



    /**
     * Records whether the pending image came from the camera, the gallery, or a user choice
     * between the two.
     */
    private enum PhotoSource {
        TAKE_PHOTO, SELECT_IMAGE, USER_SELECT
    }

    /**
     * Caches the offline page after loadDisconnectPage reads it for the first time.
     */
    private String disconnectHtml = null;

    private LocationHelper locationHelper = new LocationHelper(SOSApplication.getAppContext());

    /**
     * Sent as the "user-locate" header; onResume refreshes it so later loads use the current
     * language.
     */
    private String userLocate = DateUtil.getLanguage();

    /**
     * Converts a page height into pixels using the WebView's zoom scale; 300 at scale 2.0 gives
     * 600 pixels. pageCallback.onPrepare runs even when the resize is skipped, which happens in
     * fullScreen or after destroy.
     */
    public void setWebViewHeight(int i) {
        if(pageCallback != null){
            pageCallback.onPrepare();
        }

        Logger.i("WebViewFragment",
                 "changeWebViewHeight =" + i + ", scale=" + webView.getScale());
        if (!fullScreen && !destroyed) {
            float scale = webView.getScale();
            int height = (int) (i * scale); // 这里的高度是像素单位
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setPageCallback(LoadingPage pageCallback){
        this.pageCallback = pageCallback;
    }

    /**
     * Calls the page's biz.rpc.getUserInput function and passes its reply to callback.
     */
    public void getUserInput(JsCallback callback) {
        jsBridge.invoke("biz.rpc.getUserInput", null, callback);
    }

    public void shareUserCard(JsCallback callback) {
        jsBridge.invoke("biz.util.shareUserCard", null, callback);
    }

    /**
     * Same request as getUserInput.
     */
    public void requestFormData(JsCallback callback) {
        getUserInput(callback);
    }

    /**
     * Sends the same getUserInput request; this overload does not touch pageCallback.
     */
    public void setPageCallback(JsCallback callback) {
        getUserInput(callback);
    }

    /**
     * Resets all four right-hand views before rightNavHandler shows the ones the page asked for.
     */
    private void hideRightViews() {
        rightIcon1.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        rightText1.setVisibility(View.GONE);
        rightText2.setVisibility(View.GONE);

    }

    /**
     * True when the current employee is inside parentCode's subtree (sub-departments included), or
     * when parentCode itself falls under one of funcScopes.
     */
    private boolean hasContactAuthority(String parentCode, List<DataScope> funcScopes){
        DataScope scope = new DataScope();
        scope.setIncludeSub(true);
        scope.setDeptCode(parentCode);
        return AuthorityUtils.isCodeInScope(UserInfo.getUserInfo().getEmpCode(), scope) || AuthorityUtils.isCodeInScopes(
                parentCode, (Collection) funcScopes);
    }

    /**
     * 解析图片路径,如果为网络地址,分两种情况
     * 1. 为图片服务器地址,
     * 2. 其它地址
     */
    private String resolveImagePath(String path) {
        // 网络图片
        // http://app/imagePreview?filePath=XXXXX
        // https://app/imagePreview?filePath=XXXXX
        String urlHeaderHttp = "http://app/imagePreview?filePath=";
        String urlHeaderHttps = "https://app/imagePreview?filePath=";
        boolean isNetPicture = true;
        // Paths without either preview prefix, or with nothing after the http prefix, are returned
        // as they are.
        if (!path.startsWith(urlHeaderHttp) && !path.startsWith(urlHeaderHttps)) {
            isNetPicture = false;
        } else if (path.length() <= urlHeaderHttp.length()) {
            isNetPicture = false;
        }
        if (isNetPicture) {
            //检查本地缓存
            String cacheDir = DensityUtil.getImageCacheDir("");
            String fileString = "";
            // The two prefixes differ at the fifth character, so at most one of these substrings
            // applies.
            if (path.startsWith(urlHeaderHttp)) {
                fileString = path.substring(urlHeaderHttp.length());
            }
            if (path.startsWith(urlHeaderHttps)) {
                fileString = path.substring(urlHeaderHttps.length());
            }
            try {
                // UnsupportedEncodingException is an IOException, so a decode failure is caught
                // here and the original path is kept.
                fileString = URLDecoder.decode(fileString, "UTF-8");
                File file = new File(cacheDir, fileString);
                if (file.exists()) {
                    path = "file://" + file.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Must run after initViews, because the bridge attaches to the WebView found there. It creates
     * the bridge, installs the page client, then registers every method name. A bridge call
     * arriving before this finishes has no handler.
     */
    private void initWebView() {
        jsBridge = new JsBridge();
        jsBridge.attachWebView(webView); // 用于JS调用插件
        webView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {

                // The request-object overload delegates to the string overload, so both API levels
                // share one interception path.
                String url = request.getUrl().toString();
                return shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // PluginLauncher may serve a response for this URL itself; null lets WebView fetch
                // it normally.
                WebResourceResponse res = PluginLauncher.getInstance().interceptRequest(url);
                if (res == null) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return res;
                }
            }

            // 拨打电话的跳转代码写在这里
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean intercepted = false;
                if (!TextUtils.isEmpty(url)) {
                    // tel: and mailto: links go to the system handler and are marked as handled.
                    // Any other URL returns false, so WebView loads it itself.
                    if ((url.startsWith("tel:") || url.startsWith("mailto:")) && url.length() > "tel:".length()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        intercepted = true;
                    }
                }
                if (!intercepted) {
                    // Only navigations the WebView loads itself notify the bridge.
                    jsBridge.onPageResume();
                }
                return intercepted;
            }

            @Override
            public void onReceivedError(final WebView view,
                                        int errorCode,
                                        String description,
                                        final String failingUrl) {
                Log.d("WebViewFragment",
                      "webview onReceivedError,errorCode=" + errorCode + ",failingURL=" + failingUrl);

                // Only negative codes (WebViewClient's ERROR_* constants) on http or https URLs
                // show the offline page; other schemes keep the WebView's own error display.
                if (errorCode < 0) {
                    if (failingUrl == null || !failingUrl.startsWith("http")) {
                        return;
                    }
                    // The page body is replaced 50 ms later rather than inside the callback
                    // itself.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String html = loadDisconnectPage();
                            if (html.contains("{PAGE}")) {
                                // the url is placed into a quoted script string and into HTML
                                html = html.replace("{PAGE}", failingUrl.replace("\\", "%5C").replace("'", "%27")
                                        .replace("\"", "%22").replace("<", "%3C").replace(">", "%3E"));
                            }
                            // The template goes inside a single-quoted JavaScript string;
                            // loadDisconnectPage already changed every single quote in it to a
                            // double quote.
                            view.loadUrl("javascript:document.body.innerHTML='" + html + "'");
                            if(pageCallback != null){
                                pageCallback.onPrepare();
                            }
                        }
                    }, 50);

                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                Logger.d("onReceivedSslError", "onReceivedSslError");
                // Every certificate error cancels the load, so a page with a rejected certificate
                // is never shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageStarted sends onHide and onPageFinished sends onShow, so pageCallback
                // follows each navigation.
                super.onPageFinished(view, url);
                if(pageCallback != null){
                    pageCallback.onShow();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(pageCallback != null){
                    pageCallback.onHide();
                }
            }
        });
        // The registrar's handlers are added before this class's own method names.
        progressHelper = new JsApiRegistrar(getActivity());
        progressHelper.registerHandlers(jsBridge);
        // The same locationHandler instance is returned on every call, so the answer in
        // onActivityResult goes back to the latest request.
        jsBridge.register("biz.map.locate", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return locationHandler;
            }
        });
        // Each call gets a new callback that opens the URL in a PluginActivity under request code
        // 4. Code 4 carries no payload; its return only calls jsBridge.notifyReturn.
        jsBridge.register("biz.util.openLink", new CallbackProvider() {

            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<ParamUrl>(true) {
                    @Override
                    protected JSONObject execute(ParamUrl param) {
                        Intent intent = new Intent(getActivity(), PluginActivity.class);
                        intent.putExtra("mode", "url");
                        intent.putExtra("url", param.getUrl());
                        WebViewFragment.this.startActivityForResult(intent, 4);
                        return null;
                    }

                };
            }

        });
        // Replaces uploadCallback; the photo is taken under request code 2, uploaded to the
        // server, and not watermarked.
        jsBridge.register("biz.util.uploadImageFromCamera", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                uploadCallback = new Callback<Void>(false) {
                    @Override
                    protected JSONObject execute(Void param) {
                        uploadToServer = true;
                        imageLimit = 0;
                        photoSource = PhotoSource.TAKE_PHOTO;
                        openCamera();
                        return null;
                    }
                };
                return uploadCallback;
            }
        });
        // Replaces uploadCallback; the image is picked under request code 3, uploaded to the
        // server, and not watermarked.
        jsBridge.register("biz.util.uploadImageFromGallery", new CallbackProvider() {

            @Override
            public Callback createCallback(int requestCode) {
                uploadCallback = new Callback<Void>(false) {
                    @Override
                    protected JSONObject execute(Void param) {
                        Log.e("WebViewFragment", StringResources.getString(R.string.shangchuanxuan_tupian));
                        uploadToServer = true;
                        imageLimit = 0;
                        photoSource = PhotoSource.SELECT_IMAGE;
                        openGallery();
                        return null;
                    }
                };
                return uploadCallback;
            }
        });
        // Both upload method names share uploadMultiHandler, so their results arrive through the
        // same instance.
        jsBridge.register("biz.util.uploadMultiImage", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return uploadMultiHandler;
            }

        });

        jsBridge.register("biz.util.uploadImage", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return uploadMultiHandler;
            }
        });

        // Local pick: uploadToServer is false, so processImage resolves with the local file name
        // instead of uploading. Both sources allowed shows the chooser dialog. Camera only applies
        // the caller's watermark flag. Gallery only never watermarks. Neither allowed opens
        // nothing.
        jsBridge.register("biz.util.selectLocalFile", new CallbackProvider() {

            @Override
            public Callback createCallback(int requestCode) {
                uploadCallback = new Callback<ParamImagePick>(false) {

                    @Override
                    protected JSONObject execute(ParamImagePick param) {
                        customerName = param.customerName;
                        uploadToServer = false;
                        photoSource = PhotoSource.USER_SELECT;
                        if (param.isFromGallery() && param.isFromCamera()) {
                            showImageSourceDialog(param.isMark);
                        } else if (param.isFromCamera()) {
                            imageLimit = param.isMark;
                            openCamera();
                        } else if (param.isFromGallery()) {
                            imageLimit = 0;
                            openGallery();
                        }
                        return null;
                    }

                };
                return uploadCallback;
            }
        });

        jsBridge.register("biz.contact.choose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return datapickerHandler;
            }
        });

        jsBridge.register("biz.template.selectTemplate", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return templateHandler;
            }
        });

        // NavCallback instances are registered directly; onClick sends taps on their views back to
        // the page.
        jsBridge.register("biz.navigation.setRight", rightNavHandler);
        jsBridge.register("biz.navigation.setLeft", leftNavHandler);

        // Sets the title text. A non-empty subtitle URL shows the icon and opens that URL on tap;
        // a path without "http" is appended to ApiUrls.getBaseUrl(). Without a URL the icon is
        // hidden.
        jsBridge.register("biz.navigation.setTitle", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<ParamSubTitle>(true) {

                    @Override
                    protected JSONObject execute(ParamSubTitle data) {
                        titleText.setText(data.getText());
                        final String url = data.getSubTitleUrl();
                        if (!TextUtils.isEmpty(url)) {
                            subTitleIcon.setVisibility(View.VISIBLE);
                            subTitleIcon.setOnClickListener(new View.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (url.startsWith("http")) {
                                        PluginLauncher.launch(activity, url);
                                    } else {
                                        PluginLauncher.launch(activity,
                                                              ApiUrls.getBaseUrl() + url);
                                    }
                                }
                            });
                        } else {
                            subTitleIcon.setVisibility(View.GONE);
                        }

                        return null;
                    }

                };
            }
        });

        // Finishes the activity only in fullScreen; otherwise nothing closes.
        jsBridge.register("biz.navigation.close", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<Void>(false) {

                    @Override
                    protected JSONObject execute(Void param) {
                        closeActivity();
                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.navigation.set", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<ParamVisible>(true) {
                    @Override
                    protected JSONObject execute(ParamVisible param) {
                        // The bar is shown only when fullScreen is true and the page asks for it;
                        // in every other case it is hidden.
                        topBar.setVisibility(fullScreen && param.isVisible() ? View.VISIBLE : View.GONE);
                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.enterprise.search", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return searchHandler;
            }
        });

        jsBridge.register("biz.enterprise.choose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return enterpriseChooseHandler;
            }
        });

        jsBridge.register("biz.util.adjustWebviewHeight", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<Map<String, String>>(true) {

                    @Override
                    protected JSONObject execute(Map<String, String> data) {
                        // A missing or non-numeric height stays -1 and is rejected with
                        // ERROR_BAD_ARGUMENT; for example, "abc" is rejected and "0" collapses the
                        // view.
                        String heightStr = data.get("height");
                        int height = -1;
                        try {
                            height = Integer.valueOf(heightStr);
                        } catch (NumberFormatException ignore) {}
                        if (height < 0) {
                            reject("ERROR_BAD_ARGUMENT");
                        } else {
                            setWebViewHeight(height);
                        }
                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.product.choose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return productHandler;
            }
        });

        // Only logs a message and answers with no data.
        jsBridge.register("biz.enterprise.dismiss", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.i("WebViewFragment", StringResources.getString(R.string.jiesanqiye));

                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.enterprise.dismiss", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.i("WebViewFragment", StringResources.getString(R.string.jiesanqiye));

                        return null;
                    }
                };
            }
        });

        // Stores the data string under templateId, or under templateType when there is no id. When
        // both are empty, nothing is stored. commit() writes synchronously.
        jsBridge.register("biz.template.saveContact", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<Map<String, String>>(true) {

                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.i("WebViewFragment", StringResources.getString(R.string.baocunmobanshenpi_jieshouren));

                        String templateId = param.get("templateId");
                        String data = param.get("data");
                        if (!TextUtils.isEmpty(templateId)) {
                            PreferenceUtil.getPreferences().edit().putString(templateId, data).commit();
                        } else {
                            String templateType = param.get("templateType");
                            if (!TextUtils.isEmpty(templateType)) {
                                PreferenceUtil.getPreferences().edit().putString(templateType, data)
                                        .commit();
                            }
                        }
                        return null;
                    }
                };
            }
        });

        // Looks up templateId first, then templateType, and returns {"data": stored} from the
        // first non-empty hit. Example: with data saved under type "leave", a call with id "42"
        // and type "leave" misses on the id and returns the type's entry. No hit returns null.
        jsBridge.register("biz.template.getContact", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return new Callback<Map<String, String>>(true) {

                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.i("WebViewFragment", StringResources.getString(R.string.huoqumobanshenpi_jieshouren));
                        String templateId = param.get("templateId");
                        if (!TextUtils.isEmpty(templateId)) {
                            String result = PreferenceUtil.getPreferences().getString(templateId, "");
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json;
                                try {
                                    json = new JSONObject();
                                    json.put("data", result);
                                    return json;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        String templateType = param.get("templateType");
                        if (!TextUtils.isEmpty(templateType)) {
                            String result = PreferenceUtil.getPreferences().getString(templateType,
                                                                         "");
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json;
                                try {
                                    json = new JSONObject();
                                    json.put("data", result);
                                    return json;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        return null;
                    }
                };
            }
        });
        jsBridge.register("biz.util.previewImage", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return previewHandler;
            }
        });

        // The duration picker provider is given this fragment.
        jsBridge.register("biz.util.durationpicker", new DurationPickerProvider(this));

        jsBridge.register("biz.product.cateChoose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return cateChooseHandler;
            }
        });

        jsBridge.register("biz.util.voiceInput", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return voiceHandler;
            }
        });

        jsBridge.register("biz.product.add", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return productAddHandler;
            }
        });

        jsBridge.register("biz.product.addCate", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return addCateHandler;
            }
        });

        jsBridge.register("biz.product.editCate", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return editCateHandler;
            }
        });

        jsBridge.register("biz.enterprise.employeeAdd", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return employeeAddHandler;
            }
        });

        jsBridge.register("biz.enterprise.customerChoose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return customerChooseHandler;
            }
        });

        jsBridge.register("biz.enterprise.customerRestore", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return customerRestoreHandler;
            }
        });

        jsBridge.register("biz.enterprise.employeeRestore", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return employeeRestoreHandler;
            }
        });

        jsBridge.register("biz.enterprise.employeeRecovery", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return employeeRecoveryHandler;
            }
        });

        jsBridge.register("biz.enterprise.roleEdit", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return roleEditHandler;
            }
        });


        jsBridge.register("device.geolocation.search", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return mapSearchHandler;
            }
        });

        jsBridge.register("biz.util.continuousUploadImageFromCamera", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return continuousCameraHandler;
            }

        });

        // Each action registers its own method name on the same bridge.
        selectFileContinuousPlugin.register(jsBridge);

        uploadMultiImageTextPlugin.register(jsBridge);

        continuousUploadCameraPlugin.register(jsBridge);

        updateInfoPlugin.register(jsBridge);

        openDownloadPlugin.register(jsBridge);

        hasFilePlugin.register(jsBridge);

        timeSlotPickerPlugin.register(jsBridge);

        openMapPlugin.register(jsBridge);

        closeVisitPlugin.register(jsBridge);

        visitRecordPlugin.register(jsBridge);
        
        openUrlPlugin.register(jsBridge);

        jsBridge.register("biz.enterprise.crmProjectChoose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return crmProjectHandler;
            }
        });


        jsBridge.register("biz.enterprise.contractChoose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return contractHandler;
            }
        });

        jsBridge.register("biz.enterprise.customerContactChoose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return customerContactHandler;
            }
        });

        jsBridge.register("biz.enterprise.projectChoose", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return projectHandler;
            }
        });

        jsBridge.register("biz.util.eventChange", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return eventHandler;
            }
        });

        jsBridge.register("biz.util.getLocationById", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return locationByIdHandler;
            }
        });

        jsBridge.register("biz.util.chosen", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return chosenHandler;
            }
        });

        jsBridge.register("biz.util.uploadAvatarImage", new CallbackProvider() {
            @Override
            public Callback createCallback(int requestCode) {
                return avatarHandler;
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user either picks a source or taps
     * cancel. Item 0 opens the camera with the given watermark flag; item 1 opens the gallery
     * without one. Cancel rejects uploadCallback with ERROR_USER_CANCELLED.
     */
    private void showImageSourceDialog(final int limit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
                .setCancelable(false)
                .setSingleChoiceItems(new String[]{
                        StringResources.getString(R.string.paizhaoshangchuan),
                        StringResources.getString(R.string.xuanzetupianshangchuan)}, -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                if (which == 0) {
                                    imageLimit = limit;
                                    openCamera();
                                } else {
                                    imageLimit = 0;
                                    openGallery();
                                }
                            }
                        }).setNegativeButton(StringResources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        uploadCallback.reject("ERROR_USER_CANCELLED");
                    }
                });
        VdsAgent.showAlertDialogBuilder(builder);
    }

    /**
     * Both choices keep the caller's watermark flag. The camera choice takes up to max photos
     * under request code 34; the gallery choice selects up to max images under request code 35.
     * Cancel rejects uploadMultiHandler.
     */
    private void showImageSourceDialogWithLimit(final int limit, final int max) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
                .setCancelable(false)
                .setSingleChoiceItems(new String[]{
                        StringResources.getString(R.string.paizhaoshangchuan),
                        StringResources.getString(R.string.xuanzetupianshangchuan)}, -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                if (which == 0) {
                                    imageLimit = limit;
                                    openContinuousCamera(max);
                                } else {
                                    imageLimit = limit;
                                    selectImage(max);
                                }
                            }
                        }).setNegativeButton(StringResources.getString(R.string.quxiao), new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (uploadMultiHandler != null && jsBridge != null) {
                            uploadMultiHandler.reject("ERROR_USER_CANCELLED");
                        }
                    }
                });
        VdsAgent.showAlertDialogBuilder(builder);
    }

    /**
     * Reads market/disconnect.html from assets once and caches it. The buffer is sized from
     * available() and filled until EOF or full. If reading fails, the offline string resource is
     * cached in its place.
     */
    private String loadDisconnectPage() {
        String html;
        if (disconnectHtml != null) {
            html = disconnectHtml;
        } else {
            InputStream ins = null;
            try {
                ins = SOSApplication.getAppContext().getAssets()
                        .open("market/disconnect.html");
                byte[] buffer = new byte[ins.available()];
                int hasRead = 0;
                while (true) {
                    int read = ins.read(buffer, hasRead, buffer.length
                                                         - hasRead);
                    if (read == -1) {
                        break;
                    }
                    hasRead += read;
                    if (hasRead >= buffer.length) {
                        break;
                    }
                }
                disconnectHtml = new String(buffer, "UTF-8");
                // Single quotes become double quotes so the HTML fits inside the single-quoted
                // script string built in onReceivedError.
                disconnectHtml = disconnectHtml.replace("\'", "\"");
            } catch (IOException e) {
                e.printStackTrace();
                disconnectHtml = StringResources.getString(R.string.wangluozanbukeyong);
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            html = disconnectHtml;

        }
        return html;
    }

    /**
     * Must run before initWebView, because it finds the WebView and other views in rootView. The
     * top bar starts visible only in fullScreen.
     */
    public void initViews() {
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        topBar.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        backText = (TextView) rootView.findViewById(R.id.tv_back);
        closeText = (TextView) rootView.findViewById(R.id.tv_close);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        rightText1 = (TextView) rootView.findViewById(R.id.tv_right1);
        rightText2 = (TextView) rootView.findViewById(R.id.tv_right2);
        rightIcon1 = (ImageView) rootView.findViewById(R.id.icon_right1);
        rightIcon2 = (ImageView) rootView.findViewById(R.id.icon_right2);
        subTitleIcon = (ImageView) rootView.findViewById(R.id.sub_title);
        webView = (WebView) rootView.findViewById(R.id.webview);
        WebViewHelper.disableLayerOnMeizu(webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        // Matches the 0–100 scale of onProgressChanged.
        progressBar.setMax(100);
        backText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        rightText1.setOnClickListener(this);
        rightText2.setOnClickListener(this);
        rightIcon1.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        chromeClient = new FileChooserClient(this){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (progressBar.getProgress() == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The base class still receives the title; titleText only shows it when showTitle
                // is set.
                super.onReceivedTitle(view, title);
                if (showTitle) {
                    titleText.setText(title);
                }
            }
        };


        if(webView instanceof WebView){
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        else {
            webView.setWebChromeClient(chromeClient);
        }




        // Lets the host's background show through when the "transparent" argument was set.
        if (transparentBackground) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        // DOM storage and databases are enabled and file access is allowed. LOAD_NO_CACHE skips
        // the HTTP cache, and the app cache is disabled even though a size and path are configured
        // for it.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        String appCacheDir = getActivity().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from the container.
        rootView = inflater.inflate(R.layout.activity_product_market_layout, null);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments, when present, override the defaults: url, extData, fullScreen, is_show_title
        // and transparent.
        super.onCreate(savedInstanceState);
        instanceCount++;
        if (getArguments() != null) {
            url = getArguments().getString("url", "file:///android_asset/market/plugin.html");
            extData = getArguments().getString("extData", null);
            fullScreen = getArguments().getBoolean("fullScreen");
            showTitle = getArguments().getBoolean("is_show_title");
            transparentBackground = getArguments().getBoolean("transparent", false);
        }
        if(pageCallback != null){
            pageCallback.onRelease();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: views first, then the bridge on those views, then the first load, then
        // location updates.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initWebView();
        loadUrl(url);
        initLocation();
    }

    /**
     * Only messages whose what is 2305 are used; a non-null BDPointInfo updates the longitude,
     * latitude and address fields. Every other message is ignored.
     */
    private void initLocation() {
        locationHelper.addListener(new BaseDataHandler.MessageListener() {
            @Override
            public <T> void onMessage(T m) {
                Message message = (Message) m;
                switch (message.what) {
                    case 2305:
                        BDPointInfo bdPointInfo = (BDPointInfo) message.obj;
                        if(bdPointInfo != null){
                            longitude = bdPointInfo.getLongitude();
                            latitude = bdPointInfo.getLatitude();
                            address = bdPointInfo.getAddress();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        locationHelper.start();
    }

    /**
     * Ignored after destroy. The URL is stored for postTemplateEvent, passed to
     * PluginLauncher.prepareUrl, then loaded with the headers from buildHeaders.
     */
    public void loadUrl(String url) {
        if (!destroyed) {
            this.url = url;
            Logger.d("WebViewFragment", "load url=" + url);
            // 预处理url
            PluginLauncher.getInstance().prepareUrl(url);
            if (webView != null) {
                webView.loadUrl(url, buildHeaders(url));
            } else {
                Logger.w("WebViewFragment",
                         "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! loadUrl: webview == null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        }
    }

    /**
     * Headers are added only for http or https URLs whose host is the fixed domain or one of its
     * subdomains; any other URL gets an empty map. Note that "deviceId" carries the user uid,
     * while "deviceCode" carries the device code.
     */
    private Map<String, String> buildHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        boolean isTrustedHost = false;
        // Lowercasing before parsing makes the scheme and host checks case-insensitive.
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            Uri uri = Uri.parse(url.toLowerCase());
            String host = uri.getHost();
            isTrustedHost = !TextUtils.isEmpty(host)
                    && (host.equalsIgnoreCase("portal.example") || host.toLowerCase().endsWith(".portal.example"));
        }

        if (isTrustedHost) {
            String uid = UserInfo.getUserInfo().getUid();
            String entCode = UserInfo.getUserInfo().getEntCode();
            String deviceCode = DeviceInfo.getDeviceCode(SOSApplication.getAppContext());
            boolean isAdmin = ApiUrls.isAdminUser();
            headers.put("entCode", entCode);
            headers.put("deviceId", uid);
            headers.put("deviceCode", deviceCode);
            headers.put("isAdmin", isAdmin ? "1" : "0");

            headers.put("user-locate",userLocate);
        }
        return headers;
    }


    /**
     * 打开摄像头
     */
    private void openCamera() {
        // Request code 2; the photo path comes back in the "imgfilepath" extra.
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 34. imageLimit must already be set, because it is sent as the "ismark" extra.
     */
    private void openContinuousCamera(int count) {
        Intent _intent = new Intent(getActivity(), ContinuousCameraActivity.class);
        _intent.putExtra("count", Integer.valueOf(count));
        _intent.putExtra("ismark", Integer.valueOf(imageLimit));

        startActivityForResult(_intent, 34);
    }

    public void openGallery() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Request code 35; limit caps how many images can be chosen.
     */
    public void selectImage(int limit) {
        ImageSelectorActivity.startPickerFromFragment(this, 35, limit, false, true, null);
    }

    /**
     * Dispatches on request code, resolving or rejecting the handler that opened each code. Most
     * branches treat a missing intent or a non-OK result as ERROR_USER_CANCELLED.
     * super.onActivityResult runs afterwards for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4){
            // Code 4 has no payload; it only tells the bridge that the opened page has returned.
            jsBridge.notifyReturn();
        }else if (requestCode == 2 && uploadCallback != null) { // 点击拍照之后返回
            if (data != null) {
                // For codes 2, 3, 22, 34, 35, 36 and 39, only the intent's presence is checked,
                // not resultCode.
                processImage(data.getExtras().getString("imgfilepath"), true);
            } else {
                uploadCallback.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 3 && uploadCallback != null) { // 点击浏览之后返回
            if (data != null && data.getData() != null) {
                // The URI is turned into a file path; null means neither lookup found a file.
                String thisPath = getImagePath(data.getData());
                if (thisPath == null) {
                    uploadCallback.reject("ERROR_UNKOWN_ERROR");
                } else {
                    processImage(thisPath, false);
                }
            } else {
                uploadCallback.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 22 && continuousCameraHandler != null) {
            if (data != null) {
                uploadPhotos(data.getStringArrayListExtra("resultlist"));
            } else {
                continuousCameraHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 1) {
            // The chosen point is serialised with Gson and resolved, and openVisit then runs. A
            // JSON failure is only logged, so that request gets no answer.
            if (resultCode == Activity.RESULT_OK && data != null) {
                PointInfo pointInfo = (PointInfo) data.getParcelableExtra("pointInfo");
                Gson gson = new Gson();
                String json = gson.toJson(pointInfo, new TypeToken<PointInfo>() {
                }.getType());
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    locationHandler.resolve(jsonObject);
                    openVisit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                locationHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 5) {
            // The picker's "result" extra is already JSON; if the string is empty, the request is
            // not answered.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("result")) {
                String json = data.getStringExtra("result");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        datapickerHandler.resolve(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                datapickerHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String templateType = data.getStringExtra("templateType");
                String templateId = data.getStringExtra("templateId");
                JSONObject json = new JSONObject();
                try {
                    json.put("templateId", templateId);
                    json.put("templateType", templateType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                templateHandler.resolve(json);
            } else {
                templateHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The selected items are serialised by Gson into a JSON array under "data".
                ArrayList<MenuItem> datas = (ArrayList<MenuItem>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                JSONObject json = new JSONObject();
                try {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(datas);
                    json.put("data", new JSONArray(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                enterpriseChooseHandler.resolve(json);
            } else {
                enterpriseChooseHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<MenuItem> datas = (ArrayList<MenuItem>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                List<EmployeeBrief> emps = new ArrayList<>();
                for (MenuItem item : datas) {
                    EmployeeBrief brief = new EmployeeBrief();
                    brief.setCode(item.getCode());
                    brief.setName(item.getName());
                    // Departments are marked with isEmployee "0" and employees with "1".
                    brief.setIsEmployee(item.isDepartment() ? "0" : "1");
                    emps.add(brief);
                }
                JSONObject json = new JSONObject();
                try {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(emps);
                    json.put("data", new JSONArray(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                enterpriseChooseHandler.resolve(json);
            } else {
                enterpriseChooseHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 8) {
            // This screen reports success with result code 2, not RESULT_OK. The single product is
            // wrapped in an array: {"data":[params]}.
            if (resultCode == 2 && data != null) {
                String params = data.getStringExtra("params");
                JSONObject json = new JSONObject();
                try {
                    JSONObject paramJson = new JSONObject(params);
                    JSONArray array = new JSONArray();
                    array.put(paramJson);
                    json.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                productHandler.resolve(json);
            } else {
                productHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String new_content = data.getStringExtra("new_content");
                JSONObject json = new JSONObject();
                try {
                    json.put("data", new_content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                voiceHandler.resolve(json);
            } else {
                voiceHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 12) {
            // parseResult decides success; null counts as cancelled.
            JSONArray array = ProductTypeSelectActivity.parseResult(resultCode, data);
            if (array != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cateChooseHandler.resolve(json);
            } else {
                cateChooseHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // The answer has the shape {"data":[{"isDeleted":"1"}]}, or "0" when the category
                // was not deleted.
                boolean isDeleted = data.getBooleanExtra("isDeleted", false);
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                JSONObject flag = new JSONObject();
                try {
                    if (isDeleted) {
                        flag.put("isDeleted", "1");
                    } else {
                        flag.put("isDeleted", "0");
                    }
                    array.put(flag);
                    json.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editCateHandler.resolve(json);
            } else {
                editCateHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 13) {
            // parseResult builds the JSON itself; null counts as cancelled.
            JSONObject json = ProductAddClassActivity.parseResult(resultCode, data);
            if (json != null) {
                addCateHandler.resolve(json);
            } else {
                addCateHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 14) {
            // parseResult builds the JSON itself; null counts as cancelled.
            JSONObject json = ProductAddActivity.parseResult(resultCode, data);
            if (json != null) {
                productAddHandler.resolve(json);
            } else {
                productAddHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing status defaults to 1 and is sent as the string "1".
                int status = data.getIntExtra("result_status", 1);
                JSONObject json = new JSONObject();
                try {
                    json.put("data", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                employeeAddHandler.resolve(json);
            } else {
                employeeAddHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 18) {
            // Success here is result code 264, and the answer is {"data":{"code","name"}}.
            if (resultCode == 264 && data != null) {
                String code = data.getStringExtra("code");
                String name = data.getStringExtra("name");
                JSONObject json = new JSONObject();
                JSONObject sub = new JSONObject();
                try {
                    sub.put("code", code);
                    sub.put("name", name);
                    json.put("data", sub);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerChooseHandler.resolve(json);
            } else {
                customerChooseHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String code = data.getStringExtra("code");
                JSONObject json = new JSONObject();
                JSONObject sub = new JSONObject();
                try {
                    sub.put("code", code);
                    // Restore always reports status "1" along with the returned customer code.
                    sub.put("status", "1");
                    json.put("data", sub);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerRestoreHandler.resolve(json);
            } else {
                customerRestoreHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The status JSON is built by ContactReinviteActivity from the result intent.
                JSONObject json = ContactReinviteActivity.buildStatusJson(data);
                employeeRestoreHandler.resolve(json);
            } else {
                employeeRestoreHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The status JSON is built by ContactInfoActivity from the result intent.
                JSONObject json = ContactInfoActivity.buildStatusJson(data);
                employeeRecoveryHandler.resolve(json);
            } else {
                employeeRecoveryHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 38) {
            if (resultCode == Activity.RESULT_OK) {
                // This answer has no "data" wrapper, only {"status":"1"}.
                JSONObject json = new JSONObject();
                try {
                    json.put("status", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                roleEditHandler.resolve(json);
            } else {
                roleEditHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PointInfo pointInfo = (PointInfo) data.getParcelableExtra("pointInfo");
                // The coordinates are sent as strings under locationCoordinate, and the POI name
                // becomes locationName.
                double latitude = pointInfo.getLatitude();
                double longitude = pointInfo.getLongitude();
                String addrString = pointInfo.getAddress();
                String locationTitle = pointInfo.getPoiName();
                JSONObject json = new JSONObject();
                JSONObject coordinate = new JSONObject();
                try {
                    json.put("locationName", locationTitle);
                    json.put("locationAddress", addrString);
                    coordinate.put("lng", "" + longitude);
                    coordinate.put("lat", "" + latitude);
                    json.put("locationCoordinate", coordinate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mapSearchHandler.resolve(json);
            } else {
                mapSearchHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 25) {
            //online crm 项目
            if (resultCode == Activity.RESULT_OK) {
                // The bean is serialised with the shared Gson and nested under "data"; if that
                // JSON does not parse, ERROR_UNKOWN_ERROR is sent.
                ProjectOnlineBean bean = (ProjectOnlineBean) data.getParcelableExtra("item");
                Gson gson = AppContextProvider.getGson();
                String json = gson.toJson(bean);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", new JSONObject(json));
                    crmProjectHandler.resolve(jsonObject);
                } catch (JSONException e) {
                    crmProjectHandler.reject("ERROR_UNKOWN_ERROR");
                }

            } else {
                crmProjectHandler.reject("ERROR_USER_CANCELLED");
            }


        } else if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                // The agreement extra is already JSON and is resolved as is; a missing extra or
                // invalid JSON rejects with ERROR_UNKOWN_ERROR.
                String agreement = data.getStringExtra("param_agreement");
                if (agreement == null) {
                    contractHandler.reject("ERROR_UNKOWN_ERROR");
                } else {
                    try {
                        contractHandler.resolve(new JSONObject(agreement));
                    } catch (JSONException e) {
                        contractHandler.reject("ERROR_UNKOWN_ERROR");
                    }
                }
            } else {
                contractHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 24) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject json = new JSONObject();
                JSONObject sub = new JSONObject();
                // The answer is {"data":{"code","name"}}.
                String code = data.getStringExtra("code");
                String name = data.getStringExtra("name");
                try {
                    json.put("code", code);
                    json.put("name", name);
                    sub.put("data", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                projectHandler.resolve(sub);
            } else {
                projectHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject json = new JSONObject();
                JSONObject sub = new JSONObject();
                CustomerContactItem item = (CustomerContactItem) data
                        .getParcelableExtra("data");
                try {
                    // The contact id is sent both as customerContactId and as code.
                    sub.put("customerContactId", item.getId());
                    sub.put("name", item.getName());
                    sub.put("phone", item.getPhone());
                    sub.put("code", item.getId());
                    json.put("data",sub);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                customerContactHandler.resolve(json);
            } else {
                customerContactHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject json = new JSONObject();
                JSONArray dataArray = new JSONArray();
                // Each chosen option becomes one {"key","value"} object in the "data" array.
                ArrayList<ParamOptionSelect.OptionItem> choosenList = (ArrayList<ParamOptionSelect.OptionItem>) data
                        .getSerializableExtra("result");
                try {
                    //[{"key": "abc", "value": "111"}]
                    for (ParamOptionSelect.OptionItem my : choosenList) {
                        JSONObject sub = new JSONObject();
                        sub.put("key", my.getKey());
                        sub.put("value", my.getValue());
                        dataArray.put(sub);
                    }
                    json.put("data", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chosenHandler.resolve(json);
            } else {
                chosenHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 34) {ArrayList<String> uris;
            if (data != null) {
                uris = data.getStringArrayListExtra("resultlist");
                uploadMultiImages(uris);
            } else {
                uploadMultiHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 35) {
            if(data != null){

                ArrayList<String> selectedImageList = new ArrayList<String>();
                // Selected images are copied, compressed and uploaded; an empty selection counts
                // as cancelled.
                String[] imageArray = data.getExtras().getStringArray("all_path");
                if (imageArray != null && imageArray.length > 0) {
                    for (String imagePath: imageArray) {
                            selectedImageList.add(imagePath);
                    }
                    copyAndUploadImages(selectedImageList);
                } else {
                    uploadMultiHandler.reject("ERROR_USER_CANCELLED");
                }
            }else{
                uploadMultiHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 40 || requestCode == 41) {
            // The continuous local-file action handles both of its request codes itself.
            selectFileContinuousPlugin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 48 || requestCode == 49) {
            // The image-with-text action handles both of its request codes itself.
            uploadMultiImageTextPlugin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 50) {
            continuousUploadCameraPlugin.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == 36){
            if(data != null) {
                // The cropped image path is uploaded; an empty path rejects with
                // ERROR_UNKOWN_ERROR.
                String cutPic = data.getStringExtra("cutPic");
                if (TextUtils.isEmpty(cutPic)) {
                    avatarHandler.reject("ERROR_UNKOWN_ERROR");
                } else {
                    uploadAvatarImage(cutPic);
                }
            }else{
                avatarHandler.reject("ERROR_USER_CANCELLED");
            }
        } else if(requestCode == 39){
            if(data != null){
                JSONArray jsonArray = new JSONArray();
                JSONObject sub=new JSONObject();
                // Each search hit becomes a {"code","name"} object in the "data" array.
                List<SearchEntity> searchEntities = (List<SearchEntity>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                try {
                    for(SearchEntity searchEntity:searchEntities){
                        JSONObject json=new JSONObject();
                        json.put("code",searchEntity.code);
                        json.put("name",searchEntity.name);
                        jsonArray.put(json);
                    }
                    sub.put("data",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                searchHandler.resolve(sub);
            }else{
                searchHandler.reject("ERROR_USER_CANCELLED");
            }
        }else if (requestCode==52){
            if(openDownloadPlugin!=null){
                openDownloadPlugin.onActivityResult(requestCode,resultCode,data);
            }
        }else if (requestCode==53){
            if(openMapPlugin!=null){
                openMapPlugin.onActivityResult(requestCode,resultCode,data);
            }
        }else if (requestCode==54){
            if(closeVisitPlugin!=null){
                closeVisitPlugin.onActivityResult(requestCode,resultCode,data);
            }
        }else if (requestCode==55){
            if(visitRecordPlugin!=null){
                visitRecordPlugin.onActivityResult(requestCode,resultCode,data);
            }
        } else if  (requestCode == 51 && chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * get image path
     *
     * @param originalUri 图片原始路径
     */

    private String getImagePath(Uri originalUri) {
        // Tries the content resolver first, then the activity-managed query. If both fail, a
        // centred toast is shown and null is returned.
        String pathUri;
        pathUri = getPathFromResolver(originalUri);
        if (pathUri == null) {
            pathUri = getPathFromManagedQuery(originalUri);
            if (pathUri == null) {
                Toast toast = Toast.makeText(
                        getActivity(),
                    getResources().getString(R.string.cant_find_pictures),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                VdsAgent.showToast(toast);
                return null;
            }
        }
        return pathUri;
    }

    /**
     * A null cursor falls back to the URI's own path. A missing DATA column, a null path or the
     * literal text "null" gives null. The path is returned only if the file exists on disk.
     */
    private String getPathFromResolver(Uri originalUri) {

        String path;
        ContentResolver cr = getActivity().getContentResolver();

        Cursor cursor = cr.query(originalUri, null, null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();

            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            if (index == -1) {
                cursor.close();
                return null;
            }

            path = cursor.getString(index);

            cursor.close();

        } else {
            path = originalUri.getPath();
        }

        if (path == null || path.equals("null")) {
            return null;
        }

        File file = new File(path);
        if (file.exists())
            return path;
        else
            return null;
    }

    /**
     * @param originalUri file uri
     * @return file path
     */
    public String getPathFromManagedQuery(Uri originalUri) {

        // The cursor comes from managedQuery, so the activity owns it; this method closes it only
        // when it has no first row.
        String uri = null;
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);

        if (cursor != null) {

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            if (column_index != -1) {

                if (cursor.moveToFirst()) {
                    uri = cursor.getString(column_index);
                } else {
                    cursor.close();
                }
            }
        }
        return uri;
    }

    /**
     * A camera path is used in place. A gallery file is copied into a new path in the app image
     * directory (parent folders created) and compressed. With imageLimit 1 a watermark with the
     * last location and customerName is added. Then the file is either uploaded, or its name is
     * resolved locally.
     */
    private void processImage(String path, boolean photographed){
        String tempPath;
        if (photographed) {
            tempPath = path;
        } else {
            tempPath = DensityUtil.createImagePath(ApiUrls.getImageDir(), "");
            if (!new File(tempPath).getParentFile().exists()) {
                new File(tempPath).getParentFile().mkdirs();
            }
            // 只要不是拍照的，都认为是相册的
            FileCopier.copy(path, tempPath);
            DensityUtil.compressImage(tempPath);
        }
        if (imageLimit == 1) {
            PhotoWatermark.addWatermark(tempPath, address, longitude, latitude, customerName);
            if (TextUtils.isEmpty(tempPath)) {
                uploadCallback.reject("ERROR_UNKOWN_ERROR");
                return;
            }
        }
        if (uploadToServer) {
            uploadImage(tempPath);
        } else {
            // Example: tempPath "/x/img/123.jpg" resolves with filePath and fileName "123.jpg",
            // plus a remoteUrl built from that name.
            String filename = new File(tempPath).getName();
            JSONObject json = new JSONObject();
            try {
                json.put("filePath", filename);
                json.put("fileName", filename);
                json.put("fileType", "image");
                json.put("remoteUrl", DensityUtil.getRemoteUrl(filename));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadCallback.resolve(json);
        }
    }

    /**
     * A missing file rejects at once without a network call. Otherwise the preloader covers the
     * upload, and the answer goes to uploadCallback.
     */
    private void uploadImage(String path) {

        if (new File(path).exists()) {
            progressHelper.showPreloader(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
            FileUploader.uploadFile(path, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object response, String responseText) {
                    handleUploadResult((HttpResponse2<String>) response, responseText);
                }

                protected void handleUploadResult(HttpResponse2<String> response, String responseText) {
                    progressHelper.showPreloader(false, "");
                    if (response.isSuccess()) {
                        boolean hasUploadSuccess = false;
                        String urls = response.getData();
                        if (!TextUtils.isEmpty(urls)) {
                            // The server returns ";"-separated URLs and only the first is used, so
                            // "a.jpg;b.jpg" resolves with a.jpg's image URL. A non-empty string
                            // always splits into at least one element.
                            String[] list = urls.split(";");
                            if (list.length > 0) {
                                hasUploadSuccess = true;

                                String relativePath = ApiUrls.toRelativePath(list[0]);
                                JSONObject json = new JSONObject();
                                try {
                                    relativePath = ApiUrls.toImageUrl(relativePath);
                                    json.put("url", relativePath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                uploadCallback.resolve(json);
                            }
                        }
                        // A successful response with empty data rejects with
                        // ERROR_SERVER_EXCEPTION; a non-success response rejects with
                        // ERROR_UNKOWN_ERROR.
                        if (!hasUploadSuccess) {
                            uploadCallback.reject("ERROR_SERVER_EXCEPTION");
                        }
                    } else {
                        uploadCallback.reject("ERROR_UNKOWN_ERROR");
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean networkDisable, String content) {
                    Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode + ", responseString=" + content);
                    progressHelper.showPreloader(false, "");
                    // A transport failure rejects with ERROR_NETWORK after the preloader is
                    // hidden.
                    uploadCallback.reject("ERROR_NETWORK");

                }
            });
        } else {
            uploadCallback.reject("ERROR_UNKOWN_ERROR");
        }
    }

    /**
     * Same flow as uploadImage, but the answer goes to avatarHandler and is nested as
     * {"data":{"url":...}}.
     */
    private void uploadAvatarImage(String path) {

        if (new File(path).exists()) {
            progressHelper.showPreloader(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
            FileUploader.uploadFile(path, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object response, String responseText) {
                    handleUploadResult((HttpResponse2<String>) response, responseText);
                }

                protected void handleUploadResult(HttpResponse2<String> response, String responseText) {
                    progressHelper.showPreloader(false, "");
                    if (response.isSuccess()) {
                        boolean hasUploadSuccess = false;
                        String urls = response.getData();
                        if (!TextUtils.isEmpty(urls)) {
                            String[] list = urls.split(";");
                            if (list.length > 0) {
                                hasUploadSuccess = true;
                                String relativePath = ApiUrls.toRelativePath(list[0]);
                                JSONObject json = new JSONObject();
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("url", ApiUrls.toImageUrl(relativePath));
                                    json.put("data", data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                avatarHandler.resolve(json);
                            }
                        }
                        if (!hasUploadSuccess) {
                            avatarHandler.reject("ERROR_SERVER_EXCEPTION");
                        }
                    } else {
                        avatarHandler.reject("ERROR_UNKOWN_ERROR");
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean networkDisable, String content) {
                    Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode + ", responseString=" + content);
                    progressHelper.showPreloader(false, "");
                    avatarHandler.reject("ERROR_NETWORK");

                }
            });
        } else {
            avatarHandler.reject("ERROR_UNKOWN_ERROR");
        }
    }

    /**
     * Caller-supplied callback; the answer holds the server's whole ";"-separated string, so
     * "u1;u2" resolves as {"url":"u1;u2"}. Empty data rejects with ERROR_SERVER_EXCEPTION, and a
     * transport failure with ERROR_NETWORK.
     */
    public void uploadImages(final ArrayList<String> uris, final Callback callback) {
        progressHelper.showPreloader(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(uris, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String responseText) {
                handleUploadResult((HttpResponse2<String>) response, responseText);
            }

            protected void handleUploadResult(HttpResponse2<String> response, String responseText) {
                progressHelper.showPreloader(false, "");
                if (response.isSuccess()) {
                    boolean hasUploadSuccess = false;
                    String urls = response.getData();
                    if (!TextUtils.isEmpty(urls)) {
                        String[] list = urls.split(";");
                        if (list.length > 0) {
                            hasUploadSuccess = true;

                            String relativePath = ApiUrls.toRelativePath(list[0]);
                            JSONObject json = new JSONObject();
                            try {
                                relativePath = ApiUrls.toImageUrl(relativePath);
                                json.put("url", urls);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.resolve(json);
                        }
                    }
                    if (!hasUploadSuccess) {
                        callback.reject("ERROR_SERVER_EXCEPTION");
                    }
                } else {
                    callback.reject("ERROR_UNKOWN_ERROR");
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean networkDisable, String content) {
                Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode + ", responseString=" + content);
                progressHelper.showPreloader(false, "");
                callback.reject("ERROR_NETWORK");

            }
        });
    }

    /**
     * Same multi-file flow as uploadImages, answered through continuousCameraHandler.
     */
    private void uploadPhotos(ArrayList<String> uris) {

        progressHelper.showPreloader(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(uris, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String responseText) {
                handleUploadResult((HttpResponse2<String>) response, responseText);
            }

            protected void handleUploadResult(HttpResponse2<String> response, String responseText) {
                progressHelper.showPreloader(false, "");
                if (response.isSuccess()) {
                    boolean hasUploadSuccess = false;
                    String urls = response.getData();
                    if (!TextUtils.isEmpty(urls)) {
                        String[] list = urls.split(";");
                        if (list.length > 0) {
                            hasUploadSuccess = true;

                            String relativePath = ApiUrls.toRelativePath(list[0]);
                            JSONObject json = new JSONObject();
                            try {
                                relativePath = ApiUrls.toImageUrl(relativePath);
                                json.put("url", urls);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            continuousCameraHandler.resolve(json);
                        }
                    }
                    if (!hasUploadSuccess) {
                        continuousCameraHandler.reject("ERROR_SERVER_EXCEPTION");
                    }
                } else {
                    continuousCameraHandler.reject("ERROR_UNKOWN_ERROR");
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean networkDisable, String content) {
                Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode + ", responseString=" + content);
                progressHelper.showPreloader(false, "");
                continuousCameraHandler.reject("ERROR_NETWORK");

            }
        });
    }

    /**
     * Same multi-file flow as uploadImages, answered through uploadMultiHandler.
     */
    private void uploadMultiImages(ArrayList<String> uris) {
        progressHelper.showPreloader(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(uris, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String responseText) {
                handleUploadResult((HttpResponse2<String>) response, responseText);
            }

            protected void handleUploadResult(HttpResponse2<String> response, String responseText) {
                progressHelper.showPreloader(false, "");
                if (response.isSuccess()) {
                    boolean hasUploadSuccess = false;
                    String urls = response.getData();
                    if (!TextUtils.isEmpty(urls)) {
                        String[] list = urls.split(";");
                        if (list.length > 0) {
                            hasUploadSuccess = true;

                            String relativePath = ApiUrls.toRelativePath(list[0]);
                            JSONObject json = new JSONObject();
                            try {
                                relativePath = ApiUrls.toImageUrl(relativePath);
                                json.put("url", urls);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            uploadMultiHandler.resolve(json);
                        }
                    }
                    if (!hasUploadSuccess) {
                        uploadMultiHandler.reject("ERROR_SERVER_EXCEPTION");
                    }
                } else {
                    uploadMultiHandler.reject("ERROR_UNKOWN_ERROR");
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean networkDisable, String content) {
                Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode + ", responseString=" + content);
                progressHelper.showPreloader(false, "");
                uploadMultiHandler.reject("ERROR_NETWORK");

            }
        });
    }

    /**
     * Each selected file is copied to a fresh path in the app image directory and compressed
     * before the batch upload, so the originals are left untouched.
     */
    private void copyAndUploadImages(ArrayList<String> origPhotos) {
        ArrayList<String> uris = new ArrayList<>();
        for (String path : origPhotos) {
            String tempPath = DensityUtil.createImagePath(ApiUrls.getImageDir(), "");
            FileCopier.copy(path, tempPath);
            DensityUtil.compressImage(tempPath);
            uris.add(tempPath);
        }
        progressHelper.showPreloader(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(uris, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String responseText) {
                handleUploadResult((HttpResponse2<String>) response, responseText);
            }

            protected void handleUploadResult(HttpResponse2<String> response, String responseText) {
                progressHelper.showPreloader(false, "");
                if (response.isSuccess()) {
                    boolean hasUploadSuccess = false;
                    String urls = response.getData();
                    if (!TextUtils.isEmpty(urls)) {
                        String[] list = urls.split(";");
                        if (list.length > 0) {
                            hasUploadSuccess = true;

                            String relativePath = ApiUrls.toRelativePath(list[0]);
                            JSONObject json = new JSONObject();
                            try {
                                relativePath = ApiUrls.toImageUrl(relativePath);
                                json.put("url", urls);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            uploadMultiHandler.resolve(json);
                        }
                    }
                    if (!hasUploadSuccess) {
                        uploadMultiHandler.reject("ERROR_SERVER_EXCEPTION");
                    }
                } else {
                    uploadMultiHandler.reject("ERROR_UNKOWN_ERROR");
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean networkDisable, String content) {
                Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode + ", responseString=" + content);
                progressHelper.showPreloader(false, "");
                uploadMultiHandler.reject("ERROR_NETWORK");

            }
        });
    }

    /**
     * Outside fullScreen this does nothing, so embedded pages cannot close the host.
     */
    private void closeActivity() {
        if (fullScreen) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the language so the next loadUrl sends the current "user-locate" header.
        userLocate = DateUtil.getLanguage();
    }

    /**
     * If the page has set a custom left label, the back tap goes to the page. Otherwise the bridge
     * is told, and the WebView steps back in its history or the activity closes.
     */
    private void handleBack() {
        if (leftNavHandler != null && leftNavHandler.isEnabled()) {
            leftNavHandler.onClick();
        } else {
            if (jsBridge != null)
                jsBridge.onBackPressed();
            if (webView == null || destroyed) {
                closeActivity();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeActivity();
                }
            }
        }
    }

    /**
     * Only the first back press (repeat count 0) in fullScreen is handled; it returns true to mark
     * the key as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && fullScreen) {
            handleBack();
            return true;
        }
        return false;
    }

    /**
     * The WebView is released first. PluginLauncher is released only after the last live instance
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
        if (--instanceCount <= 0) {
            PluginLauncher.getInstance().release();
            instanceCount = 0;
        }
    }

    /**
     * destroyed is set before teardown so later calls stop. The WebView is detached from its
     * parent before being destroyed.
     */
    private void releaseWebView() {
        destroyed = true;
        if (webView != null) {
            jsBridge.setDestroyed(true);
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_back) {
            Logger.w("WebViewFragment", StringResources.getString(R.string.houtuijiananle___));
            handleBack();
        } else if (id == R.id.tv_right1 || id == R.id.icon_right1) {
            rightNavHandler.onClick(0);
        } else if (id == R.id.tv_right2 || id == R.id.icon_right2) {
            rightNavHandler.onClick(1);
        } else if (id == R.id.tv_close) {
            // Closing posts the template event first, so subscribers hear about it even when the
            // activity stays open outside fullScreen.
            postTemplateEvent();
            closeActivity();
        }
    }

    /**
     * Posts the page URL's templateType query value (null when absent) on the same EventBus
     * channel that biz.util.eventChange uses; "...?templateType=3" posts fixed type "3".
     */
    private void postTemplateEvent() {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String templateType = uri.getQueryParameter("templateType");
            ParamTypedData data = new ParamTypedData();
            ParamTypedData.FixedTypeData fixedData = new ParamTypedData.FixedTypeData();
            fixedData.setFixedType(templateType);
            data.setData(fixedData);
            EventBus.getDefault().post(new JsNotifyHolder(data));
        }
    }

    /**
     * Carries extData to ScheduleDataManager when a draft schedule is fetched.
     */
    public static class VisitParams{
        public String extData;
    }

    /**
     * Runs after a location pick. Invalid JSON is only logged. A missing "from" reads as 0, so
     * only "from": 1 fetches the draft schedule.
     */
    public void openVisit() {
        if (!TextUtils.isEmpty(extData)) {
            JSONObject json = null;
            try {
                json =  new JSONObject(extData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null && (json.optInt("from") == 1)) {
                VisitParams params = new VisitParams();
                params.extData = extData;
                ScheduleDataManager.getInstance().fetchDraftSchedule(getActivity(), params);
            }
        }
    }

    /**
     * Last address from location updates; null until the first fix arrives.
     */
    public String getAddress(){
        return address;
    }

    public double getLongitude(){
        return longitude;
    }

    public double getLatitude(){
        return latitude;
    }
}
