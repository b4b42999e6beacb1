/*
 * Shows an editable, paged list of birthday wishes for the "TYPE_WISHES_EDIT" presenter type. The
 * presenter is created and attached in onCreate, and onViewCreated asks it for page 1; it then
 * calls back showLoading, showWishList, showLoadError and hideLoading. The page field moves
 * forward through the load-more listener and moves back when a load-more returns nothing or fails,
 * so the next request asks for the same page again. Tapping a row's avatar, button or image opens
 * contact info, the edit screen or a photo viewer. An edit result that carries an index is written
 * back into that row.
 */
package com.talnodex.birthday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.PhotoViewerActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.birthday.adapter.BirthdayWishAdapter;
import com.talnodex.birthday.entity.BirthdayWish;
import com.talnodex.birthday.presenter.BirthdayWishPresenter;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.QuickLoadMoreView;
import com.talnodex.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BirthdayWishesEditListFragment extends BaseBaseFragment implements WishesContract.WishesListView<BirthdayWish> {

    @BindView(R.id.go_back)
    TextView goBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.confirmButton)
    TextView confirmButton;
    @BindView(R.id.rl_list)
    RecyclerView rlList;
    private BirthdayWishAdapter adapter;
    /**
     * Backing list given to the adapter at construction. Later first-page results replace the
     * adapter data through setNewData, and load-more results are appended through addData.
     */
    private List<BirthdayWish> wishes = new ArrayList<>();
    /**
     * 1-based number of the page most recently requested from the presenter.
     */
    private int page;
    private BirthdayWishPresenter presenter;
    /**
     * Inflated once, by whichever of the empty-result or load-error paths runs first, and then
     * reused for both states.
     */
    private View emptyView;
    private TextView footerNoteText;
    /**
     * Footer that carries footerNoteText; it is attached only when a first page comes back
     * non-empty.
     */
    private View footerView;
    private LoadingDialog loadingDialog;
    private LinearLayoutManager layoutManager;

    public static BirthdayWishesEditListFragment newInstance() {
        return new BirthdayWishesEditListFragment();
    }

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance and attached here, so its callbacks
        // reach this fragment.
        presenter = new BirthdayWishPresenter("TYPE_WISHES_EDIT");
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday_wishes, null);
        unbinder = ButterKnife.bind(this, view);
        // The footer is inflated now but is added to the list only in showWishList.
        footerView = inflater.inflate(R.layout.list_footer_text_ii, null);
        footerNoteText = (TextView) footerView.findViewById(R.id.tv_note);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new BirthdayWishAdapter(wishes);
        // Child clicks are routed by view id; these ids are the ones BirthdayWishAdapter registers
        // with addOnClickListener in convert.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {//设置item内子View的点击事件
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.avatar) {
                    String code = ((BirthdayWishAdapter) adapter).getItem(position).getEmpCode();
                    // The contact screen opens only if the F_CONTACT/ACCESS authority check passes
                    // for this employee code; otherwise the tap does nothing.
                    boolean checkAuthorized = AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", code);
                    if (checkAuthorized) {
                        ContactInfoActivity.startByUserCode(activity, code);
                    }
                } else if (view.getId() == R.id.tv_button) {
                    // The position is passed along so that a later result can name the row to
                    // update through its "index" extra.
                    BirthdayWishEditActivity.startEdit(activity, position, ((BirthdayWishAdapter) adapter).getItem(position));
                } else if (view.getId() == R.id.iv_content) {
                    Intent photoViewIntent = new Intent();
                    // The wish's image URL travels under the "urls" key, and the photo viewer is
                    // started from this fragment.
                    photoViewIntent.putExtra("urls", ((BirthdayWishAdapter) adapter).getItem(position).getImageUrl());
                    photoViewIntent.setClass(getActivity(), PhotoViewerActivity.class);
                    startActivity(photoViewIntent);
                }
            }
        });
        // Load-more starts disabled; showWishList turns it on only for a large enough first page.
        adapter.setEnableLoadMore(false);
        rlList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        rlList.setLayoutManager(layoutManager);
        // The page counter is reset before the first request, so every newly created view starts
        // again from page 1.
        page = 1;
        presenter.loadPage(page);
    }

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        getActivity().finish();
    }


    @Override
    public void showLoading() {
        // One dialog is created lazily and reused. If it is already showing, it is dismissed and
        // then shown again.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void showWishes(List<BirthdayWish> wishes, boolean isLoadMore) {

    }

    @Override
    public void showWishList(List<BirthdayWish> wishes, String wishType, boolean isLoadMore) {
        // The count is taken before filtering, so the load-more decision below uses the number
        // received. For example, 10 received with 3 unknown employees leaves 7 rows, yet 10 > 8
        // still enables load-more.
        int receivedCount = wishes == null ? 0 : wishes.size();
        if (!CollectionUtils.isEmpty(wishes)) {
            //过滤掉在员工表中不存在的员工的生日祝福
            for (int i = wishes.size() - 1; i >= 0; i--) {
                Employee emp = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, wishes.get(i).getEmpCode());
                if (null == emp) {
                    wishes.remove(i);
                }
            }
        }
        if (isLoadMore) {
            if (CollectionUtils.isEmpty(wishes)) {//加载更多新的数据，但是没有数据
                // Rolls the counter back so the next attempt asks for the same page. For example,
                // page 3 coming back empty resets page to 2. A page whose rows were all filtered
                // out also counts as empty here and ends load-more.
                page -= 1;
                ToastUtils.showToast(activity, StringResources.getString(R.string.meiyougengduoshuju));//没有更多数据了
                // Passing true to loadMoreEnd hides the load-more view instead of showing an end
                // notice.
                adapter.loadMoreEnd(true);
            } else {//加载更多新的数据，有数据
                // Load-more state is cleared first, then the page is appended after the existing
                // rows.
                adapter.loadMoreComplete();
                adapter.addData(wishes);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (CollectionUtils.isEmpty(wishes)) {//加载新的数据，但是数据为空
                // The first empty result inflates the empty view. Later ones reset its image and
                // text, because showLoadError may have created it with the network-error image and
                // text.
                if (emptyView == null) {
                    emptyView = View.inflate(activity, R.layout.data_empty_erro_layout, null);
                    emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    TextView tv = (TextView) emptyView.findViewById(R.id.tv_notip);
                    tv.setText(R.string.meiyounintongxunlufanweineidetongshi);
                    adapter.setEmptyView(emptyView);
                } else {
                    ImageView imageView = (ImageView) emptyView.findViewById(R.id.noimage);
                    imageView.setImageResource(R.drawable.android_novisit);
                    TextView tv = (TextView) emptyView.findViewById(R.id.tv_notip);
                    tv.setText(R.string.meiyounintongxunlufanweineidetongshi);
                }
            } else {//加载新的数据，数据不为空
                // The load-more listener that advances page is attached only when the first page
                // held more than 8 rows before filtering. With 8 or fewer, no further page is
                // requested from this screen.
                if (receivedCount > 8) {
                    adapter.setEnableLoadMore(true);
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            page++;
                            presenter.loadPage(page);
                        }
                    }, rlList);
                    adapter.setLoadMoreView(new QuickLoadMoreView(R.layout.quick_view_load_more, R.id.load_more_loading_view, R.id.load_more_load_fail_view, R.id.load_more_load_end_view));
                }
                // The filtered list replaces whatever the adapter held, so a fresh first page
                // discards rows loaded before.
                adapter.setNewData(wishes);
                adapter.addFooterView(footerView);
                // A wishType of "1" adds a second line to the footer note below the first.
                if (TextUtils.equals("1", wishType)) {
                    footerNoteText.setText(StringResources.getString(R.string.weilerangtamenmingtian_) + "\n" + StringResources.getString(R.string.jinxianshinintongxunlu_));
                } else {
                    footerNoteText.setText(StringResources.getString(R.string.weilerangtamenmingtian_));
                }
            }
        }
    }

    @Override
    public void showLoadError(boolean isLoadMore) {
        // A failed load-more rolls the page back and shows the adapter's failure view, so retrying
        // requests the same page.
        if (isLoadMore) {
            page -= 1;
            adapter.loadMoreFail();
        } else {
            // The error image and text are applied only when the view does not exist yet. An empty
            // view that already exists keeps whatever it last showed.
            if (emptyView == null) {
                emptyView = View.inflate(activity, R.layout.data_empty_erro_layout, null);
                ImageView imageView = (ImageView) emptyView.findViewById(R.id.noimage);
                imageView.setImageResource(R.drawable.empty_net);
                TextView tv = (TextView) emptyView.findViewById(R.id.tv_notip);
                tv.setText(R.string.net_error);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                adapter.setEmptyView(emptyView);
                adapter.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is torn down before the view bindings are cleared.
        presenter.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 101, RESULT_OK and an intent are handled. A missing
        // "index" extra defaults to -1 and is ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("index", -1);
            String content = data.getStringExtra("content");
            String image = data.getStringExtra("image");
            if (index != -1) {
                // The index is the adapter position passed to startEdit, so the row is changed in
                // place and not reloaded.
                BirthdayWish wish = adapter.getItem(index);
                wish.setContent(content);
                wish.setImageUrl(image);
                // Rebinds just the one edited row.
                adapter.notifyItemRangeChanged(index, 1);
            }
        }
    }
}
