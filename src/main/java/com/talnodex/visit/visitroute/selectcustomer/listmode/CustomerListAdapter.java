/*
 * Adapts a list of Customer rows to an Android list view, picking one of six row layouts for each
 * customer from its view type. getView either inflates a new row or reuses a recycled one, and in
 * both cases finds the row's holder under a tag key specific to the view type. Each holder looks
 * up its child views on the first bind and reuses them after that, then fills them from the
 * current customer. The subclass for each type calls the shared bind first and then changes only
 * the bottom-right records line: its text, its icon or its visibility.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.mgm.R;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

  /**
   * Held by reference as passed in, and read on every count and item lookup.
   */
  public final List<Customer> customers;

  private final Context context;
  /**
   * Row layouts indexed by view type 0 to 5, so their order must match the type numbers used in
   * getView and returned by Customer.getViewType.
   */
  private final int[] itemLayouts = new int[] { R.layout.visit_customer_list_item_name, R.layout.visit_customer_list_item_activity,
      R.layout.visit_customer_list_item_create_time, R.layout.visit_customer_list_item_no_following,
      R.layout.visit_customer_list_item_last_viewed, R.layout.visit_customer_list_item_nearby_customer };

  public CustomerListAdapter(Context context, List<Customer> customers) {
    this.context = context;
    this.customers = customers;
  }

  @Override
  public int getCount() {
    return CollectionUtils.size(customers);
  }

  @Override
  public Object getItem(int position) {
    return getCustomer(position);
  }

  public Customer getCustomer(int position) {
    // An out-of-range position yields null instead of throwing, and getItemViewType maps that null
    // to type 0.
    return CollectionUtils.isValidIndex(customers, position) ? customers.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable when the list changes.
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // Must equal the length of itemLayouts and cover every value getItemViewType returns, because
    // the list view keeps a separate recycle pool for each type.
    return 6;
  }

  @Override
  public int getItemViewType(int position) {
    Customer customer = getCustomer(position);
    // A missing customer falls back to type 0, the name-only layout.
    return customer != null ? customer.getViewType() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // The type decides both which layout a new row inflates and which tag key a recycled row is
    // read from.
    int viewType = getItemViewType(position);

    Customer customer = getCustomer(position);

    BaseCustomerHolder holder = null;

    // With no row to recycle, this creates the holder for the type, inflates that type's layout
    // and stores the holder on the row under that type's tag key.
    if (convertView == null) {
      switch (viewType) {
      case 0:
        holder = new NameHolder(context);
        convertView = View.inflate(context, itemLayouts[viewType], null);
        convertView.setTag(R.id.customer_list_tag_name, holder);
        break;
      case 1:
        holder = new ActivityHolder(context);
        convertView = View.inflate(context, itemLayouts[viewType], null);
        convertView.setTag(R.id.customer_list_tag_activity, holder);
        break;
      case 2:
        holder = new CreateTimeHolder(context);
        convertView = View.inflate(context, itemLayouts[viewType], null);
        convertView.setTag(R.id.customer_list_tag_create_time, holder);
        break;
      case 3:
        holder = new NoFollowingHolder(context);
        convertView = View.inflate(context, itemLayouts[viewType], null);
        convertView.setTag(R.id.customer_list_tag_no_following, holder);
        break;
      case 4:
        holder = new LastViewedHolder(context);
        convertView = View.inflate(context, itemLayouts[viewType], null);
        convertView.setTag(R.id.customer_list_tag_last_viewed, holder);
        break;
      case 5:
        holder = new NearbyCustomerHolder(context);
        convertView = View.inflate(context, itemLayouts[viewType], null);
        convertView.setTag(R.id.customer_list_tag_nearby_customer, holder);
        break;
      // A type with no case leaves holder null, so the binding step below is skipped.
      default:
        break;
      }
    } else {
      // A recycled row comes from the list view's pool for this same type, so its holder sits
      // under the same tag key it was stored with.
      switch (viewType) {
      case 0:
        holder = (BaseCustomerHolder) convertView.getTag(R.id.customer_list_tag_name);
        break;
      case 1:
        holder = (BaseCustomerHolder) convertView.getTag(R.id.customer_list_tag_activity);
        break;
      case 2:
        holder = (BaseCustomerHolder) convertView.getTag(R.id.customer_list_tag_create_time);
        break;
      case 3:
        holder = (BaseCustomerHolder) convertView.getTag(R.id.customer_list_tag_no_following);
        break;
      case 4:
        holder = (BaseCustomerHolder) convertView.getTag(R.id.customer_list_tag_last_viewed);
        break;
      case 5:
        holder = (BaseCustomerHolder) convertView.getTag(R.id.customer_list_tag_nearby_customer);
        break;
      default:
        break;
      }
    }

    // Rebinds on every call, because a recycled row still shows the previous customer.
    // bindCustomer and setItemView must come before bind, which checks that both are set.
    if (holder != null) {
      // setup customer and item view.
      holder.bindCustomer(customer).setItemView(convertView).bind();
    }

    return convertView;
  }

  /**
   * Holds one row's child views and fills them from one customer, and each subclass adds the
   * records line for its type. An instance stays with its row and is rebound to every customer
   * that row shows.
   */
  private static abstract class BaseCustomerHolder {
    protected Customer customer;
    protected Context context;

    public BaseCustomerHolder(Context context) {
      this.context = context;
    }

    /**
     * Returns this so the calls can be chained before bind.
     */
    BaseCustomerHolder bindCustomer(Customer customer) {
      this.customer = customer;
      return this;
    }

    // 是否绑定
    private boolean bound = false;

    // 元素
    private View itemView;
    protected ImageView topIcon;
    protected TextView nameView;
    protected TextView addressView;
    protected TextView recordsView;
    protected TextView levelsView;
    protected View bottomLine;
    protected TextView followView;
    protected TextView visitingView;

    BaseCustomerHolder setItemView(View itemView) {
      this.itemView = itemView;
      return this;
    }

    BaseCustomerHolder bind() {

      // Both the row and the customer must be set before binding.
      ArgChecks.requireNonNull(itemView);
      ArgChecks.requireNonNull(customer);

      // Child views are looked up only once per holder, and later binds reuse these references
      // because the holder stays with one row.
      if (!bound) {

        topIcon = (ImageView) itemView.findViewById(R.id.iv_top);
        nameView = (TextView) itemView.findViewById(R.id.tv_customer_name);
        addressView = (TextView) itemView.findViewById(R.id.tv_customer_address);
        recordsView = (TextView) itemView.findViewById(R.id.tv_customer_records);
        levelsView = (TextView) itemView.findViewById(R.id.tv_levels);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        followView = (TextView) itemView.findViewById(R.id.tv_customer_follo);
        visitingView = (TextView) itemView.findViewById(R.id.tv_visiting);
        checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        bound = true;
      }
      // Each state is set explicitly in both branches, because a recycled row keeps whatever the
      // last customer left in it.
      if (customer.isSelected()) {
        checkView.setImageResource(R.drawable.checkbox_select);
      } else {
        checkView.setImageResource(R.drawable.checkbox_normal);
      }
      if (customer.isTop()) {
        topIcon.setVisibility(View.VISIBLE);
      } else {
        topIcon.setVisibility(View.GONE);
      }
      nameView.setText(customer.getName());

      Drawable leftDrawable = null;
      // Address type "1" gets the location icon; any other value, including null, gets the
      // handwritten icon.
      if ("1".equals(customer.getAddressType())) {
        leftDrawable = context.getResources().getDrawable(R.drawable.work_icon_location);
      } else {
        leftDrawable = context.getResources().getDrawable(R.drawable.loc_icon_handwrite);
      }
      // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are first
      // sized to its minimum width and height.
      leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
      addressView.setCompoundDrawables(leftDrawable, null, null, null);

      // An empty or null address shows a placeholder string instead.
      if (TextUtils.isEmpty(customer.getAddress())) {
        addressView.setText(StringResources.getString(R.string.weitianxiedizhi));
      } else {
        addressView.setText(customer.getAddress());
      }

      levelsView.setText(customer.getLevelName());

      if (customer.isVisiting()) {
        visitingView.setVisibility(View.VISIBLE);
      } else {
        visitingView.setVisibility(View.GONE);
      }

      followView.setText(customer.getFollowupSummary());
      // 重置右下角文字的显示和图标
      recordsView.setVisibility(View.VISIBLE);
      // NameHolder and LastViewedHolder hide this view, and NearbyCustomerHolder swaps its icon,
      // after calling super.bind(). Resetting it here gives each subclass the same starting state.
      recordsView.setCompoundDrawables(null, null, null, null);

      // 右下角记录信息的默认图标
      Drawable drawable = context.getResources().getDrawable(R.drawable.customer_item_time);
      // The null check guards setBounds; a null drawable just leaves the left icon empty.
      if (drawable != null) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      }
      recordsView.setCompoundDrawables(drawable, null, null, null);
      return this;
    }

    /**
     * Checkbox image for the row, looked up with the other child views on the first bind and set
     * from Customer.isSelected.
     */
    protected ImageView checkView;
  }

  /**
   * Type 0: hides the records line after the base bind.
   */
  private static class NameHolder extends BaseCustomerHolder {
    public NameHolder(Context context) {
      super(context);
    }

    @Override
    BaseCustomerHolder bind() {
      super.bind();
      recordsView.setVisibility(View.GONE);
      return this;
    }
  }

  /**
   * Type 1: the records line shows the latest dynamic text with the default time icon.
   */
  private static class ActivityHolder extends BaseCustomerHolder {
    public ActivityHolder(Context context) {
      super(context);
    }

    @Override
    BaseCustomerHolder bind() {
      super.bind();
      recordsView.setText(customer.getLatestDynamicText());
      return this;
    }
  }

  /**
   * Type 2: the records line shows the create time text followed by a suffix string from
   * resources.
   */
  private static class CreateTimeHolder extends BaseCustomerHolder {
    public CreateTimeHolder(Context context) {
      super(context);
    }

    @Override
    BaseCustomerHolder bind() {
      super.bind();
      String string = customer.getCreateTimeText() + StringResources.getString(R.string.chuangjian);
      recordsView.setText(string);
      return this;
    }
  }

  /**
   * Type 3: the records line shows the follow-up interval text.
   */
  private static class NoFollowingHolder extends BaseCustomerHolder {
    public NoFollowingHolder(Context context) {
      super(context);
    }

    @Override
    BaseCustomerHolder bind() {
      super.bind();
      recordsView.setText(customer.getFollowUpInterval());
      return this;
    }
  }

  /**
   * Type 4: binds the same way as type 0 and hides the records line; only its layout resource in
   * itemLayouts differs.
   */
  private static class LastViewedHolder extends BaseCustomerHolder {
    public LastViewedHolder(Context context) {
      super(context);
    }

    @Override
    BaseCustomerHolder bind() {
      super.bind();
      recordsView.setVisibility(View.GONE);
      return this;
    }
  }

  /**
   * Type 5: replaces the default time icon with the distance icon and shows the distance text.
   */
  private static class NearbyCustomerHolder extends BaseCustomerHolder {
    public NearbyCustomerHolder(Context context) {
      super(context);
    }

    @Override
    BaseCustomerHolder bind() {
      super.bind();
      Drawable drawable = context.getResources().getDrawable(R.drawable.customer_item_distance);
      if (drawable != null) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      }
      recordsView.setCompoundDrawables(drawable, null, null, null);
      recordsView.setText(customer.getDistanceText());
      return this;
    }
  }

}
