/*
 * Models one tile of a work menu: a code, display name, icon resource, badge count and enabled
 * flag, plus the screen the tile opens. The code alone selects the action. onItemClick and
 * navigate(Fragment) both lead into navigate(Context), and loadIcon leads into applyIcon. Codes
 * are matched by exact string equality, with the constant on the left of equals, so a null or
 * unknown id reaches the final jingqingqidai toast instead of throwing.
 */
package com.talnodex.work.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.deprecated._customernew.activity.CustomerListActivity;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.location.attendance.AttendanceManageActivity;
import com.talnodex.location.attendance.config.AttendanceConfigRepository;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.navigation.MainFragmentLauncher;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.product.activity.ProductActivity;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.userdefined.notice.NoticeActivity;
import com.talnodex.userdefined.photomsgs.PhotoMsgsListActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.AgendaMainActivity;
import com.talnodex.visit.activity.VisitRouteListActivity;
import com.talnodex.work.ui.activity.MyProjectActivity;
import com.talnodex.work.ui.activity.WorkCustomerManageActivity;

/**
 * Plain mutable item. Nothing synchronizes its fields, and setters may change the id between two
 * calls to navigate.
 */
public class WorkItem {


    private static final String TAG = WorkItem.class.getSimpleName();
    private String id;
    private String name;
    /**
     * A drawable resource id that applyIcon passes straight to ImageView.setImageResource.
     */
    private int icon;
    /**
     * The badge count, returned by both getNum and getBadgeCount.
     */
    private int num;
    /**
     * Defaults to false, so a new item counts as disabled until setEnabled(true) is called.
     * isDisabled is always the negation of this flag.
     */
    private boolean enabled;
    /**
     * Menu codes that navigate compares against id. Some are M_ names and some are bare numbers,
     * and all are matched exactly, so case or padding differences fall through to the default
     * branch.
     */
    public static final String DIARY = "M_JOURNEL";
    public static final String CLOUD_DISK = "M_CLOUD";
    public static final String BUSINESS_TEL = "20006";
    public static final String CUSTOMER = "M_CUSTOMER";
    public static final String AGENDA = "M_SCHEDULE";
    public static final String WORK_SUM = "201";
    public static final String CUSTOMER_MANAGE = "20003";
    public static final String TAKE_PHOTO = "M_PHOTO_INFO";
    public static final String PRODUCT_SERVICE = "M_PRODUCT";
    public static final String NOTICE = "M_ANNOUNCEMENT";
    public static final String ATTENDANCE = "M_ATTENDANCE";
    public static final String BI_DA = "M_BIDA";
    public static final String VISIT_ROUTE = "M_VISIT_ROUTE";
    public static final String APPROVE = "M_APPROVAL";
    public static final String TEMPLATE_MANAGE = "M_TEMPLATE_MGT";
    public static final String ENTERPRISE_MANAGE = "M_ENT_MGT";
    public static final String PROJECT = "M_PROJECT";
    public static final String TARGET = "205";
    public static final String AGREEMENT = "204";


