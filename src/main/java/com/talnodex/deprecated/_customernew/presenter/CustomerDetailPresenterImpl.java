/*
 * Builds the options menu for a customer detail screen and carries out what its items do.
 * showOptionsMenu adds items based on CustomerAuthority checks and a follower flag, then hands the
 * list to MenuFragment. The edit item opens CustomerCreateOrUpdateActivity only once canEdit finds
 * the base info fragment loaded. The unfollow item rewrites the follow record on a pooled thread
 * and then calls the attached view's onRegionChanged. The delete item only calls the view's
 * onRegionConfirmed. Both view callbacks go through getView() from BasePresenter.
 */
package com.talnodex.deprecated._customernew.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detail.MenuFragment;
import com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customernew.activity.CascadeRegionListener;
import com.talnodex.deprecated._customernew.store.CustomerFollowStore;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailPresenterImpl extends BasePresenter<CascadeRegionListener> implements ICustomerDetailPresenter {

	private static int[] menuIds = {
			R.string.bianjikehu,
			R.string.notfollowcustomer,
			R.string.shanchukehu,
	};

	@Override
	public void showOptionsMenu(final CustomerDetail detail, boolean hasRawOne, boolean isCurrentFollower) {
        // With a null detail nothing is built and no menu is shown.
        if (detail != null) {
            List<MenuFragment.MenuItem> items = new ArrayList<>();
            // The cast requires the host to be a FragmentActivity, because its support fragment
            // manager both shows the menu and is searched by canEdit.
            final FragmentActivity activity = (FragmentActivity) getActivity2();
            FragmentManager fm = activity.getSupportFragmentManager();

            //修改客户
            int darkColor = ContextCompat.getColor(activity, com.talnodex.mgm.R.color.widget_lable_textview_color);
            int redColor = ContextCompat.getColor(activity, R.color.main_red);

            // Items are added in a fixed order: edit, then unfollow, then delete. Only those whose
            // check passes appear, and if none pass an empty list is still passed to
            // MenuFragment.show.
            CustomerAuthority authority = new CustomerAuthority();

            // The same follow-up code list, together with the customer's department code, feeds
            // both the update check and the delete check.
            List<String> codes = detail.getFollowUpCodes();
            if (authority.canUpdate(detail.getDeptCode(), codes)) {
                items.add(MenuFragment.createItem(R.string.bianjikehu, darkColor, new MenuFragment.OnMenuClickListener() {
                            @Override
                            public void onClick() {
                                //检查数据加载成功没？
                                if (canEdit(activity)) {
                                    // The isEdit flag and the customer code tell the edit screen
                                    // to load this existing customer. Its result comes back to the
                                    // activity under request code 104.
                                    Intent intent = new Intent(activity, CustomerCreateOrUpdateActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("code", detail.getCode());
                                    activity.startActivityForResult(intent, 104);
                                }
                            }
                        }
                ));
            }

            // The unfollow item depends only on the caller's flag, not on CustomerAuthority.
            if (isCurrentFollower) {
                items.add(MenuFragment.createItem(R.string.notfollowcustomer, darkColor, new MenuFragment.OnMenuClickListener() {
                            @Override
                            public void onClick() {
                                unfollowCustomer(detail.getCode(), activity);
                            }
                        }
                ));
            }

            if (authority.canDelete(detail.getDeptCode(), codes)) {
                // Delete is drawn in main_red while the other items use the dark label color.
                // Tapping it deletes nothing here; it only signals the view.
                items.add(MenuFragment.createItem(R.string.shanchukehu, redColor, new MenuFragment.OnMenuClickListener() {
                            @Override
                            public void onClick() {
                                getView().onRegionConfirmed();
                            }
                        }
                ));
            }

            MenuFragment.show(fm, items);
        }
	}

	/**
	 * Public entry point that forwards to the background version; the unfollow menu item uses it
	 * too.
	 */
	public void unfollowCustomer(String customerCode, final Activity activity) {
		unfollowCustomerInBackground(customerCode, activity);
	}

	@Override
	public void showMenu(CustomerDetail customer, FragmentManager fragmentManager) {
	}


	/**
	 * Prepares a cancelable loading dialog with the zhengzaichuli message. It then does the store
	 * work on the cached pool and returns to the UI thread to dismiss a dialog and notify the
	 * view.
	 */
	private void unfollowCustomerInBackground(final String code, final Activity activity) {
		LoadingDialog.create(activity).setMessage(StringResources.getString(R.string.zhengzaichuli)).setCancelable(true);

		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				// The follow record key is the employee code followed by the customer code, so
				// employee E01 and customer C9 give E01C9. The old record is deleted before a new
				// one for the same customer and employee is saved, so the new record is not
				// removed by the delete.
				CustomerFollowStore store = new CustomerFollowStore(null);
				//关注变取消关注
				store.delete(UserInfo.getUserInfo().getEmpCode() + code);
				store.save(code, UserInfo.getUserInfo().getEmpCode(), "");
				// Dialog and view calls are made back on the UI thread because this code runs on a
				// pool thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.create(activity).dismiss();
						getView().onRegionChanged();
					}
				});
			}
		});
	}

	/**
	 * Returns isDetailLoaded of the first CustomerBaseInfoFragment among the activity's support
	 * fragments, or false when none is attached. This keeps the edit screen closed until that
	 * fragment has its data.
	 */
	private boolean canEdit(FragmentActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CustomerBaseInfoFragment) {
				return ((CustomerBaseInfoFragment) fragment).isDetailLoaded();
			}
		}
		return false;
	}

}
