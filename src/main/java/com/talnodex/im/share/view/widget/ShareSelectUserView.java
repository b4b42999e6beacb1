/*
 * Displays a share's receivers as avatars in a grid: a single receiver gets one column and a
 * detailed row, more receivers get a five-column grid of avatars only. setReceiveInfos copies the
 * input into the list shared with the inner adapter, swaps in the layout manager and spacing for
 * that count, then refreshes the adapter. The adapter picks the view type from the total count, so
 * all items use the same holder type. Each bind looks up the receiver's chat id in the
 * application's group map or in the contact manager to fill avatar, name and description.
 */
package com.talnodex.im.share.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.adapter.BaseShareAdapter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ImTools;
import com.talnodex.widget.groupview.IMGroupHeadView;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectUserView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;   //  显示选中的人头像的RecyclerView
    private SelectUserAdapter adapter;  // RecyclerView的适配器

    /**
     * Same list instance the adapter holds; it is only cleared and refilled, never replaced.
     */
    private List<ReceiverConversationInfo> receivers = new ArrayList<>();

    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise offsets
     * would stack up on every call.
     */
    private SpaceItemDecoration spaceDecoration;

    public ShareSelectUserView(Context context) {
        this(context, null);
    }

    public ShareSelectUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareSelectUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_share_receiver_container, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new SelectUserAdapter(receivers);
        // No layout manager is attached here; setReceiveInfos attaches one, so no items are laid
        // out before the first call.
        recyclerView.setAdapter(adapter);
    }

    public void setReceiveInfos(List<ReceiverConversationInfo> receiveInfos) {
        receivers.clear();
        if (CollectionUtils.isNotEmpty(receiveInfos)) {
            receivers.addAll(receiveInfos);
        }

        if (spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
        }
        // E.g. 1 receiver gives 1 column and 0 px spacing; 3 receivers give 5 columns and 7.5dp
        // converted to pixels.
        if (receivers.size() == 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
            recyclerView.setLayoutManager(layoutManager);
            spaceDecoration = new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 0));
            recyclerView.addItemDecoration(spaceDecoration);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            recyclerView.setLayoutManager(layoutManager);
            spaceDecoration = new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 7.5f));
            recyclerView.addItemDecoration(spaceDecoration);
        }

        adapter.notifyDataSetChanged();
    }


    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the space to its left and below it.
            outRect.left = space;
            outRect.bottom = space;
            //每行 5 个，位置为 5 的倍数的是行首，把左边距设为0
            if (parent.getChildAdapterPosition(view) % 5 == 0) {
                outRect.left = 0;
            }
        }
    }

    class SelectUserAdapter extends BaseShareAdapter<RecyclerView.ViewHolder> {


        /**
         * Same list as the outer receivers field, so refills made by setReceiveInfos show up after
         * notifyDataSetChanged.
         */
        private List<ReceiverConversationInfo> receivers;

        public SelectUserAdapter(List<ReceiverConversationInfo> receivers) {
            this.receivers = receivers;
        }

        @Override
        public int getItemCount() {
            return this.receivers != null ? this.receivers.size() : 0;
        }

        /**
         * Return the view type of the item at <code>position</code> for the purposes
         * of view recycling.
         * <p>
         *
         * @param position position to query
         * @return integer value identifying the type of the view needed to represent the item at
         * <code>position</code>. Type codes need not be contiguous.
         */
        @Override
        public int getItemViewType(int position) {
            // Depends on the total count, not the item: 1 for a single receiver (UserViewHolder
            // with name and description), 2 otherwise (GroupViewHolder with avatar only).
            return (this.getItemCount() == 1) ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_select_single_receive, parent, false);
                holder = new UserViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_select_mult_receive, parent, false);
                holder = new GroupViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ReceiverConversationInfo receiver = receivers.get(position);

            // The holder class decides how much is filled: UserViewHolder gets avatar, name and
            // description, GroupViewHolder only an avatar.
            if (holder instanceof UserViewHolder) {
                UserViewHolder userHolder = (UserViewHolder) holder;
                // Exactly one of the two avatar views is made visible on each bind, because a
                // recycled holder may still show the other one.
                if (receiver.isGroup()) {
                    userHolder.avatar.setVisibility(GONE);
                    userHolder.groupAvatar.setVisibility(VISIBLE);
                    // 群聊
                    IMGroup group = SOSApplication.getInstance().getGroupMap().get(receiver.getChatId());
                    if (group != null) {
                        userHolder.groupAvatar.setGroupImage(receiver.getChatId());
                        userHolder.nameView.setText(group.getName());
                        // Description shows the group's member count.
                        userHolder.descView.setText(String.format("%d人", group.getMemberCount()));
                        userHolder.descView.setVisibility(VISIBLE);
                    }

                } else {
                    userHolder.avatar.setVisibility(VISIBLE);
                    userHolder.groupAvatar.setVisibility(GONE);
                    // 人
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, receiver.getChatId());
                    if (employee == null) {

                    } else {
                        // Loaded as a circle, with a placeholder chosen from the employee code
                        // shown until the image arrives.
                        GlideHelper.with(context)
                                .load(employee.getAvatarUrl())
                                .circle()
                                .placeholder(ImTools.getAvatarIcon(employee.getCode()))
                                .into(userHolder.avatar);
                        userHolder.nameView.setText(employee.getName());
                        // A missing title hides the description row instead of showing empty text.
                        if (employee.getTitle() != null) {
                            userHolder.descView.setText(employee.getTitle());
                            userHolder.descView.setVisibility(VISIBLE);
                        } else {
                            userHolder.descView.setVisibility(GONE);
                        }
                    }
                }

            } else {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                if (receiver.isGroup()) {
                    groupHolder.groupAvatar.setVisibility(VISIBLE);
                    groupHolder.avatar.setVisibility(GONE);
                    // Only the group avatar is set here; the multi-receiver item has no name or
                    // description views.
                    IMGroup group = SOSApplication.getInstance().getGroupMap().get(receiver.getChatId());
                    if (group != null) {
                        groupHolder.groupAvatar.setGroupImage(receiver.getChatId());
                    }
                } else {
                    groupHolder.groupAvatar.setVisibility(GONE);
                    groupHolder.avatar.setVisibility(VISIBLE);
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, receiver.getChatId());
                    if (employee == null) {

                    } else {
                        GlideHelper.with(context)
                                .load(employee.getAvatarUrl())
                                .circle()
                                .placeholder(ImTools.getAvatarIcon(employee.getCode()))
                                .into(groupHolder.avatar);
                    }
                }
            }

        }

        /**
         * Holder for the single-receiver layout; all four views are looked up once when it is
         * created.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public IMGroupHeadView groupAvatar;
            public TextView nameView;
            public TextView descView;

            public UserViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) this.itemView.findViewById(R.id.avatar);
                groupAvatar = (IMGroupHeadView) this.itemView.findViewById(R.id.group_avatar);
                nameView = (TextView) this.itemView.findViewById(R.id.name);
                descView = (TextView) this.itemView.findViewById(R.id.desc);
            }
        }

        /**
         * Holder for the multi-receiver layout, which carries only the two avatar views.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public IMGroupHeadView groupAvatar;
            public ImageView avatar;

            public GroupViewHolder(View itemView) {
                super(itemView);
                groupAvatar = (IMGroupHeadView) itemView.findViewById(R.id.group_avatar);
                avatar = (ImageView) itemView.findViewById(R.id.avatar);
            }
        }
    }


}
