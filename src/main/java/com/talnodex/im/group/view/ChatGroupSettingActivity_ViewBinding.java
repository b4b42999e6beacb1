/*
 * Connects a ChatGroupSettingActivity to its layout. The constructor looks up each required view
 * by id, stores seven of them in the activity's fields, and sets twelve debouncing click listeners
 * that pass the clicked view to the matching activity method. unbind undoes both. Four ids serve
 * as both a field and a click target: the group info row and the quit, destroy and deliver
 * buttons. The view references kept here exist only so that unbind can remove those listeners
 * later.
 */
package com.talnodex.im.group.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ChatGroupSettingActivity_ViewBinding<T extends ChatGroupSettingActivity> implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to refuse a second call.
   */
  protected T target;

  private View viewLlSettingAhead;
  private View viewLlSettingBlockGroupmsg;
  private View viewLayGroupRecords;
  private View viewFlSettingGroupIcon;
  private View viewLayGroupNotice;
  private View viewLlSettingShowName;
  private View viewLayGroupFile;
  private View viewGroupInfoItem;
  private View viewLayAllGroupMember;
  private View viewQuit;
  private View viewDestroyGroup;
  private View viewDeliverGroup;

  /**
   * Every lookup searches under source. A missing id throws at once, with the quoted field or
   * method text in the message, instead of leaving a null field.
   */
  @UiThread
  public ChatGroupSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so changing the widget type in the
    // layout fails here instead of at first use.
    target.tv_all_size = Utils.findRequiredViewAsType(source, R.id.tv_grp_number_all, "field 'tv_all_size'", TextView.class);
    target.mGroupNameContainer = Utils.findRequiredViewAsType(source, R.id.group_info_item, "field 'mGroupNameContainer'", View.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_info_text_2, "field 'mGroupName'", TextView.class);
    target.mGroupOwnerManagerContainerView = Utils.findRequiredViewAsType(source, R.id.member_manager_layout, "field 'mGroupOwnerManagerContainerView'", View.class);
    target.mDeliverGroupView = Utils.findRequiredViewAsType(source, R.id.deliver_group, "field 'mDeliverGroupView'", Button.class);
    target.mDestoryGroupView = Utils.findRequiredViewAsType(source, R.id.destroy_group, "field 'mDestoryGroupView'", Button.class);
    target.mQuitGroupView = Utils.findRequiredViewAsType(source, R.id.quit, "field 'mQuitGroupView'", Button.class);
    // Each listener is a DebouncingOnClickListener. It ignores a further click that arrives before
    // its re-enable step has run on the main loop, so a quick double tap calls the method only
    // once.
    view = Utils.findRequiredView(source, R.id.ll_setting_ahead, "method 'changeTopStatus'");
    viewLlSettingAhead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed unchanged to the activity method.
        target.changeTopStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_block_groupmsg, "method 'switchBlockMsgNotifyStatus'");
    viewLlSettingBlockGroupmsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchBlockMsgNotifyStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_group_records, "method 'gotoSearchChatRecords'");
    viewLayGroupRecords = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSearchChatRecords(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_setting_group_icon, "method 'changeGroupIcon'");
    viewFlSettingGroupIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGroupIcon(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_group_notice, "method 'gotoGroupNoticeActivity'");
    viewLayGroupNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoGroupNoticeActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_show_name, "method 'swithGroupNameShowMode'");
    viewLlSettingShowName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swithGroupNameShowMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_group_file, "method 'openGroupFileActivity'");
    viewLayGroupFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGroupFileActivity(p0);
      }
    });
    // group_info_item was already bound to mGroupNameContainer; the same view also gets this click
    // handler.
    view = Utils.findRequiredView(source, R.id.group_info_item, "method 'changeGroupName'");
    viewGroupInfoItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGroupName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_all_group_member, "method 'gotoAllMembersPage'");
    viewLayAllGroupMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAllMembersPage(p0);
      }
    });
    // The quit, destroy_group and deliver_group buttons likewise serve both as the fields set
    // above and as click targets.
    view = Utils.findRequiredView(source, R.id.quit, "method 'quitGroup'");
    viewQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quitGroup(p0);
      }
    });
    // destoryGroup and swithGroupNameShowMode are called with exactly these spellings, so renaming
    // them in the activity breaks this binding.
    view = Utils.findRequiredView(source, R.id.destroy_group, "method 'destoryGroup'");
    viewDestroyGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.destoryGroup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deliver_group, "method 'deliverGroupOwner'");
    viewDeliverGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deliverGroupOwner(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null only at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields lets the activity drop its references to the views.
    target.tv_all_size = null;
    target.mGroupNameContainer = null;
    target.mGroupName = null;
    target.mGroupOwnerManagerContainerView = null;
    target.mDeliverGroupView = null;
    target.mDestoryGroupView = null;
    target.mQuitGroupView = null;
    // Removing each listener breaks the link from the view back to target that the anonymous
    // listener holds.
    viewLlSettingAhead.setOnClickListener(null);
    viewLlSettingAhead = null;
    viewLlSettingBlockGroupmsg.setOnClickListener(null);
    viewLlSettingBlockGroupmsg = null;
    viewLayGroupRecords.setOnClickListener(null);
    viewLayGroupRecords = null;
    viewFlSettingGroupIcon.setOnClickListener(null);
    viewFlSettingGroupIcon = null;
    viewLayGroupNotice.setOnClickListener(null);
    viewLayGroupNotice = null;
    viewLlSettingShowName.setOnClickListener(null);
    viewLlSettingShowName = null;
    viewLayGroupFile.setOnClickListener(null);
    viewLayGroupFile = null;
    viewGroupInfoItem.setOnClickListener(null);
    viewGroupInfoItem = null;
    viewLayAllGroupMember.setOnClickListener(null);
    viewLayAllGroupMember = null;
    viewQuit.setOnClickListener(null);
    viewQuit = null;
    viewDestroyGroup.setOnClickListener(null);
    viewDestroyGroup = null;
    viewDeliverGroup.setOnClickListener(null);
    viewDeliverGroup = null;

    // Set to null last, so the check above still finds target during this call.
    this.target = null;
  }
}
