/*
 * Debug menu that lists the fixed options array and acts on a tap. Each OptionItem carries a title
 * plus an optional task and an optional target activity. onItemClick runs the task first and then
 * opens the page through ActivityNavigator, skipping whichever one is null. initViews must build
 * optionList and the adapter, and initListeners must set the layout and bind lvOptions, before
 * initData attaches them. A class-wide SoundPool is loaded once in the static initializer and used
 * by the sound option.
 */
package com.talnodex.debugsetting.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.application.SOSApplication;
import com.talnodex.authority.enterprisefunctionmanager.EnterpriseFunctionManagerActivity;
import com.talnodex.authority.function.FunctionAuthorityActivity;
import com.talnodex.commonfilters.ui.TestFilterActivity;
import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.DebugSettingBaseActivity;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.debugsetting.pages.img.ImgTestActivity;
import com.talnodex.host.setting.HostSettingActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.tinker.MainActivity;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PermissionUtil;

import java.util.Arrays;
import java.util.List;

    public class DebugSettingOptionActivity extends DebugSettingBaseActivity implements AdapterView.OnItemClickListener{
        private OptionAdapter optionAdapter;
        private List<OptionItem> optionList;
        @BindView(R.id.lv_options)
        ListView lvOptions;

        @Override
        protected void initViews() {
            // Arrays.asList gives a fixed-size list backed by the static options array, so every
            // instance of this screen shares it.
            optionList = Arrays.asList(options);
            optionAdapter = new OptionAdapter(context, optionList);
        }

        @Override
        protected void initListeners() {
            setContentView(R.layout.activity_debug_setting_option);
            ButterKnife.bind(this);
        }

        @Override
        protected void initData() {
            lvOptions.setAdapter(optionAdapter);
            lvOptions.setOnItemClickListener(this);
        }

        @OnClick(R.id.tv_back)
        public void onClick(View view) {
            if (view.getId() == R.id.tv_back) {
                finish();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item is ignored, so such a tap does nothing.
            OptionItem item = CollectionUtils.getOrNull(optionList, position);
            if (item != null) {
                // For the crash option the task throws, so the code after run is not reached on
                // that tap.
                Runnable r = item.getTask();
                if (r != null) {
                    r.run();
                }

                Class clazz = item.getTargetPage();
                if (clazz != null) {
                    ActivityNavigator.start(DebugSettingOptionActivity.this, clazz);
                }
            }
        }

        public void back() {
            finish();
        }

        /**
         * Entry of the debug menu. The two-argument constructors leave either the page or the task
         * null, and the no-argument one leaves all three fields null.
         */
        public static class OptionItem {
            private String title;
            private Class<? extends Activity> targetPage;
            private Runnable task;

            public OptionItem() {
                this(null, null, null);
            }

            public OptionItem(String title, Class<? extends Activity> targetPage) {
                this(title, targetPage, null);
            }

            public OptionItem(String title, Runnable task) {
                this(title, null, task);
            }

            public OptionItem(String title, Class<? extends Activity> targetPage, Runnable task) {
                this.title = title;
                this.targetPage = targetPage;
                this.task = task;
            }

            public String getTitle() {
                return title;
            }

            public Class<? extends Activity> getTargetPage() {
                return targetPage;
            }

            public Runnable getTask() {
                return task;
            }

            @Override
            public String toString() {
                return "Option{" +
                        "name='" + title + '\'' +
                        ", page=" + targetPage +
                        ", task=" + task +
                        '}';
            }
        }

        /**
         * Same holder pattern as in DataAndSettingManagerActivity: createHolder hands back an
         * OptionViewHolder that shows an item's title.
         */
        private static class OptionAdapter extends BeanListAdapter {
            public OptionAdapter(Context context, List data) {
                super(context, data);
            }

            @Override
            protected ItemViewHolder createHolder(Context context) {
                return createViewHolder(context);
            }

            protected OptionViewHolder createViewHolder(Context context) {
                return new OptionViewHolder(context);
            }
        }

        private static class OptionViewHolder extends ItemViewHolder<OptionItem> {
            private TextView optionText;

            public OptionViewHolder(Context context) {
                super(context);
            }

            @Override
            public int getLayoutId() {
                return R.layout.listview_item_debug_setting_option;
            }

            @Override
            public void bind(OptionItem item, int position, int layoutType) {
                // Only the title is displayed; the page and the task are used by onItemClick
                // alone.
                optionText.setText(item.getTitle());
            }

            @Override
            public void initViews() {
                optionText = (TextView) findView(R.id.tv_option);
            }
        }

        /**
         * These are static, so the pool and its loaded sound belong to the class and outlive any
         * single instance of the activity.
         */
        private static SoundPool soundPool;
        /**
         * Set by the completion listener whatever the status value, and read by the sound option
         * before playing.
         */
        private static boolean soundLoaded;
        private static int clickSoundId;
        static {
            // Room for one stream on the music stream type; the last argument is the sample-rate
            // converter quality.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // load returns the sample id that play uses later. It loads with the application
            // context because no activity exists during static initialization.
            clickSoundId = soundPool.load(SOSApplication.getAppContext(), R.raw.sanguineremix, 1);

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundLoaded = true;
                }
            });
        }

        /**
         * Display order equals list position. Each entry has a title with either a target page or
         * a task.
         */
        private static final OptionItem[] options = {
                new OptionItem("服务器地址设置", HostSettingActivity.class),
                new OptionItem("Tar包设置", TarCacheSettingActivity.class),
                new OptionItem("JSAPI 测试页面", PluginActivity.class),
                new OptionItem("常用功能 测试页面", CommonFunctionTestActivity.class),
                new OptionItem("组织架构 测试页面", OrganizationTestActivity.class),
                new OptionItem("点击测试崩溃", new Runnable() {
                    @Override
                    public void run() {
                        // The error propagates out of onItemClick without being caught by this
                        // code.
                        throw new IllegalAccessError(
                                "Class ref in pre-verified class resolved to unexpected implementation");
                    }
                }),
                new OptionItem("Tinker", MainActivity.class),
                new OptionItem("测试通用过滤", TestFilterActivity.class),
                new OptionItem("企业模块开关", EnterpriseFunctionManagerActivity.class),
                new OptionItem("企业功能权限", FunctionAuthorityActivity.class),
                new OptionItem("数据和配置", DataAndSettingManagerActivity.class),
                new OptionItem("播放声音", new Runnable() {
                    @Override
                    public void run() {
                        // Plays only once loading has finished and the ringer is in normal mode;
                        // otherwise the tap does nothing.
                        if (!soundLoaded) {
                            return;
                        }

                        if (! PermissionUtil.isRingerNormal(SOSApplication.getAppContext())) {
                            return;
                        }

                        // Play sound.
                        int streamId = soundPool.play(clickSoundId, 1, 1, 1, 0, 1);
                        // play uses full volume on both channels, priority 1, no loop and normal
                        // rate. The stream id logged here is 0 when playback fails.
                        Logger.debug("~~~~~~~~result~~~~~~~~~~", streamId + "");
                    }
                }),
                new OptionItem("img test", ImgTestActivity.class)
        };
    }
