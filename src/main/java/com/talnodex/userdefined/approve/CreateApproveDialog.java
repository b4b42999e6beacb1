/*
 * Builds a bottom-sheet dialog that lists the "examine" templates from TemplateManager in a
 * ViewPager, one GridView of up to eight templates per page, with one indicator dot per page. The
 * constructor runs setupDialog, so the dialog and its views exist before show() is called. Tapping
 * a template launches a plugin URL through PluginLauncher and dismisses the dialog. The dialog and
 * indicatorContainer fields are shared by the inner adapters and the indicator helpers.
 * setupDialog fills indicatorContainer before the page listener can call selectIndicator.
 */
package com.talnodex.userdefined.approve;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.dialog.AnimatedBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateApproveDialog {

    /**
     * Created in setupDialog and reached from both inner classes: it supplies the content views
     * and dismisses itself after a pick or cancel.
     */
    private AnimatedBottomDialog dialog;
    private LinearLayout indicatorContainer;
    private Activity activity;

    public CreateApproveDialog(Activity activity) {
        this.activity = activity;
        setupDialog();
    }

    public void show() {
        dialog.showWithAnimation();
    }

    /**
     * Each page is keyed by the GridView that instantiateItem returns, so isViewFromObject only
     * has to compare references. destroyItem removes that view, and a page is inflated again when
     * it is revisited.
     */
    class TemplatePagerAdapter extends PagerAdapter {

        private Context context;
        private List<List<ScheduleTemplate>> pages;

        public TemplatePagerAdapter(Context context, List<List<ScheduleTemplate>> pages) {
            this.context = context;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final List<ScheduleTemplate> templates = pages.get(position);
            GridView gridView = (GridView) View.inflate(context, R.layout.dialog_viewpager_grid_item, null);
            container.addView(gridView);
            // Each page gets its own TemplateItemAdapter over that page's sub-list, so a cell
            // index refers to this page only.
            gridView.setAdapter(new TemplateItemAdapter(context, templates, R.layout.item_dialog_with_pic));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String templateCode = templates.get(position).getTemplateId();

                    // The add-template entry is recognised by a name equal to that string resource
                    // together with a null template id. It opens the add URL instead of a form,
                    // because it has no template code to edit.
                    if (StringResources.getString(R.string.tianjiamoban1).equals(templates.get(position).getTemplateName())
                            && templateCode == null) {
                        String url = ApiUrls.getTemplateAddUrl("examine");
                        PluginLauncher.launch(activity, url);
                    } else {
                        // The detail id found for this template code is passed to the form-edit
                        // URL together with the code.
                        String detailId = TemplateManager.getInstance().findDetailIdByTemplate("examine", templateCode);
                        String url = ApiUrls.getFormEditUrl("examine", templateCode, detailId, true);
                        PluginLauncher.launch(activity, url);
                    }

                    dialog.dismissWithAnimation();
                }
            });

            dialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissWithAnimation();
                }
            });

            return gridView;
        }
    }

    /**
     * Binds a grid cell: an icon loaded with Glide, then the template name.
     */
    class TemplateItemAdapter extends BaseListAdapter<ScheduleTemplate> {

        public TemplateItemAdapter(Context context, List<ScheduleTemplate> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, ScheduleTemplate item) {
            ImageView iv = (ImageView) viewHolder.getConvertView().findViewById(R.id.iv_pic);
            // The same add-entry test as the click handler, so a cell's icon matches the action a
            // tap on it performs.
            if (StringResources.getString(R.string.tianjiamoban1).equals(item.getTemplateName())
                    && item.getTemplateId() == null) {
                GlideHelper.withActivity(activity)
                        .loadResource(Integer.valueOf(R.drawable.work_daily_addtemplate))
                        .placeholder(R.drawable.work_daily_template_default)
                        .into(iv);
            } else {
                // Template icons are paths relative to the image server, so the base URL is
                // prepended. The default drawable shows until the load finishes.
                GlideHelper.withActivity(activity)
                        .loadUrl(ApiUrls.getImageServerUrl() + item.getTemplateIcon())
                        .roundedCorners(10)
                        .placeholder(R.drawable.work_daily_template_default)
                        .into(iv);
            }

            TextView tv = (TextView) viewHolder.getConvertView().findViewById(
                    R.id.tv_name);
            tv.setText(item.getTemplateName());
        }
    }

    private void setupDialog() {
        dialog = new AnimatedBottomDialog(activity, R.layout.dialog_create_approve, true);
        List<ScheduleTemplate> allTemplates = TemplateManager.getInstance().findTemplatesByType("examine");
        ViewPager vp = (ViewPager) dialog.findContentViewById(R.id.viewpager);

        // eight templates per page
        List<List<ScheduleTemplate>> pageTemplates = new ArrayList<List<ScheduleTemplate>>();
        // Pages are cut in steps of 8, with the end clamped to the list size. For 19 templates, i
        // is 0, 8 and 16, giving sub-lists [0,8), [8,16) and [16,19), so 3 pages. With no
        // templates there are no pages. The sub-lists are views backed by allTemplates.
        for (int i = 0; i < allTemplates.size(); i += 8) {
            List<ScheduleTemplate> templates = allTemplates.subList(i, i + 8 > allTemplates.size() ? allTemplates.size() : i + 8);
            pageTemplates.add(templates);
        }

        indicatorContainer = (LinearLayout) dialog.findContentViewById(R.id.indicator_container);
        // The dots are built before the pager gets its adapter, so selectIndicator always finds
        // one child per page.
        updateIndicators(pageTemplates);
        vp.setAdapter(new TemplatePagerAdapter(activity, pageTemplates));

        dialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissWithAnimation();
            }
        });

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });

        // With more than one dot, the first is highlighted at once instead of waiting for a page
        // selection. One page or none leaves the container empty and hidden.
        if (indicatorContainer.getChildCount() > 1) {
            selectIndicator(0);
        }
    }

    /**
     * Adds one dot per page with 5dp margins on each side. Fewer than two pages hides the
     * container, since a single dot gives no information.
     */
    private void updateIndicators(List<List<ScheduleTemplate>> pageTemplates) {
        indicatorContainer.removeAllViews();

        if (pageTemplates.size() < 2) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(activity, 5);
            params.rightMargin = DensityUtil.dip2px(activity, 5);
            for (List<ScheduleTemplate> templates : pageTemplates) {
                ImageView iv = new ImageView(activity);
                iv.setImageResource(R.drawable.indicator_default);

                indicatorContainer.addView(iv, params);
            }
        }
    }

    /**
     * Marks only index i as current and resets every other dot. An index with no matching child
     * leaves all dots in the default state.
     */
    private void selectIndicator(int i) {
        for (int j = 0; j < indicatorContainer.getChildCount(); j++) {
            if (i == j) {
                ((ImageView) indicatorContainer.getChildAt(j)).setImageResource(R.drawable.indicator_current);
            } else {
                ((ImageView) indicatorContainer.getChildAt(j)).setImageResource(R.drawable.indicator_default);
            }
        }
    }
}
