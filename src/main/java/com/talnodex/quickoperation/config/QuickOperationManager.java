/*
 * Keeps the user's chosen quick-operation shortcuts, persisted in preferences as type codes, and
 * builds the item catalogs they are picked from. saveOperations writes the chosen types joined by
 * "==" plus a format tag. getOperations parses that string back and maps each code onto a fresh
 * item from buildAllOperations, falling back to buildBaseOperations when nothing usable is stored.
 * Which items exist depends on FeatureSwitch: the basic edition hides the task, training and
 * meeting entries, and the CRM project entry needs its own switch. getScheduleOperations is a
 * separate fixed menu that reads no stored selection.
 */
package com.talnodex.quickoperation.config;

import android.text.TextUtils;
import android.util.Log;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.helper.VisitPrefs;

import java.util.ArrayList;
import java.util.List;

public class QuickOperationManager {
    private static final String TAG = QuickOperationManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile QuickOperationManager mInstance;

    /**
     * Preference key holding the selection; for example, types 1001, 1003 and 1004 are stored as
     * "1001==1003==1004".
     */
    private static final String PREF_QUICK_OPERATION = "quick_operation";
    private static final String PREF_QUICK_OPERATION_VERSION_KEY = "QUICK_OPERATION_VERSION";
    /**
     * Written on every save; getOperations reads it with this same value as the default, and
     * isVersionValid accepts any value.
     */
    private static final String PREF_QUICK_OPERATION_VERSION_VALUE = "v1";
    private static final String PREF_ITEM_SEPARATOR = "==";

    /**
     * These type codes are what gets persisted, so changing a value orphans selections already
     * saved under the old one.
     */
    public static final int TYPE_XINJIANBAIFANG = 1001;
    public static final int TYPE_XINJIANRENWU = 1002;
    public static final int TYPE_XINJIANKEHU = 1003;
    public static final int TYPE_KAOQINDAKA = 1004;
    public static final int TYPE_FAQISHENPI = 1005;
    public static final int TYPE_FAQIRIBAO = 1006;
    public static final int TYPE_CHAZHAOKEHU = 1007;
    public static final int TYPE_CHAZHAOTONGSHI = 1008;
    public static final int TYPE_FAQILIAOTIAN = 1009;
    public static final int TYPE_XINJIANPEIXUN = 1010;
    public static final int TYPE_XINJIANHUIYI = 1011;
    public static final int TYPE_XINJIANCRMPROJECT = 1012;
    public static final int TYPE_BAIFANGXIANLU = 1013;


    private QuickOperationManager() {
    }

    public static QuickOperationManager getInstance() {
        if (mInstance == null) {
            synchronized (QuickOperationManager.class) {
                if (mInstance == null) {
                    mInstance = new QuickOperationManager();
                }
            }
        }

        return mInstance;
    }

    private boolean isVersionValid(String version) {
        // 暂不校验版本号，总是视为有效
        return true;
    }

