/*
 * Fills the view fields of a VisitDetailActivity from its root view in a single constructor pass,
 * and sets every one of them back to null in unbind. The activity is held only in target, which
 * unbind also clears, and a second unbind throws. No click listeners are attached here; this class
 * only finds views and stores them.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;

public class VisitDetailActivity_ViewBinding<T extends VisitDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null once unbind has run, which is how a
   * repeated call is detected.
   */
  protected T target;

  /**
   * Runs on the main thread once the layout is in place. Every lookup below throws if source holds
   * no view with the given id or the view is not of the requested type, naming the field in the
   * message, so one missing or changed view stops the whole binding.
   */
  @UiThread
  public VisitDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Top bar. ivTopRightText is an ImageView found under the top_right_img id.
    target.tvTopLeftText = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'tvTopLeftText'", TextView.class);
    target.ivTopRightText = Utils.findRequiredViewAsType(source, R.id.top_right_img, "field 'ivTopRightText'", ImageView.class);
    target.tvTopActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'tvTopActivityName'", TextView.class);
    // Content frame and detail header. These views are fetched as FrameLayout, RelativeLayout,
    // ImageView and TextView, so changing any of their types in the layout makes this step throw.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.ws_content_frame, "field 'flContainer'", FrameLayout.class);
    target.rlDetailTop = Utils.findRequiredViewAsType(source, R.id.detail_top, "field 'rlDetailTop'", RelativeLayout.class);
    target.ivDetailTitleTag = Utils.findRequiredViewAsType(source, R.id.detail_title_tag, "field 'ivDetailTitleTag'", ImageView.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.detail_title, "field 'tvDetailTitle'", TextView.class);
    target.tvDetailRepeat = Utils.findRequiredViewAsType(source, R.id.detail_repeat, "field 'tvDetailRepeat'", TextView.class);
    target.tvDetailTime = Utils.findRequiredViewAsType(source, R.id.detail_time, "field 'tvDetailTime'", TextView.class);
    // tvDetailDesc must be a ClickableLinksTextView, not just a TextView, or the type check
    // throws.
    target.tvDetailDesc = Utils.findRequiredViewAsType(source, R.id.detail_titledesc, "field 'tvDetailDesc'", ClickableLinksTextView.class);
    target.tvDetailComp = Utils.findRequiredViewAsType(source, R.id.detail_comp, "field 'tvDetailComp'", TextView.class);
    target.llDetailEmp = Utils.findRequiredViewAsType(source, R.id.detail_emp, "field 'llDetailEmp'", LinearLayout.class);
    target.llVisitNotStart = Utils.findRequiredViewAsType(source, R.id.ll_visit_not_start, "field 'llVisitNotStart'", LinearLayout.class);
    target.tvExecutors = Utils.findRequiredViewAsType(source, R.id.detail_executors, "field 'tvExecutors'", TextView.class);
    target.tvRouteName = Utils.findRequiredViewAsType(source, R.id.detail_route_name, "field 'tvRouteName'", TextView.class);
    // lvHistories is a ListView and rvAttachment below is a RecyclerView; binding only finds them
    // and sets no adapter.
    target.llVisitRecord = Utils.findRequiredViewAsType(source, R.id.ll_visit_record, "field 'llVisitRecord'", LinearLayout.class);
    target.lvHistories = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'lvHistories'", ListView.class);
    target.llDetailAddress = Utils.findRequiredViewAsType(source, R.id.detail_address, "field 'llDetailAddress'", LinearLayout.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.llAttachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'llAttachment'", LinearLayout.class);
    target.tvAttachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tvAttachment'", TextView.class);
    target.rvAttachment = Utils.findRequiredViewAsType(source, R.id.rv_attachment, "field 'rvAttachment'", RecyclerView.class);
    // The detail_project, detail_crmproject and detail_customer rows are fetched as
    // RelativeLayout, followed by four text views.
    target.llDetailBottom = Utils.findRequiredViewAsType(source, R.id.detail_bottom, "field 'llDetailBottom'", LinearLayout.class);
    target.rlDetailProject = Utils.findRequiredViewAsType(source, R.id.detail_project, "field 'rlDetailProject'", RelativeLayout.class);
    target.rlDetailCrmProject = Utils.findRequiredViewAsType(source, R.id.detail_crmproject, "field 'rlDetailCrmProject'", RelativeLayout.class);
    target.rlDetailCustomer = Utils.findRequiredViewAsType(source, R.id.detail_customer, "field 'rlDetailCustomer'", RelativeLayout.class);
    target.tvProject = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tvProject'", TextView.class);
    target.tvRelationCrmPro = Utils.findRequiredViewAsType(source, R.id.tv_relation_crm_project, "field 'tvRelationCrmPro'", TextView.class);
    target.tvRelationPro = Utils.findRequiredViewAsType(source, R.id.tv_relation_pro, "field 'tvRelationPro'", TextView.class);
    target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tvCustomer'", TextView.class);
    // Operation area: llDetailOper1 with the ok and cancel texts, then flDetailOper, then llOper2
    // with its own text, and the loading image.
    target.llDetailOper1 = Utils.findRequiredViewAsType(source, R.id.ll_detail_oper1, "field 'llDetailOper1'", LinearLayout.class);
    target.tvOperOk = Utils.findRequiredViewAsType(source, R.id.tv_oper_ok, "field 'tvOperOk'", TextView.class);
    target.tvOperCancel = Utils.findRequiredViewAsType(source, R.id.tv_oper_cancel, "field 'tvOperCancel'", TextView.class);
    target.flDetailOper = Utils.findRequiredViewAsType(source, R.id.fl_detail_oper, "field 'flDetailOper'", FrameLayout.class);
    target.llOper2 = Utils.findRequiredViewAsType(source, R.id.ll_oper2, "field 'llOper2'", LinearLayout.class);
    target.tvDetailOper2 = Utils.findRequiredViewAsType(source, R.id.tv_detail_oper2, "field 'tvDetailOper2'", TextView.class);
    target.ivOperLoading = Utils.findRequiredViewAsType(source, R.id.iv_oper_loading, "field 'ivOperLoading'", ImageView.class);
    // svScroll is found under the svDetailScroll id. The four line views are requested as plain
    // View, so any view type satisfies them.
    target.svScroll = Utils.findRequiredViewAsType(source, R.id.svDetailScroll, "field 'svScroll'", ScrollView.class);
    target.vLine0 = Utils.findRequiredViewAsType(source, R.id.v_line_0, "field 'vLine0'", View.class);
    target.vLine1 = Utils.findRequiredViewAsType(source, R.id.v_line_1, "field 'vLine1'", View.class);
    target.vLine2 = Utils.findRequiredViewAsType(source, R.id.v_line_2, "field 'vLine2'", View.class);
    target.vLineBelowCrmProject = Utils.findRequiredViewAsType(source, R.id.v_line_below_crmproject, "field 'vLineBelowCrmProject'", View.class);
    // These three fields are bound to ids that start with iv_, yet each must still be a TextView.
    target.tvEndVisit = Utils.findRequiredViewAsType(source, R.id.tv_end_visit, "field 'tvEndVisit'", TextView.class);
    target.tvVisitTimeCounter = Utils.findRequiredViewAsType(source, R.id.iv_time_counter, "field 'tvVisitTimeCounter'", TextView.class);
    target.tvVisitLocStartDetail = Utils.findRequiredViewAsType(source, R.id.iv_start_location, "field 'tvVisitLocStartDetail'", TextView.class);
    target.tvVisitLocEndDetail = Utils.findRequiredViewAsType(source, R.id.iv_end_location, "field 'tvVisitLocEndDetail'", TextView.class);
    target.llVisitLocTime = Utils.findRequiredViewAsType(source, R.id.ll_visit_loc_time, "field 'llVisitLocTime'", LinearLayout.class);
    target.ivAddress = Utils.findRequiredViewAsType(source, R.id.iv_address, "field 'ivAddress'", ImageView.class);
    // The only lookup that uses a literal integer instead of an R.id name. It succeeds only while
    // that number equals the id of a view inside source.
    target.vH5Loading = Utils.findRequiredViewAsType(source, 2131624250, "field 'vH5Loading'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The same once-only rule as in the other bindings: after the first unbind, target is null and
    // this throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears each field in the order the constructor set it. A field added to the constructor
    // needs its own null line here too, or the activity keeps that view.
    target.tvTopLeftText = null;
    target.ivTopRightText = null;
    target.tvTopActivityName = null;
    target.flContainer = null;
    target.rlDetailTop = null;
    target.ivDetailTitleTag = null;
    target.tvDetailTitle = null;
    target.tvDetailRepeat = null;
    target.tvDetailTime = null;
    target.tvDetailDesc = null;
    target.tvDetailComp = null;
    target.llDetailEmp = null;
    target.llVisitNotStart = null;
    target.tvExecutors = null;
    target.tvRouteName = null;
    target.llVisitRecord = null;
    target.lvHistories = null;
    target.llDetailAddress = null;
    target.tvPlace = null;
    target.llAttachment = null;
    target.tvAttachment = null;
    target.rvAttachment = null;
    target.llDetailBottom = null;
    target.rlDetailProject = null;
    target.rlDetailCrmProject = null;
    target.rlDetailCustomer = null;
    target.tvProject = null;
    target.tvRelationCrmPro = null;
    target.tvRelationPro = null;
    target.tvCustomer = null;
    target.llDetailOper1 = null;
    target.tvOperOk = null;
    target.tvOperCancel = null;
    target.flDetailOper = null;
    target.llOper2 = null;
    target.tvDetailOper2 = null;
    target.ivOperLoading = null;
    target.svScroll = null;
    target.vLine0 = null;
    target.vLine1 = null;
    target.vLine2 = null;
    target.vLineBelowCrmProject = null;
    target.tvEndVisit = null;
    target.tvVisitTimeCounter = null;
    target.tvVisitLocStartDetail = null;
    target.tvVisitLocEndDetail = null;
    target.llVisitLocTime = null;
    target.ivAddress = null;
    target.vH5Loading = null;

    // Clearing target last makes any later unbind fail at the guard above.
    this.target = null;
  }
}
