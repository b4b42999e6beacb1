/*
 * Builds the lists of work menu entries for three sections, each entry carrying an id, a localized
 * name and an icon resource. The main and customer lists add an entry only when the authority
 * manager grants the matching permission, and the entry id is that same permission string; the
 * "me" list has no checks and always holds the same entries. List order follows the order of the
 * checks, so moving a block moves the menu item. One lazily created instance is shared, while
 * every call builds a new list, so callers may change the returned list freely.
 */
package com.talnodex.work.logic;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.work.model.WorkItem;

import java.util.ArrayList;
import java.util.List;

public class WorkMenuProvider {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating separate instances.
     */
    private static WorkMenuProvider instance;

    /**
     * Private, so getInstance is the only way to obtain the provider.
     */
    private WorkMenuProvider() {
    }

    public static synchronized WorkMenuProvider getInstance() {
        if (instance == null) {
            instance = new WorkMenuProvider();
        }
        return instance;
    }

    /**
     * Returns up to seven entries in this order: project, product, announcement, attendance,
     * approval, journal, visit route. A user holding none of these permissions gets an empty list,
     * not null.
     */
    public List<WorkItem> getMainEntries() {
        List<WorkItem> list = new ArrayList<WorkItem>();

        // 1 项目
        WorkItem project = new WorkItem();
        // The project item is created before the check but added only inside it, so without the
        // permission it never reaches the list.
        if (AuthorityManager.getInstance().isAuthorized("M_PROJECT")) {
            project.setId("M_PROJECT");
            project.setName(StringResources.getString(R.string.xiangmu));
            project.setIcon(R.drawable.new_work_project_btn);
            list.add(project);
        }

        // 2 产品
        if (AuthorityManager.getInstance().isAuthorized("M_PRODUCT")) {
            WorkItem product = new WorkItem();
            product.setId("M_PRODUCT");
            product.setName(StringResources.getString(R.string.chanpin));
            product.setIcon(R.drawable.new_work_my_product_icon);
            list.add(product);
        }

        // 4 公告
        if (AuthorityManager.getInstance().isAuthorized("M_ANNOUNCEMENT")) {
            WorkItem notice = new WorkItem();
            notice.setId("M_ANNOUNCEMENT");
            notice.setName(StringResources.getString(R.string.gonggao));
            notice.setIcon(R.drawable.new_work_new_notice_btn);
            list.add(notice);
        }

        // 5考勤
        if (AuthorityManager.getInstance().isAuthorized("M_ATTENDANCE")) {
            WorkItem approve = new WorkItem();
            approve = new WorkItem();
            approve.setId("M_ATTENDANCE");
            approve.setName(StringResources.getString(R.string.kaoqin));
            approve.setIcon(R.drawable.new_work_new_attendance_btn);
            list.add(approve);
        }

        // 6审批
        if (AuthorityManager.getInstance().isAuthorized("M_APPROVAL")) {
            WorkItem approval = new WorkItem();
            approval.setId("M_APPROVAL");
            approval.setName(StringResources.getString(R.string.shenpi));
            approval.setIcon(R.drawable.new_work_new_approve_btn);
            list.add(approval);
        }

        // 7日志
        if (AuthorityManager.getInstance().isAuthorized("M_JOURNEL")) {
            WorkItem daily = new WorkItem();
            daily.setId("M_JOURNEL");
            daily.setName(StringResources.getString(R.string.rizhi));
            daily.setIcon(R.drawable.new_work_new_work_daily_btn);
            list.add(daily);
        }

        // 8拜访路线
        if (AuthorityManager.getInstance().isAuthorized("M_VISIT_ROUTE")) {
            WorkItem route = new WorkItem();
            route.setId("M_VISIT_ROUTE");
            route.setName(StringResources.getString(R.string.baifangxianlu));
            route.setIcon(R.drawable.new_work_new_visit_route_btn);
            list.add(route);
        }
        return list;
    }