    /**
     * Leaves enabled false and the badge at 0.
     */
    public WorkItem(String id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Leaves every field at its default: null id and name, icon 0, disabled.
     */
    public WorkItem() {

    }

    public int getNum() {
        return this.num;
    }

    /**
     * Forwards the fragment's context as is. A fragment that is not attached has a null context.
     */
    public void navigate(Fragment fragment){
        this.navigate(fragment.getContext());
    }


    public void setBadgeCount(int num) {
        this.num = num;
    }

    public int getBadgeCount() {
        return num;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public String getCode() {
        return id;
    }

    /**
     * Click entry point with the same effect as navigate(fragment).
     */
    public void onItemClick(Fragment fragment) {
        navigate(fragment);
    }

    public void loadIcon(ImageView imageView) {
        applyIcon(imageView);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void applyIcon(ImageView imageView){
        imageView.setImageResource(this.getIcon());
    }


    /**
     * 触发跳转和相关逻辑
     */
    public void navigate(Context context){

        Logger.d(TAG, "alex--->workItem name = " + this.getName());

        // The id is compared against one constant per branch, and each constant is distinct, so
        // exactly one branch runs per call.
        if(TARGET.equals(this.getId())){

            // The goal and agreement lists are opened by route name through PageRouter, not by
            // activity class.
            PageRouter router = PageRouter.getInstance();
            Intent intent = router.createIntent(context,"com.talnodex.hqcrm.goal.list");
             context.startActivity(intent);
        }else if(AGREEMENT.equals(this.getId())){

            PageRouter router = PageRouter.getInstance();
            Intent intent = router.createIntent(context,"com.talnodex.hqcrm.agreement.list");
            context.startActivity(intent);
        }else if (PROJECT.equals(this.getId())){
            Intent intent = new Intent(context,MyProjectActivity.class);
            // The employee code from UserInfo.getUserInfo() goes in under the extra key
            // myproject_intent_empcode.
            intent.putExtra("myproject_intent_empcode", UserInfo.getUserInfo().getEmpCode());
            context.startActivity(intent);
        }else if(TEMPLATE_MANAGE.equals(this.getId())){
            // Template and enterprise management open an ApiUrls address in the plugin launcher
            // instead of starting an activity.
            String url = ApiUrls.templateManageUrl();
            PluginLauncher.launch(context, url);
        }else if(CUSTOMER_MANAGE.equals(this.getId())){
            Intent intent = new Intent(context,WorkCustomerManageActivity.class);
            context.startActivity(intent);
        }else if(ENTERPRISE_MANAGE.equals(this.getId())){
            String url = ApiUrls.enterpriseManageUrl();
            PluginLauncher.launch(context, url);
        }else if(PRODUCT_SERVICE.equals(this.getId())){
            Intent intent = new Intent();
            intent.setClass(context, ProductActivity.class);
            context.startActivity(intent);
        }else if(NOTICE.equals(this.getId())){
            Intent intent = new Intent(context,NoticeActivity.class);
            context.startActivity(intent);
        }else if(ATTENDANCE.equals(getId())) {
            // The flag is read at click time. When it is on, NAttendanceManageActivity opens;
            // otherwise AttendanceManageActivity opens.
            if(AttendanceConfigRepository.isAttendanceEnabled()) {
                Intent intent = new Intent(context, NAttendanceManageActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, AttendanceManageActivity.class);
                context.startActivity(intent);
            }
        }else if(APPROVE.equals(getId())) {
            Intent intent = new Intent(context, ApproveActivity.class);
            context.startActivity(intent);
        }else if(WORK_SUM.equals(getId())) {
        }else if(DIARY.equals(getId())) {
            context.startActivity(new Intent(context, DailyActivity.class));
        }else if(BUSINESS_TEL.equals(getId())){
            // The business phone and cloud disk codes show the same notice as unknown codes, using
            // the application context rather than the caller's.
            ToastUtils.showShortToast(SOSApplication.getAppContext(),StringResources.getString(R.string.jingqingqidai));
        }else if(CLOUD_DISK.equals(getId())) {
            ToastUtils.showShortToast(SOSApplication.getAppContext(),StringResources.getString(R.string.jingqingqidai));
        }else if(VISIT_ROUTE.equals(getId())) {
            Intent intent = new Intent(context, VisitRouteListActivity.class);
            context.startActivity(intent);
        }else if(CUSTOMER.equals(getId())){
            context.startActivity(new Intent(context, CustomerListActivity.class));
        }else if (AGENDA.equals(getId())){
            Intent intent = new Intent(context, AgendaMainActivity.class);
            context.startActivity(intent);
        } else if (TAKE_PHOTO.equals(getId())) {
            // The photo list needs a template. When TemplateManager has none, only a toast is
            // shown; otherwise the template's id goes in the templateId extra.
            ScheduleTemplate template = TemplateManager.getInstance().getPhotoTemplate();
            if (null == template) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.meizhaodaoxiangguanmoban),
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, PhotoMsgsListActivity.class);
                intent.putExtra("templateId", template.getTemplateId());
                context.startActivity(intent);
            }
        }else if(BI_DA.equals(getId())){
            // Opens the IM fragment and, when called from MainFragmentActivity, then finishes that
            // activity. Any other context stays open.
            MainFragmentLauncher.openIMFragment(context);
            if(context instanceof MainFragmentActivity){
                ((MainFragmentActivity)context).finish();
            }
        }else{
            //敬请期待
            ToastUtils.showShortToast(SOSApplication.getAppContext(),StringResources.getString(R.string.jingqingqidai));
        }
    }



}
