/*
 * Shows every group from the application's group map as a checkable list, pinned groups first and
 * the rest by most recent activity. Construction stores the context, inflates the layout, binds
 * the adapter to the shared groups list, fills and sorts that list, then posts an adapter refresh.
 * Each row's checkbox reports its group id to the SelectGroupChangeListener when checked or
 * unchecked, and tapping the row container toggles that checkbox.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.CommonConstants;
import com.talnodex.deprecated._customer.widget.ListViewInScrollView;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.util.PinyinConverter;
import com.talnodex.widget.groupview.IMGroupHeadView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 群组选择列表，勾选变化时通知监听器
 */

public class GroupEditView extends FrameLayout {
    private Context context;
    private GroupAdapter adapter;
    /**
     * The adapter holds this same list instance, so loadGroups clears and refills it in place
     * rather than reassigning it, and the adapter then sees the new contents.
     */
    private List<com.talnodex.im.model.dao.IMGroup> groups = new ArrayList<>();
    private PinyinConverter manager;
    private ListViewInScrollView listView;
    private FilterGroupListener filterListener;
    private SelectGroupChangeListener selectListener;

    public interface FilterGroupListener {

    }


    /**
     * Both callbacks receive the IM group id of the row whose checkbox changed, captured when that
     * row was last bound.
     */
    public interface SelectGroupChangeListener {
        void onGroupSelected(String groupId);

        void onGroupDeselected(String groupId);
    }

    /**
     * Passes 0 as defStyleAttr, so no default style attribute is applied.
     */
    public GroupEditView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public GroupEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setFilterGroupListener(FilterGroupListener filterGroupListener) {
        this.filterListener = filterGroupListener;
    }

    /**
     * The listener is read when each checkbox event fires, so it may be set after the rows exist;
     * while it is null, check changes are ignored.
     */
    public void setSelectGroupChangeLister(SelectGroupChangeListener selectChangeLister) {
        this.selectListener = selectChangeLister;
    }

    /**
     * The context must be stored first, because initViews inflates the layout and builds the
     * adapter from it.
     */
    private void init(Context context) {
        this.context = context;
        initManager();
        initViews();
    }