    public void saveOperations(List<QuickOperationItem> list) {
        // A null or empty list writes nothing, so the earlier selection stays stored and an empty
        // selection cannot be saved.
        if (list != null && list.size() > 0) {
            PreferenceUtil.putString(PREF_QUICK_OPERATION_VERSION_KEY, PREF_QUICK_OPERATION_VERSION_VALUE);

            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = list.size(); i < size; i++) {
                if (i > 0) {
                    sb.append(PREF_ITEM_SEPARATOR);
                }
                // Only the type code is stored; title, icon and code are rebuilt from the catalog
                // on load.
                sb.append(list.get(i).getType());
            }
            PreferenceUtil.putString(PREF_QUICK_OPERATION, sb.toString());
        }
    }

    public List<QuickOperationItem> getOperations() {
        List<QuickOperationItem> retList;
        List<QuickOperationItem> sampleList = new ArrayList<QuickOperationItem>();

        // Empty when nothing was ever saved, which leads to the default list below.
        String preString = PreferenceUtil.getString(PREF_QUICK_OPERATION, "");
        String version = PreferenceUtil.getString(PREF_QUICK_OPERATION_VERSION_KEY, PREF_QUICK_OPERATION_VERSION_VALUE);

        if (!TextUtils.isEmpty(preString) && isVersionValid(version)) {
            // Each token is matched against the current catalog. Unknown codes, such as the CRM
            // project code after that switch is turned off, are dropped, and a repeated code adds
            // the same item twice.
            String[] array = preString.split(PREF_ITEM_SEPARATOR);
            List<QuickOperationItem> allItems = buildAllOperations();
            if (array != null) {
                for (String id : array) {
                    for (QuickOperationItem item : allItems) {
                        // Tokens are expected to be decimal integers, as saveOperations writes
                        // them.
                        if (item.getType() == Integer.valueOf(id)) {
                            sampleList.add(item);
                            break;
                        }
                    }
                }
            }
        }

        // If no stored code matched anything, the result is the same as having no saved selection.
        if (sampleList != null && sampleList.size() != 0) {
            // The basic-edition filter copies into a new list; other editions get sampleList
            // itself.
            if (FeatureSwitch.isBasicEdition()) {
                retList = new ArrayList<QuickOperationItem>();
                for (QuickOperationItem item : sampleList) {
                    int id = item.getType();

                    switch (id) {
                        case TYPE_XINJIANRENWU:
                        case TYPE_XINJIANHUIYI:
                        case TYPE_XINJIANPEIXUN:
                            // 此版本下新建培训，新建会议，新建任务不显示出来
                            break;

                        default:
                            retList.add(item);
                    }
                }
            } else {
                retList = sampleList;
            }
        } else {
            Log.w(TAG, StringResources.getString(R.string.weiduqudaokuaijiecaozuopeizhi));
            // The default selection is the whole base catalog: 8 items in the basic edition, 9
            // otherwise.
            retList = buildBaseOperations();
        }


        return retList;
    }

    /**
     * Items from buildAllOperations that are not in the current selection, kept in catalog order.
     */
    public List<QuickOperationItem> getUnselectedOperations() {
        List<QuickOperationItem> allList = buildAllOperations();
        List<QuickOperationItem> selectedList = getOperations();

        for (QuickOperationItem item : selectedList) {
            // remove relies on QuickOperationItem.equals, since the selected items are separate
            // instances created by another buildAllOperations call inside getOperations.
            allList.remove(item);
        }

        return allList;
    }

    /**
     * Full catalog the selection is drawn from: the base items, then training and meeting outside
     * the basic edition, then the CRM project item when that switch is on, so up to 12 items.
     */
    private List<QuickOperationItem> buildAllOperations() {
        List<QuickOperationItem> list = new ArrayList<QuickOperationItem>();
        list.addAll(buildBaseOperations());

        // Because this check is nested, the CRM project item is only offered outside the basic
        // edition.
        if (!FeatureSwitch.isBasicEdition()) {
            QuickOperationItem peixunItem = new QuickOperationItem();
            peixunItem.setTitle(StringResources.getString(R.string.xinzengpeixun));
            peixunItem.setIconResId(R.drawable.quick_operation_new_peixun);
            peixunItem.setType(TYPE_XINJIANPEIXUN);
            peixunItem.setCode("xzpx");

            QuickOperationItem huiyiItem = new QuickOperationItem();
            huiyiItem.setTitle(StringResources.getString(R.string.xinzenghuiyi));
            huiyiItem.setIconResId(R.drawable.quick_operation_new_huiyi);
            huiyiItem.setType(TYPE_XINJIANHUIYI);
            huiyiItem.setCode("xzhy");

            list.add(peixunItem);
            list.add(huiyiItem);

            if (FeatureSwitch.isCrmProjectEnabled()) {
                QuickOperationItem projectItem = new QuickOperationItem();
                projectItem.setTitle(StringResources.getString(R.string.new_project));
                projectItem.setIconResId(R.drawable.quick_operation_crmproject);
                projectItem.setType(TYPE_XINJIANCRMPROJECT);
                projectItem.setCode("xzcrmxm");

                list.add(projectItem);
            }
        }

        return list;
    }

    /**
     * Builds fresh item objects on each call, so changing them does not affect later lists.
     */
    private List<QuickOperationItem> buildBaseOperations() {
        List<QuickOperationItem> list = new ArrayList<QuickOperationItem>();

        QuickOperationItem item1 = new QuickOperationItem();
        item1.setTitle(StringResources.getString(R.string.xinzengbaifang));
        item1.setIconResId(R.drawable.quick_operation_temp_visit);
        item1.setType(TYPE_XINJIANBAIFANG);
        item1.setCode("lsbf");

        QuickOperationItem item2 = new QuickOperationItem();
        item2.setTitle(StringResources.getString(R.string.xinzengrenwu));
        item2.setIconResId(R.drawable.quick_operation_new_task);
        item2.setType(TYPE_XINJIANRENWU);
        item2.setCode("xzrw");

        QuickOperationItem item3 = new QuickOperationItem();
        item3.setTitle(StringResources.getString(R.string.xinzengkehu));
        item3.setIconResId(R.drawable.quick_operation_new_customer);
        item3.setType(TYPE_XINJIANKEHU);
        item3.setCode("xzkh");

        QuickOperationItem item4 = new QuickOperationItem();
        item4.setTitle(StringResources.getString(R.string.kaoqindaka));
        item4.setIconResId(R.drawable.quick_operation_kaoqin);
        item4.setType(TYPE_KAOQINDAKA);
        item4.setCode("kqdk");

        QuickOperationItem item5 = new QuickOperationItem();
        item5.setTitle(StringResources.getString(R.string.faqishenpi));
        item5.setIconResId(R.drawable.quick_operation_shenpi);
        item5.setType(TYPE_FAQISHENPI);
        item5.setCode("fqsp");

        QuickOperationItem item6 = new QuickOperationItem();
        item6.setTitle(StringResources.getString(R.string.faqiribao));
        item6.setIconResId(R.drawable.quick_operation_work_daily);
        item6.setType(TYPE_FAQIRIBAO);
        item6.setCode("fqrb");

        QuickOperationItem item7 = new QuickOperationItem();
        item7.setTitle(StringResources.getString(R.string.chazhaokehu));
        item7.setIconResId(R.drawable.quick_operation_find_customer);
        item7.setType(TYPE_CHAZHAOKEHU);
        item7.setCode("czkh");

        QuickOperationItem item8 = new QuickOperationItem();
        item8.setTitle(StringResources.getString(R.string.chazhaotongshi));
        item8.setIconResId(R.drawable.quick_operation_colleague);
        item8.setType(TYPE_CHAZHAOTONGSHI);
        item8.setCode("czts");

        QuickOperationItem item9 = new QuickOperationItem();
        item9.setTitle(StringResources.getString(R.string.faqiliaotian));
        item9.setIconResId(R.drawable.quick_operation_chat);
        item9.setType(TYPE_FAQILIAOTIAN);
        item9.setCode("fqlt");

        // The order here sets the order of both the fallback selection and the start of the full
        // catalog.
        list.add(item1);
        if (!FeatureSwitch.isBasicEdition()) {
            // 此版本下没有新建任务操作项
            list.add(item2);
        }
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);
        list.add(item8);
        list.add(item9);

        return list;
    }

    /**
     * Fixed creation menu for the schedule screen. It ignores the saved selection and
     * FeatureSwitch, and its titles, icons and some codes differ from the quick-operation items
     * with the same type.
     */
    public List<QuickOperationItem> getScheduleOperations() {
        List<QuickOperationItem> list = new ArrayList<QuickOperationItem>();

        QuickOperationItem item1 = new QuickOperationItem();
        item1.setTitle(StringResources.getString(R.string.xinjianbaifang));
        item1.setIconResId(R.drawable.schedule_visit);
        item1.setType(TYPE_XINJIANBAIFANG);
        item1.setCode("xjbf");

        QuickOperationItem item6 = new QuickOperationItem();
        item6.setTitle(StringResources.getString(R.string.xianlubaifang));
        item6.setIconResId(R.drawable.schedule_visit_line);
        item6.setType(TYPE_BAIFANGXIANLU);
        item6.setCode("bfxl");

        QuickOperationItem item2 = new QuickOperationItem();
        item2.setTitle(StringResources.getString(R.string.xinjianrenwu));
        item2.setIconResId(R.drawable.schedule_task);
        item2.setType(TYPE_XINJIANRENWU);
        item2.setCode("xzrw");

        QuickOperationItem item3 = new QuickOperationItem();
        item3.setTitle(StringResources.getString(R.string.xinjianhuiyi));
        item3.setIconResId(R.drawable.schedule_meeting);
        item3.setType(TYPE_XINJIANHUIYI);
        item3.setCode("xjhy");

        QuickOperationItem item4 = new QuickOperationItem();
        item4.setTitle(StringResources.getString(R.string.xinjianpeixun));
        item4.setIconResId(R.drawable.schedule_train);
        item4.setType(TYPE_XINJIANPEIXUN);
        item4.setCode("xzpx");

        list.add(item1);
        // The route item is included only when VisitPrefs allows visit routes, so the list has
        // four or five entries.
        if (VisitPrefs.canUseVisitRoute()){
            list.add(item6);
        }
        list.add(item2);
        list.add(item3);
        list.add(item4);
        return list;
    }
}