    /**
     * Customer section with up to seven entries: customer, visit plan, photo info, announcement,
     * attendance, approval, journal, each gated on its own permission. Announcement, attendance,
     * approval and journal use the same ids, names and icons as in the main list, so one
     * permission can show the same entry in both sections.
     */
    public List<WorkItem> getCustomerEntries() {
        List<WorkItem> list = new ArrayList<WorkItem>();

        if (AuthorityManager.getInstance().isAuthorized("M_CUSTOMER")) {
            WorkItem customer = new WorkItem();
            customer.setId("M_CUSTOMER");
            customer.setName(StringResources.getString(R.string.kehu));
            customer.setIcon(R.drawable.new_work_customer);
            list.add(customer);
        }

        if (AuthorityManager.getInstance().isAuthorized("M_SCHEDULE")) {
            WorkItem plan = new WorkItem();
            plan.setId("M_SCHEDULE");
            plan.setName(StringResources.getString(R.string.baifangjihua));
            plan.setIcon(R.drawable.new_work_schedule);
            list.add(plan);
        }

        // 拍照信息
        if (AuthorityManager.getInstance().isAuthorized("M_PHOTO_INFO")) {
            WorkItem photoInfo = new WorkItem();
            photoInfo.setId("M_PHOTO_INFO");
            photoInfo.setName(StringResources.getString(R.string.paizhaoxinxi));
            photoInfo.setIcon(R.drawable.new_my_jobs_photoinformation);
            list.add(photoInfo);
        }

        // Name is set before the id here, unlike the other blocks; the resulting item is the same.
        if (AuthorityManager.getInstance().isAuthorized("M_ANNOUNCEMENT")) {
            WorkItem notice = new WorkItem();
            notice.setName(StringResources.getString(R.string.gonggao));
            notice.setId("M_ANNOUNCEMENT");
            notice.setIcon(R.drawable.new_work_new_notice_btn);
            list.add(notice);
        }

        if (AuthorityManager.getInstance().isAuthorized("M_ATTENDANCE")) {
            WorkItem approve = new WorkItem();
            approve.setId("M_ATTENDANCE");
            approve.setName(StringResources.getString(R.string.kaoqin));
            approve.setIcon(R.drawable.new_work_new_attendance_btn);
            list.add(approve);
        }


        if (AuthorityManager.getInstance().isAuthorized("M_APPROVAL")) {
            WorkItem approval = new WorkItem();
            approval.setId("M_APPROVAL");
            approval.setName(StringResources.getString(R.string.shenpi));
            approval.setIcon(R.drawable.new_work_new_approve_btn);
            list.add(approval);
        }

        // 7日志
        if (AuthorityManager.getInstance().isAuthorized("M_JOURNEL")) {
            WorkItem daily = new WorkItem();
            daily.setId("M_JOURNEL");
            daily.setName(StringResources.getString(R.string.rizhi));
            daily.setIcon(R.drawable.new_work_new_work_daily_btn);
            list.add(daily);
        }
        return list;
    }

    /**
     * Always returns the same ten entries with no authority checks, using the me_icon drawables
     * instead of the main list's icons. Three ids ("205", "204", "20006") are numeric strings
     * rather than permission names, so code that dispatches on the id must accept both forms.
     */
    public List<WorkItem> getMeEntries() {
        List<WorkItem> form_list = new ArrayList<WorkItem>();

        // One variable is reused, but a new WorkItem is assigned before each entry, so every list
        // element is a separate object.
        WorkItem itemPro;

        itemPro = new WorkItem();
        itemPro.setName(StringResources.getString(R.string.gonggao));
        itemPro.setId("M_ANNOUNCEMENT");
        itemPro.setIcon(R.drawable.me_icon_notice);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("M_PRODUCT");
        itemPro.setName(StringResources.getString(R.string.chanpin));
        itemPro.setIcon(R.drawable.me_icon_product);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("205");
        itemPro.setName(StringResources.getString(R.string.target));
        itemPro.setIcon(R.drawable.me_icon_goal);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("M_JOURNEL");
        itemPro.setName(StringResources.getString(R.string.rizhi));
        itemPro.setIcon(R.drawable.me_icon_log);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("M_APPROVAL");
        itemPro.setName(StringResources.getString(R.string.shenpi));
        itemPro.setIcon(R.drawable.me_icon_approval);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("204");
        itemPro.setName(StringResources.getString(R.string.agreement));
        itemPro.setIcon(R.drawable.me_icon_contract);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        // Same id as the main list's project entry but a different name resource.
        itemPro.setId("M_PROJECT");
        itemPro.setName(StringResources.getString(R.string.neibuxiangmu));
        itemPro.setIcon(R.drawable.me_icon_project);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("M_ATTENDANCE");
        itemPro.setName(StringResources.getString(R.string.kaoqin));
        itemPro.setIcon(R.drawable.me_icon_attendance);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("20006");
        itemPro.setName(StringResources.getString(R.string.shangwudianhua));
        itemPro.setIcon(R.drawable.me_icon_phone);
        form_list.add(itemPro);

        itemPro = new WorkItem();
        itemPro.setId("M_CLOUD");
        itemPro.setName(StringResources.getString(R.string.yunpan));
        itemPro.setIcon(R.drawable.me_icon_cloud);
        // The cloud entry is the only one whose enabled flag is set here; all others keep whatever
        // default WorkItem gives them.
        itemPro.setEnabled(true);
        form_list.add(itemPro);

        return form_list;
    }

}
