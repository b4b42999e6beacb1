/*
 * Shows a list with a pinned section header and a side index, inflated from
 * label_select_recyclerview. A LabelAdapter subclass holds items that each carry a label. Its
 * setData passes the distinct labels to this view through setLabels, which fills the header and
 * mSidebar. While the list scrolls, the header text follows the contentDescription that bindHolder
 * writes on each row, and the row tags decide how far the header is shifted. Touching mSidebar
 * scrolls to a label, and taps on rows reach OnLabelClickListener through a gesture detector.
 * setAdapter must be called before setData, or the labels never reach this view.
 */
package com.talnodex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.base.CodeLabel;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelSelectRecyclerView extends FrameLayout implements RecyclerView.OnItemTouchListener {
    @BindView(R.id.tv_label)
    TextView mTitleTv;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_label_tips)
    TextView mDialogTv;
    @BindView(R.id.sb_sidebar)
    SideBar mSidebar;
    @BindView(R.id.empty_view)
    View mEmptyView;

    /**
     * Set only by setAdapter. The sidebar listener reads it without a null check, so an adapter
     * must be set before the sidebar is touched.
     */
    private LabelAdapter adapter;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    private OnLabelClickListener itemClickListener;
    LinearLayoutManager layoutManager;

    public LabelSelectRecyclerView(Context context) {
        this(context, null);
    }

    public LabelSelectRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LabelSelectRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(getContext()).inflate(R.layout.label_select_recyclerview, this, true);
        // Binding must come after inflation: the @BindView fields are looked up in the views just
        // added, and the rest of init uses them.
        ButterKnife.bind(this);

        gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, new TapListener());

        mSidebar.setTextView(mDialogTv);
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position=adapter.getPositionForLabel(s);
                // -1 from getPositionForLabel means no position is known, so nothing scrolls.
                // Otherwise the row is moved to the very top, offset 0, under the header.
                if(position != -1){
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // Stays hidden until setLabels is called with an empty array.
        mEmptyView.setVisibility(View.GONE);


        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // This view registers itself as the item touch listener, which is how row touches reach
        // gestureDetector.
        mRecyclerView.addOnItemTouchListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Looks at a point 5 px below the top, horizontally centred on the header, to find
                // the row now at the top. Its contentDescription is the label bindHolder set, so
                // the header shows the current group.
                View topItem = recyclerView.findChildViewUnder(mTitleTv.getMeasuredWidth() / 2, 5);
                if(topItem != null && topItem.getContentDescription() != null){
                    mTitleTv.setText(String.valueOf(topItem.getContentDescription()));
                }

                // The row just below the header's bottom edge decides whether the header is pushed
                // up.
                View pinnedView = recyclerView.findChildViewUnder(mTitleTv.getMeasuredWidth() / 2, mTitleTv.getMeasuredHeight() + 1);
                if (pinnedView != null && pinnedView.getTag() != null) {
                    int tag = (Integer) pinnedView.getTag();
                    // Example: header 40 px tall, the first row of the next group (tag 2) has its
                    // top at 30. dealtY is 30 - 40 = -10, so the header moves up 10 px to make
                    // way. Once that row's top reaches 0, the translation goes back to 0.
                    int dealtY = pinnedView.getTop() - mTitleTv.getMeasuredHeight();
                    if (tag == 2) {//有下一个item是pinnedView
                        if (pinnedView.getTop() > 0) {
                            mTitleTv.setTranslationY(dealtY);
                        } else {
                            mTitleTv.setTranslationY(0);
                        }
                    } else if (tag == 3 || tag == 1) {//不是下一个item是pinnedView
                        mTitleTv.setTranslationY(0);
                    }
                }
            }
        });
    }

    /**
     * setParent is what lets setData call setLabels. Data set on the adapter before this call does
     * not update the header or mSidebar.
     */
    public void setAdapter(LabelAdapter adapter) {
        this.adapter = adapter;
        mRecyclerView.setAdapter(adapter);
        adapter.setParent(this);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void setOnItemClickListener(OnLabelClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Called from LabelAdapter.setData with the distinct labels in order of first appearance. A
     * non-empty array shows the list and the header, puts the first label in the header, passes
     * the array to mSidebar.setB, and scrolls to the top. An empty array shows mEmptyView in place
     * of the list and the header, and leaves mSidebar as it was.
     */
    void setLabels(String[] labels) {
        if(labels.length > 0){
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleTv.setText(labels[0]);
            mTitleTv.setVisibility(View.VISIBLE);
            mSidebar.setB(labels);
            mSidebar.invalidate();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }else{
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Feeds every touch to the detector but returns false, so the RecyclerView still scrolls
        // and the tap is seen without being consumed.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public void setSideBarVisibility(int visibility) {
        mSidebar.setVisibility(visibility);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Finds the row under the tap. getChildAdapterPosition may return
            // RecyclerView.NO_POSITION for a row being removed, and that value is passed on
            // unchanged.
            View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if(view != null){
                int position = mRecyclerView.getChildAdapterPosition(view);
                if(itemClickListener != null){
                    itemClickListener.onLabelClick(mRecyclerView, position);
                }
            }
            // Returns true whether or not a row was hit.
            return true;
        }
    }

    public interface OnLabelClickListener{
        void onLabelClick(RecyclerView parent, int position);
    }

    /**
     * Subclasses supply holder creation, item binding and computePosition. This class keeps items,
     * works out the section tags, and reports labels to the parent view. positionIndex is checked
     * before computePosition in getPositionForLabel, and setData empties it because the positions
     * change.
     */
    public abstract static class LabelAdapter<D extends CodeLabel, VH extends LabelSelectRecyclerView.ViewHolder> extends RecyclerView.Adapter {
        protected List<D> items = new ArrayList<>();
        protected Map<String, Integer> positionIndex = new HashMap<>();

        private LabelSelectRecyclerView parent;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Unchecked cast: createItemHolder must return a VH, or this fails at runtime.
            bindHolder((VH) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        public VH createHolder(ViewGroup parent, int viewType){
            // Every row is inflated from base_label_item, which holds the tv_label header, and is
            // then handed to the subclass to build its holder.
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.base_label_item, parent, false);
            return createItemHolder(parent, view, viewType);
        }

        public void bindHolder(VH holder, int position) {
            D item = items.get(position);
            // tag: 1 = first item, 2 = first item of a new label group, 3 = other items
            if (position == 0) {
                // A row's label is compared with the previous item's, so items must be sorted by
                // label for each group to get a single header. Example: labels A, A, B give tags
                // 1, 3, 2, and the label shows on rows 0 and 2.
                holder.setLabel(item.getLabel());
                holder.itemView.setTag(1);
            } else if (!TextUtils.equals(item.getLabel(), this.items.get(position - 1).getLabel())) {
                holder.setLabel(item.getLabel());
                holder.itemView.setTag(2);
            } else {
                holder.hideLabel();
                holder.itemView.setTag(3);
            }
            // The scroll listener reads this back to fill the pinned header.
            holder.itemView.setContentDescription(item.getLabel());
            onBindItem(holder, position);
        }

        void setParent(LabelSelectRecyclerView parent) {
            this.parent = parent;
        }

        public void setData(List<D> items) {
            positionIndex.clear();
            this.items.clear();
            // Items are copied into the adapter's own list, so later changes to the caller's list
            // are not reflected.
            this.items.addAll(items);
            notifyDataSetChanged();
            if(parent != null){
                List<String> labels = new ArrayList<>();
                // The distinct labels keep the order in which they first appear. Example: A, A, B,
                // C, C gives [A, B, C].
                for (D item: items) {
                    if(!labels.contains(item.getLabel())){
                        labels.add(item.getLabel());
                    }
                }
                parent.setLabels(labels.toArray(new String[labels.size()]));
            }
        }


        protected abstract int computePosition(String label);

        protected abstract VH createItemHolder(ViewGroup parent, ViewGroup view, int viewType);

        protected abstract void onBindItem(VH viewHolder, int position);

        /**
         * Returns the cached position if positionIndex has the label, and otherwise whatever
         * computePosition returns. The sidebar listener treats -1 as "not found".
         */
        int getPositionForLabel(String label){
            if(positionIndex.containsKey(label)){
               return positionIndex.get(label);
            }else{
                return computePosition(label);
            }
        }
    }

    /**
     * Base holder for rows. ButterKnife binds tvLabel, so the view passed to the constructor must
     * contain R.id.tv_label.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_label)
        TextView tvLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setLabel(String label) {
            tvLabel.setText(label);
            tvLabel.setVisibility(View.VISIBLE);
        }

        void hideLabel() {
            tvLabel.setVisibility(View.GONE);
        }
    }
}