    private void initViews() {
        inflate(context,R.layout.view_group_edit, this);
        listView = (ListViewInScrollView) findViewById(R.id.listview_select_group);
        adapter = new GroupAdapter(context, groups);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IMGroup connectionUserInfo = (IMGroup) adapterView.getItemAtPosition(i);
            }
        });

        // Groups are loaded once here during construction, so the list reflects the group map as
        // it was at that moment.
        loadGroups();
    }

    private void initManager() {
        manager = PinyinConverter.getInstance();
    }

    /**
     * The map's iteration order does not matter, because the list is sorted right after it is
     * copied.
     */
    private void loadGroups() {
        Map<String, IMGroup> groupsMap = SOSApplication.getInstance().getGroupMap();
        groups.clear();
        groups.addAll(groupsMap.values());

        Collections.sort(groups, new GroupComparator());
        // The data is already in the list; only the notify call is deferred, by 200 ms, through
        // the view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 200);
    }


    class GroupAdapter extends BaseAdapter {
        private Context context;
        private List<IMGroup> groups;

        public GroupAdapter(Context context, List<IMGroup> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return getGroup(position);
        }

        public IMGroup getGroup(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow a group when the sort order
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row caches its child views in a ViewHolder tag, and a
            // reused row reads them back instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_edit, parent, false);
                holder.container = convertView.findViewById(R.id.ll);
                holder.headView = (IMGroupHeadView) convertView.findViewById(R.id.select_group_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.select_group_name);
                holder.businessIcon = (ImageView) convertView.findViewById(R.id.iv_business);
                holder.numberView = (TextView) convertView.findViewById(R.id.number);
                holder.topLine = convertView.findViewById(R.id.line);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.container.setVisibility(View.VISIBLE);

            // Only the second-to-last row hides its top line. With 5 groups, position 3 hides it
            // and every other row shows it. With 1 group the target is -1, so no row hides it.
            if ((position == this.getCount() - 2)) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }


            IMGroup group = getGroup(position);
            final String imGroupId = group.getImGroupId();
            holder.headView.setGroupImage(imGroupId);
            // When the name equals the default constant, the group's default name is shown
            // instead; otherwise the name is trimmed. getGroupName must not return null here.
            holder.nameView.setText(group.getGroupName().equals(CommonConstants.DEFAULT_GROUP_NAME) ? group.getDefaultName() : group.getGroupName().trim());
            // The member count is concatenated with a localized suffix, for example 12 members
            // gives "12" followed by that suffix.
            holder.numberView.setText((group.getMemberList().size() + StringResources.getString(R.string.ren)));

            boolean isOrg = ImTools.isGroupTypeOne(group.getImGroupId());
            boolean isCustomer = ImTools.isGroupTypeTwo(group.getImGroupId());

            // The id checks take priority over the type. A type-one or type-two id shows the
            // business label; otherwise type 4 shows the project label, and anything else hides
            // the icon. Every branch sets visibility explicitly, because a recycled row keeps the
            // previous group's state.
            if (isOrg || isCustomer) {
                holder.businessIcon.setVisibility(VISIBLE);
                holder.businessIcon.setImageResource(R.drawable.im_label_business);
            } else {
                if (group.getType() == 4) {
                    holder.businessIcon.setVisibility(VISIBLE);
                    holder.businessIcon.setImageResource(R.drawable.communicate_label_project);
                } else {
                    holder.businessIcon.setVisibility(GONE);
                }

            }

            holder.bottomLine.setVisibility(GONE);
            // The listener is replaced on every bind, so a recycled checkbox reports the id of the
            // group it now shows, not the one it showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (selectListener != null) {
                        if (isChecked) {
                            selectListener.onGroupSelected(imGroupId);
                        } else {
                            selectListener.onGroupDeselected(imGroupId);
                        }
                    }

                }
            });

            // Clicking anywhere on the container flips the checkbox found inside it, which in turn
            // fires the checked-change listener above.
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_checkbox);
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });


            return convertView;
        }

        public class ViewHolder {
            IMGroupHeadView headView;
            TextView nameView;
            TextView numberView;
            View container;
            View topLine;
            View bottomLine;
            CheckBox checkBox;
            ImageView businessIcon;
        }
    }

    private static class GroupComparator implements Comparator<IMGroup> {

        @Override
        public int compare(IMGroup group1, IMGroup group2) {
            return compareGroups(group1, group2);
        }

        /**
         * Pinned groups sort before unpinned ones. Within the same pin state, a group with no
         * local group-chat conversation sorts after one that has a conversation, and two such
         * groups compare equal. Otherwise the newer activity time sorts first.
         */
        public int compareGroups(IMGroup group1, IMGroup group2) {
            int result;

            if (group1.getGroupSettings().isTop()
                    && !group2.getGroupSettings().isTop()) {
                result = -1;

            } else if (!group1.getGroupSettings().isTop()
                    && group2.getGroupSettings().isTop()) {
                result = 1;

            } else {
                long time1 = group1.getGroupSettings().getTopUpdateon();
                long time2 = group1.getCreateon();
                long time3 = group2.getGroupSettings().getTopUpdateon();
                long time4 = group2.getCreateon();

                EMConversation conversation1 = EMClient.getInstance().chatManager()
                        .getConversation(group1.getImGroupId(),
                                EMConversation.EMConversationType.GroupChat);
                EMConversation conversation2 = EMClient.getInstance().chatManager()
                        .getConversation(group2.getImGroupId(),
                                EMConversation.EMConversationType.GroupChat);

                if (conversation1 == null && conversation2 == null) {
                    result = 0;

                } else if (conversation1 == null) {
                    result = 1;

                } else if (conversation2 == null) {
                    result = -1;

                } else {
                    // 取置顶时间、最后消息时间、创建时间中最新的一个，按时间倒序
                    EMMessage message1 = conversation1.getLastMessage();
                    // For example, group1 with top-update time 100, last message 500 and creation
                    // time 50 gets 500. Group2 with top-update time 0, no message (counted as 0)
                    // and creation time 300 gets 300. Since 300 > 500 is false, the result is -1
                    // and group1 sorts first.
                    long time5 = Math.max(Math.max(time1,
                            message1 == null ? 0 : message1.getMsgTime()), time2);
                    EMMessage message2 = conversation2.getLastMessage();
                    long time6 = Math.max(Math.max(time3,
                            message2 == null ? 0 : message2.getMsgTime()), time4);

                    if (time5 == time6) {
                        result = 0;

                    } else {
                        // Returns 1 when group2 is newer, which gives descending time order.
                        result = time6 > time5 ? 1 : -1;
                    }
                }
            }

            return result;
        }
    }
}
