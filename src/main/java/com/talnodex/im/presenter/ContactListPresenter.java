/*
 * Loads, searches and filters ContactItem lists through ContactListBuilder. Each list query runs
 * as its own cached-pool task and hands its result to the ContactDataListener on that pool thread,
 * not the main thread. searchEmployees is the exception: it runs on the caller's thread and
 * returns its result. It keeps only employees found locally whose code passes
 * DepartmentUtil.canAccess.
 */
package com.talnodex.im.presenter;

import android.content.Context;

import com.talnodex.base.ThreadPools;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.helper.ImContactHelper;
import com.talnodex.im.model.ContactListBuilder;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.im.view.ContactDataListener;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.report.ReportSearchAllEmpActivity;
import com.talnodex.report.model.ReportEmployeeItem;

import java.util.ArrayList;
import java.util.List;

public class ContactListPresenter {

    private ContactDataListener view;
    private ContactListBuilder model;
    private Context context;

    public ContactListPresenter(Context cxt, ContactDataListener view) {
        this.context = cxt;
        this.view = view;
        initModel();
    }

    private void initModel() {
        model = new ContactListBuilder(context);
    }

    /**
     * filterByKeyword, searchContacts and loadContacts all deliver through onContactsLoaded, and
     * each runs as a separate task. If more than one runs at once, results can arrive in any
     * order, and the view cannot tell which request a result answers.
     */
    public void filterByKeyword(final String keyword) {
        if (model != null) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<ContactItem> contacts = model.getGroupContacts(keyword);
                    if (view != null) {
                        view.onContactsLoaded(contacts);
                    }
                }
            });
        }
    }

    public void searchContacts(final boolean self, final int code, final String filter, final String handledCodes) {
        if (model != null) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<ContactItem> contacts = model.getContactsByType(self, code, filter, handledCodes);
                    if (view != null) {
                        view.onContactsLoaded(contacts);
                    }
                }
            });
        }
    }

    public void loadContacts() {
        loadContacts(false);
    }

    /**
     * hasSelf picks getSortedContacts instead of getAllContacts. Either result passes through
     * ImContactHelper.filterUsefulContacts before delivery.
     */
    public void loadContacts(final boolean hasSelf) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                List<ContactItem> contacts = hasSelf ? model.getSortedContacts() : model.getAllContacts();
                List<ContactItem> usefulContacts = ImContactHelper.getInstance().filterUsefulContacts(contacts);
                if (view != null) {
                    view.onContactsLoaded(usefulContacts);
                }
            }
        });
    }

    /**
     * Results go to onContactsUpdated rather than onContactsLoaded, so the view can tell a
     * refinement of a given list from a fresh load.
     */
    public void filterContacts(final String keyword, final List<ContactItem> contacts) {
        if (model != null) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<ContactItem> filtered = model.filterContacts(keyword, contacts);
                    if (view != null) {
                        view.onContactsUpdated(filtered);
                    }
                }
            });
        }
    }

    /**
     * Returns null only when model is null and an empty list when the builder yields nothing;
     * otherwise it returns a new filtered list. An item is dropped if its login id has no local
     * employee or fails canAccess. Example: of three items, one unknown locally and one denied, a
     * single item is returned.
     */
    public List<ReportEmployeeItem> searchEmployees(List<ContactItem> contacts, String employeeNamePrefix, ReportSearchAllEmpActivity activity) {
        //编辑员工名称搜索结果列表
        if (model == null) return null;
        List<ReportEmployeeItem> items = model.buildReportItems(contacts, employeeNamePrefix, activity);
		/*根据权限最小化原则，只显示有权访问的数据*/
        if (items != null && items.size() > 0) {
            List<ReportEmployeeItem> filterItems = new ArrayList<>();
            for (ReportEmployeeItem item : items) {
                String loginId = item.getLoginId();
                // One local lookup per item, by login id, so the cost grows with the number of
                // results.
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID,loginId);
                if (employee == null) {
                    continue;
                }
                if (DepartmentUtil.canAccess(employee.getCode())){
                    filterItems.add(item);
                }
            }
            return filterItems;
        } else {
            return new ArrayList<>();
        }
    }

}
