/*
 * Adapter for a reorderable grid of WorkItem tiles. The base class asks for a holder and a layout,
 * then hands each item to onBindViewHolder, which casts it and passes it through bindItem to
 * ViewHolder.bind. The type value, set through setType, decides in bind whether a tile shows its
 * cover and opens on click. Diffs match items by id, then compare them with equals.
 */
package com.talnodex.hqyx.usercenter.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.base.adapter.DiffCallback;
import com.talnodex.base.adapter.SimpleRecyclerAdapter;
import com.talnodex.mgm.R;
import com.talnodex.work.model.WorkItem;

import java.util.List;

public class AllModuleAdapter extends SimpleRecyclerAdapter {

  /**
   * Every ViewHolder.bind reads this field. It starts at 0, so until setType is called, rows take
   * the covered, non-clickable branch.
   */
  @AllModuleActivity.Type
  private int type;

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
    return createViewHolder(parent, itemView, viewType);
  }

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
    bindItem((ViewHolder) holder, (WorkItem) item, position);
  }

  public AllModuleAdapter(Context context) {
    super(context);
  }

  private android.support.v7.widget.helper.ItemTouchHelper touchHelper;

  void setTouchHelper(android.support.v7.widget.helper.ItemTouchHelper touchHelper) {
    this.touchHelper = touchHelper;
  }

  protected ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
    ViewHolder viewHolder =  new ViewHolder(itemView);
    return viewHolder;
  }

  protected void bindItem(ViewHolder holder, WorkItem workItem, int position) {
    holder.bind(workItem);
  }

  @Override
  protected int getLayoutId(int viewType) {
    return R.layout.work_item_layout_edited;
  }

  @Override
  protected DiffCallback createDiffCallback(List oldModules,
      List newModules) {
    return new DiffCallback<WorkItem>(oldModules, newModules) {
      @Override
      protected boolean areItemsTheSame(WorkItem oldItem, WorkItem newItem) {
        // A matching id marks the same tile, so a moved tile can animate as a move rather than a
        // removal and insertion; getId must not return null here.
        return oldItem.getId().equals(newItem.getId());
      }

      @Override
      protected boolean areContentsTheSame(WorkItem oldItem, WorkItem newItem) {
        return oldItem.equals(newItem);
      }
    };
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.cover)
    View mCover;
    @BindView(R.id.icon_img)
    ImageView mIconImg;
    @BindView(R.id.icon_tips)
    TextView mIconTips;
    @BindView(R.id.icon_desc)
    TextView mIconDesc;
    @BindView(R.id.layout_item)
    View layout;

    WorkItem item;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // The tips label is hidden once per holder, and bind never shows it again.
      mIconTips.setVisibility(View.GONE);
    }

    void bind(WorkItem item) {
      this.item = item;
      item.applyIcon(mIconImg);
      mIconDesc.setText(item.getName());
      // Type 1: no cover, the item opens on click
      if (type == 1) {
        mCover.setVisibility(View.GONE);
        layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The item is read when the click happens, so a recycled holder opens the item it was
            // last bound to.
            ViewHolder.this.item.navigate(v.getContext());
          }
        });
      } else {
        mCover.setVisibility(View.VISIBLE);
        // Holders are recycled, so a holder last bound under type 1 would otherwise stay
        // clickable.
        layout.setOnClickListener(null);
      }

    }

  }

  void moveItem(int from, int to) {
    // Removing first shifts the later indices, so to is an index into the list after removal; for
    // example, moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
    items.add(to, items.remove(from));
    notifyItemMoved(from, to);
  }

  void setType(@AllModuleActivity.Type int type){
    this.type = type;
    // Rebinds the rows so each one picks up the new cover and click behavior.
    notifyDataSetChanged();
  }


}
