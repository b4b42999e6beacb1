/*
 * Converts between stored ModuleTemplate records and the WorkItem objects shown in the grid, and
 * builds the default module set. TYPE_TEMPLATE records map to UrlIconModuleItem, with an icon
 * resolved from the URL's file name. TYPE_LOCAL records map to a plain WorkItem through a fixed id
 * table. AuthorityManager decides which built-in modules appear, both in defaultModules and in
 * authorizedFilter.
 */
package com.talnodex.hqyx.usercenter.module.mapping;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.resources.MipmapResolver;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.hqyx.usercenter.module.item.UrlIconModuleItem;
import com.talnodex.work.model.WorkItem;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleItemMapper {

    /**
     * Only a UrlIconModuleItem keeps its URL as the icon. Every other WorkItem becomes TYPE_LOCAL
     * with no icon, because local icons are looked up by id when mapping back.
     */
    public static ModuleTemplate toModuleTemplate(WorkItem item) {
        ModuleTemplate template = new ModuleTemplate();
        template.setId(item.getId());
        template.setName(item.getName());
        if (item instanceof UrlIconModuleItem) {
            template.setType(ModuleTemplate.TYPE_TEMPLATE);
            template.setIcon(((UrlIconModuleItem)item).getUrl());
        } else {
            template.setType(ModuleTemplate.TYPE_LOCAL);
        }
        return template;
    }

    /**
     * Returns null for any type other than TYPE_TEMPLATE and TYPE_LOCAL.
     */
    public static WorkItem toModuleItem(ModuleTemplate template) {
        WorkItem item = null;
        if (template.getType() == ModuleTemplate.TYPE_TEMPLATE) {
            UrlIconModuleItem mi = new UrlIconModuleItem();
            item = mi;
            mi.setId(template.getId());
            mi.setName(template.getName());
            String url = template.getIcon();
            mi.setUrl(url);
            // Takes the text between the last '/' and the last '.'. For example, an icon URL
            // ending in /icons/visit.png gives visit, so the resource template_visit is looked up,
            // with template_12 as the fallback. The URL must be non-null and have a '.' after its
            // last '/', or substring throws.
            String postfix = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            mi.setIcon(MipmapResolver.getMipmapId(SOSApplication.getAppContext(), "template_" + postfix, R.mipmap.template_12));
        } else if (template.getType() == ModuleTemplate.TYPE_LOCAL) {
            int icon;
            String name;
            // Switching on a String calls hashCode, so a null id throws NullPointerException. Ids
            // outside the table get the same icon and name as M_VISIT_ROUTE.
            switch (template.getId()) {
                case "M_PRODUCT":
                    icon = R.drawable.new_work_my_product_icon;
                    name = StringResources.getString(R.string.chanpin);
                    break;
                case "M_ANNOUNCEMENT":
                    icon = R.drawable.new_work_new_notice_btn;
                    name = StringResources.getString(R.string.gonggao);
                    break;
                case "M_APPROVAL":
                    icon = R.drawable.new_work_new_approve_btn;
                    name = StringResources.getString(R.string.shenpi);
                    break;
                case "M_ATTENDANCE":
                    icon = R.drawable.new_work_new_attendance_btn;
                    name = StringResources.getString(R.string.kaoqin);
                    break;
                case "M_PROJECT":
                    icon = R.drawable.new_work_project_btn;
                    name = StringResources.getString(R.string.xiangmu);
                    break;
                case "M_JOURNEL":
                    icon = R.drawable.new_work_new_work_daily_btn;
                    name = StringResources.getString(R.string.rizhi);
                    break;
                case "M_VISIT_ROUTE":
                default:
                    icon = R.drawable.new_work_new_visit_route_btn;
                    name = StringResources.getString(R.string.baifangxianlu);
                    break;
            }
            // The stored name is replaced by the localized one chosen above, so renames made
            // elsewhere do not show for local modules.
            item = new WorkItem(template.getId(), name, icon);
        }
        return item;
    }

    /**
     * Filters in place and returns the same list. TYPE_LOCAL entries the user is not authorized
     * for are removed; entries of any other type are kept.
     */
    public static Function<List<ModuleTemplate>, List<ModuleTemplate>> authorizedFilter() {
        return new Function<List<ModuleTemplate>, List<ModuleTemplate>>() {
            @Override
            public List<ModuleTemplate> apply(@NonNull List<ModuleTemplate> moduleTemplates) {
                Iterator<ModuleTemplate> it = moduleTemplates.iterator();
                AuthorityManager AM = AuthorityManager.getInstance();
                while (it.hasNext()) {
                    ModuleTemplate t = it.next();
                    if (t.getType() == ModuleTemplate.TYPE_LOCAL && !AM.isAuthorized(t.getId())) {
                        it.remove();
                    }
                }
                return moduleTemplates;
            }
        };
    }

    /**
     * Builds a fresh list on each call, so callers may modify it. Candidates are checked in the
     * fixed order below, and only authorized ones are added, each as TYPE_LOCAL with a localized
     * name and no icon.
     */
    public static List<ModuleTemplate> defaultModules() {
        List<ModuleTemplate> temps = new ArrayList<>();
        ModuleTemplate t;
        AuthorityManager am = AuthorityManager.getInstance();

        // This first instance is created before the check and is simply unused if M_PROJECT is
        // unauthorized; each later branch creates its own.
        t = new ModuleTemplate();
        if (am.isAuthorized("M_PROJECT")) {
            t.setId("M_PROJECT");
            t.setName(StringResources.getString(R.string.xiangmu));
            t.setType(ModuleTemplate.TYPE_LOCAL);
            temps.add(t);
        }

        if (am.isAuthorized("M_PRODUCT")) {
            t = new ModuleTemplate();
            t.setId("M_PRODUCT");
            t.setName(StringResources.getString(R.string.chanpin));
            t.setType(ModuleTemplate.TYPE_LOCAL);
            temps.add(t);
        }

        if (am.isAuthorized("M_ANNOUNCEMENT")) {
            t = new ModuleTemplate();
            t.setId("M_ANNOUNCEMENT");
            t.setName(StringResources.getString(R.string.gonggao));
            t.setType(ModuleTemplate.TYPE_LOCAL);
            temps.add(t);
        }

        if (am.isAuthorized("M_ATTENDANCE")) {
            t = new ModuleTemplate();
            t.setId("M_ATTENDANCE");
            t.setName(StringResources.getString(R.string.kaoqin));
            t.setType(ModuleTemplate.TYPE_LOCAL);
            temps.add(t);
        }

        if (am.isAuthorized("M_APPROVAL")) {
            t = new ModuleTemplate();
            t.setId("M_APPROVAL");
            t.setType(ModuleTemplate.TYPE_LOCAL);
            t.setName(StringResources.getString(R.string.shenpi));
            temps.add(t);
        }

        if (am.isAuthorized("M_JOURNEL")) {
            t = new ModuleTemplate();
            t.setId("M_JOURNEL");
            t.setType(ModuleTemplate.TYPE_LOCAL);
            t.setName(StringResources.getString(R.string.rizhi));
            temps.add(t);
        }

        if (am.isAuthorized("M_VISIT_ROUTE")) {
            t = new ModuleTemplate();
            t.setId("M_VISIT_ROUTE");
            t.setType(ModuleTemplate.TYPE_LOCAL);
            t.setName(StringResources.getString(R.string.baifangxianlu));
            temps.add(t);
        }

        return temps;
    }
}
