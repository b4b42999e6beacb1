/*
 * Builds a bottom dialog that shows the "log" templates from TemplateManager as a swipeable grid,
 * eight per page, with one dot indicator per page when there are two or more pages. Tapping an
 * entry opens a URL through PluginLauncher and then closes the dialog. The placeholder entry,
 * named by R.string.tianjiamoban1 and having no template id, opens the create-template page, and
 * any other entry opens its own template page. All views are built in the constructor, so show()
 * only animates in the prepared dialog.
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

public class DailyTemplateDialog {

    private Activity activity;
    private AnimatedBottomDialog dialog;
    private LinearLayout indicatorContainer;

    public DailyTemplateDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public void show() {
        dialog.showWithAnimation();
    }

    private void initViews() {
        dialog = new AnimatedBottomDialog(activity, R.layout.dialog_create_daily, true);
        List<ScheduleTemplate> templates = TemplateManager.getInstance().findTemplatesByType("log");
        // 复制一份，修改时不应该要影响原始数据
        ArrayList<ScheduleTemplate> clone = new ArrayList<ScheduleTemplate>(templates);
        ViewPager vp = (ViewPager) dialog.findContentViewById(R.id.viewpager);
        // Example: 19 templates give the pages [0,8), [8,16) and [16,19). Each page is a subList
        // view onto clone, so clone must not be structurally changed afterwards.
        final List<List<ScheduleTemplate>> ll = new ArrayList<List<ScheduleTemplate>>();
        //切割成每页8个的列表
        for (int i = 0; i < clone.size(); i = i + 8) {
            //左闭右开区间
            List<ScheduleTemplate> list = clone.subList(i, i + 8 > clone.size() ? clone.size() : i + 8);
            ll.add(list);
        }
        indicatorContainer = (LinearLayout) dialog.findContentViewById(R.id.indicator_container);
        setupIndicators(ll);
        vp.setAdapter(new TemplatePagerAdapter(activity, ll));
        // 取消
        dialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissWithAnimation();
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dots exist only when setupIndicators made two or more of them, and the dot for the
        // initial page is highlighted here.
        if (indicatorContainer.getChildCount() > 1) {
            updateIndicator(0);
        }
    }

    /**
     * Clears old dots first, then hides the container for zero or one page. Otherwise it adds one
     * default dot per page with 5dp side margins, and all dots share one LayoutParams object.
     */
    private void setupIndicators(List<List<ScheduleTemplate>> ll) {
        indicatorContainer.removeAllViews();
        if (ll.size() < 2) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(activity, 5.0F);
            params.rightMargin = DensityUtil.dip2px(activity, 5.0F);
            for (List<ScheduleTemplate> scheduleTemplates : ll) {
                ImageView img = new ImageView(activity);
                img.setImageResource(R.drawable.indicator_default);
                indicatorContainer.addView(img, params);
            }
        }
    }

    /**
     * Sets the highlighted drawable on the dot at current and the default on all others; it relies
     * on every child being an ImageView, as setupIndicators creates them.
     */
    private void updateIndicator(int current) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            if (current == i) {
                ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(R.drawable.indicator_current);
            } else {
                ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(R.drawable.indicator_default);
            }
        }
    }

    /**
     * Each page is a GridView over one slice. instantiateItem returns that GridView as the page
     * key, which is why isViewFromObject compares by identity and destroyItem removes the object
     * directly.
     */
    class TemplatePagerAdapter extends PagerAdapter {

        private List<List<ScheduleTemplate>> ll;
        private Context context;

        public TemplatePagerAdapter(Context context, List<List<ScheduleTemplate>> ll) {
            this.context = context;
            this.ll = ll;
        }

        @Override
        public int getCount() {
            return ll.size();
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
            final List<ScheduleTemplate> items = ll.get(position);
            GridView gv = (GridView) View.inflate(context, R.layout.dialog_viewpager_grid_item, null);
            container.addView(gv);

            gv.setAdapter(new TemplateGridAdapter(context, items, R.layout.item_dialog_with_pic));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the index within this page's slice of at most eight, not
                    // the index in the full template list.
                    String templateId = items.get(position).getTemplateId();
                    if (StringResources.getString(R.string.tianjiamoban1).equals(items.get(position).getName()) && templateId == null) {
                        String url = ApiUrls.getCreateTemplateUrl("log");
                        PluginLauncher.open(activity, url);
                    } else {
                        // The detail id is looked up in TemplateManager on each tap and passed
                        // with the template id to build the template URL.
                        String finalD = TemplateManager.getInstance().findDetailIdByTemplate("log", templateId);
                        String url = ApiUrls.getTemplateUrl("log", templateId, finalD, true);
                        PluginLauncher.open(activity, url);
                    }

                    //跳转之前，关闭弹出框
                    dialog.dismissWithAnimation();
                }
            });
            // The cancel listener is set again each time a page is built, and it dismisses the
            // dialog in the same way as the one set in initViews.
            dialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissWithAnimation();
                }
            });
            return gv;
        }
    }

    class TemplateGridAdapter extends BaseListAdapter<ScheduleTemplate> {

        public TemplateGridAdapter(Context context, List<ScheduleTemplate> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, ScheduleTemplate item) {
            ImageView imgView = (ImageView) viewHolder.getConvertView().findViewById(R.id.iv_pic);

            // The placeholder entry shows a bundled add-template drawable. Real templates load
            // their icon from the image base URL plus iconPath with corner radius 10, and fall
            // back to the default template drawable.
            if (StringResources.getString(R.string.tianjiamoban1).equals(item.getName()) && item.getTemplateId() == null) {
                GlideHelper.with(activity).load(Integer.valueOf(R.drawable.work_daily_addtemplate)).defaultImage(R.drawable.work_daily_template_default).into(imgView);
            } else {
                GlideHelper.with(activity).load(ApiUrls.getImageBaseUrl() + item.getIconPath()).radius(10).defaultImage(R.drawable.work_daily_template_default).into(imgView);
            }
            ((TextView) viewHolder.getConvertView().findViewById(R.id.tv_name)).setText(item.getName());
        }
    }

}
