/*
 * Shows project album images full screen in a swipeable pager, built from the static sImageList
 * that the launching screen fills beforehand. onCreate copies each entry's name and path into
 * parallel lists and hands the paths to ImagePagerAdapter. A page listener keeps the title,
 * currentIndex and sCurrentImage on the selected image. A popup menu sends the image (downloaded
 * with Glide, then passed to ShareActivity), renames it (RenameActivity, with the new name posted
 * on EventBus) or deletes it (ProjectLogicManager, whose replies arrive in handleMessage).
 * Deletions are collected and returned as result extras when the screen is left by back or the
 * top-left text.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.glide.LoadCallback;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.im.view.widget.HackyViewPager;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.logic.StringPair;
import com.talnodex.work.model.FileDetail;
import com.talnodex.work.ui.adapter.ImagePagerAdapter;
import com.talnodex.work.ui.popup.DismissablePopupWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的项目：全屏显示项目相册的图片
 */
public class MyProjectShowImageActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = MyProjectShowImageActivity.class.getCanonicalName();

	private HackyViewPager viewPager;

	private TextView titleView;
	private DismissablePopupWindow popupWindow;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Shared with the launching screen: read in onCreate and on page changes, shrunk when a delete
	 * succeeds, and set to null in onDestroy unless the screen is being recreated.
	 */
	public static List<FileDetail> sImageList;
	/**
	 * Filled from sImageList in the same order as imageNames, so the same index in either list
	 * refers to the same image.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private List<String> imageNames = new ArrayList<String>();
	/**
	 * Changed only by onPageSelected, so it stays 0 until a page is selected.
	 */
	private int currentIndex;
	private ImageView moreButton;
	private ProjectLogicManager deleter;

	/** 当前项目 */
	private ProjectInfo project;

	/**
	 * Each index is recorded against the list as it was at the moment of removal: deleting index 1
	 * twice from [a,b,c] gives [1,1] here and [b,c] in deletedPaths.
	 */
	private List<Integer> deletedIndexes = new ArrayList<Integer>();
	private List<String> deletedPaths = new ArrayList<String>();
	// 传给适配器：单击是否可关闭
	private boolean oneClickCanDismiss;
	private int position;
	/**
	 * Static so that rename, send and delete act on whichever image the pager last selected.
	 */
	public static FileDetail sCurrentImage;

	@Override
	public void handleMessage(Message msg) {
		// Every reply ends the delete request, so the progress dialog is hidden before the reply
		// is checked.
		hideLoading();
		switch (msg.what) {
		case 13:
			FileDetail deleteImage = (FileDetail) msg.obj;
			if (sImageList.contains(deleteImage)) {
				sImageList.remove(deleteImage);
			}
			// Passing true means that confirming this dialog runs removeCurrentImage to update the
			// pager.
			showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.shanchuchenggong), StringResources.getString(
                    R.string.queding), true);

			break;
		case 2:
			showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.report_service_no_internetconnect), StringResources
                    .getString(
							R.string.queding), false);

			break;
		case 14:
			showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.qingqiuchaoshi), StringResources.getString(
                    R.string.queding), false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read first because initPopupWindow, called below, reads the project's status and
		// manager.
		project = (ProjectInfo) getIntent().getSerializableExtra(
				"myproject_intent_project");
		super.onCreate(savedInstanceState);

		initPopupWindow();

		position = getIntent().getIntExtra("pager_position", 0);
		oneClickCanDismiss = getIntent().getBooleanExtra("one_click_can_dismiss", false);

		if (!CollectionUtils.isEmpty(sImageList)) {
			for (FileDetail fileDetail : sImageList) {
				imageNames.add(fileDetail.getFileName());
				imagePaths.add(fileDetail.getFilePath());
			}
		}

		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				imagePaths, oneClickCanDismiss);
		viewPager.setAdapter(pagerAdapter);
		// Keeps the title, currentIndex and sCurrentImage matching the visible page.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (!CollectionUtils.isEmpty(sImageList)) {
					titleView.setText(sImageList.get(position).getFileName());
					currentIndex = position;
					sCurrentImage = sImageList.get(position);
				}

			}
		});

		// A restored position takes priority over the "pager_position" extra.
		if (savedInstanceState != null) {
			position = savedInstanceState
					.getInt("state_position");
		}

		// The title comes from currentIndex here; if setCurrentItem moves to a different page, the
		// listener above replaces it.
		titleView.setText(sImageList.get(currentIndex).getFileName());
		viewPager.setCurrentItem(position);
		sCurrentImage = sImageList.get(position);
	}

	@Override
	public void initPopupWindow() {
		// The manager is given uiHandler, through which delete results are reported.
		deleter = new ProjectLogicManager(uiHandler);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
                R.layout.popupwindow_project_show_bigimage, null);
		TextView popWindowSend = (TextView) layout
				.findViewById(R.id.pop_img_send);
		TextView popWindowRename = (TextView) layout
				.findViewById(R.id.pop_img_rename);
		TextView popWindowDelete = (TextView) layout
				.findViewById(R.id.pop_img_delete);
		TextView popWindowcancle = (TextView) layout
				.findViewById(R.id.pop_img_cancel);
		View lineView = layout.findViewById(R.id.line_view);
		popWindowSend.setOnClickListener(MyProjectShowImageActivity.this);
		popWindowRename.setOnClickListener(MyProjectShowImageActivity.this);
		popWindowDelete.setOnClickListener(MyProjectShowImageActivity.this);
		popWindowcancle.setOnClickListener(MyProjectShowImageActivity.this);

		// For status 2 only send and cancel stay visible, so send gets the fully rounded
		// background.
		if (project.getStatus() == 2) {
			popWindowRename.setVisibility(View.GONE);
			popWindowDelete.setVisibility(View.GONE);
			popWindowSend
					.setBackgroundResource(R.drawable.common_bg_all_circle_drawable);
		}

		popupWindow = new DismissablePopupWindow(this, layout);

		// Permission is checked for the project manager's org and code; without UPDATE on
		// F_PROJECT, delete and its divider line are hidden.
		String createrCode = project.getProjectManager();
		Employee employee = ContactManager.checkUserChanged()
				.getEmployee(EmployeeIdType.USER_CODE, createrCode);
		boolean updateAuthority = WorkPermissionUtils.hasAuthorityByOrg(
				"F_PROJECT",
				"UPDATE", employee.getOrgCode(),
				employee.getCode());
		if (!updateAuthority) {
			popWindowDelete.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.img_title);
		findViewById(R.id.top_left_text).setOnClickListener(this);
		viewPager = (HackyViewPager) findViewById(R.id.pager);

		moreButton = (ImageView) findViewById(R.id.iv_top_right);
		moreButton.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_project_show_image;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left_text) {
			// The deletion result is set before finishing so the caller receives it.
			setDeletedResult();
			finish();
		} else if (id == R.id.iv_top_right) {
			popupWindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.pop_img_send) {
			Logger.d(TAG, "pop_img_send is click!");
			popupWindow.dismiss();
			sendImage();

		} else if (id == R.id.pop_img_rename) {
			Logger.d(TAG, "pop_img_rename is click!");
			popupWindow.dismiss();
			startRename();
		} else if (id == R.id.pop_img_delete) {
			Logger.d(TAG, "pop_img_delete is click!");
			popupWindow.dismiss();
			deleteImage();
		} else if (id == R.id.pop_img_cancel) {
			popupWindow.dismiss();
		}

	}

	/**
	 * 保存当前的Position位置
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate as "state_position" to reopen the same page.
		outState.putInt("state_position",
				viewPager.getCurrentItem());
	}

	/**
	 * 发送功能
	 */
	public void onSend(View view) {

	}

	/**
	 * 重命名功能
	 */

	public void startRename() {
		Intent intent = new Intent(this, RenameActivity.class);
		intent.putExtra("myproject_intent_project", project);
		intent.putExtra("file_name", sCurrentImage.getFileName());
		// Request code 1 is what onActivityResult matches for a rename.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// A null intent means no rename result came back; a missing "new_name" becomes an empty
		// string.
		if (requestCode == 1 && data != null) {
			String newName = data.getExtras().getString(
					"new_name", "");
			titleView.setText(newName);
			// 发送新名称和对应图片路径的事件
			StringPair stringPair = new StringPair(newName,imagePaths.get(currentIndex));
			EventBus.getDefault().post(stringPair);
		}
	}

	/**
	 * 删除功能
	 */

	public void deleteImage() {
		// The progress dialog stays up until handleMessage hides it when a reply arrives.
		showLoading(StringResources.getString(R.string.deleting));
		deleter.attachFile(project, sCurrentImage);

	}

	/**
	 * 取消功能
	 */
	public void onCancel(View view) {

	}

	/**
	 * 发送图片 
	 */
	private void sendImage() {
		String filePath = sCurrentImage.getFilePath();
		Logger.i(TAG, "filePath = " + filePath);

		// The image is downloaded through Glide to a local file, and that file's absolute path is
		// shared in share mode; on failure the error is only logged.
		GlideHelper.with(MyProjectShowImageActivity.this)
				.load(filePath).download(new LoadCallback<File>() {

					@Override
					public void onError(Exception e) {
						Logger.i(TAG, "onLoadFailed(), exception : "+e.toString());
					}

					@Override
					public void onResult(File file) {
						Logger.i(TAG, "onLoadSuccess()");
						Intent intent = new Intent(MyProjectShowImageActivity.this,ShareActivity.class);
						intent.putExtra("start_mode","start_mode_share");
						intent.putExtra("file_path", file.getAbsoluteFile().getAbsolutePath());
						startActivity(intent);
					}

					@Override
					public void onStart() {
						Logger.i(TAG, "onLoadStarted()...");	
					}
					
				});
	}

	/**
	 * 返回键的监听方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the deletion result and finishes; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setDeletedResult();
			finish();
		}
		return false;
	}

	/**
	 * Stays 0 until removeCurrentImage sets it to 3.
	 */
	private int resultCode;

	/**
	 * Copies the deleted indexes and paths into arrays, puts them on the launching intent and sets
	 * it as the result with resultCode.
	 */
	private void setDeletedResult() {
		Intent intent = getIntent();
		int[] intentArray = new int[deletedIndexes.size()];
		String[] urlArray = new String[deletedPaths.size()];

		for (int i = 0; i < intentArray.length; i++) {
			intentArray[i] = deletedIndexes.get(i);
		}
		for (int i = 0; i < urlArray.length; i++) {
			urlArray[i] = deletedPaths.get(i);
		}

		intent.putExtra("delete_img_indexs", intentArray);
		intent.putExtra("delete_img_urls", urlArray);
		setResult(resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static list is cleared so it does not outlive this screen, except when the screen is
		// destroyed to be recreated for a configuration change. Callers must fill it before every
		// launch.
		if (!isChangingConfigurations()) {
			sImageList = null;
		}
	}

	@Override
	public void hideLoading() {
		// Uses the parent activity when there is one, matching showLoading, and dismisses only a
		// dialog that is showing.
		Activity activity = this;// 有父Activity时使用父Activity
		if (isLoading()) {
			if (getParent() != null) {
				activity = getParent();
			}
			LoadingDialog.getInstance(activity).dismiss();
		}
	}

	public boolean isLoading() {
		Activity activity = this;// 有父Activity时使用父Activity
		if (getParent() != null) {
			activity = getParent();
		}
		return LoadingDialog.getInstance(activity).isShowing();

	}

	public void showConfirmDialog(String title, String content,
			String buttonName, final boolean isDelete) {
		LoadingDialog.getInstance(this).showAlert(title, content,
                buttonName,

				new LoadingDialog.DialogCallback2() {

					@Override
					public void onConfirm() {
						// Only the delete-success reply passes true, so the other messages just
						// close.
						if (isDelete) {
							removeCurrentImage();
						}

					}

				});
	}

	public void showLoading(String text) {
		Activity activity = this;// 有父Activity时使用父Activity
		if (getParent() != null) {
			activity = getParent();
		}
		LoadingDialog
				.getInstance(activity)
				.showProgress(
                        StringResources.getString(R.string.qingshaohou___),
						text, null);
		// Not cancelable, so the user cannot dismiss it while a delete is pending.
		LoadingDialog.getInstance(activity).setCancelable(false);

	}

	/**
	 * 处理删除图片后的操作，更新Adapter数据源，重置标题
	 */
	private void removeCurrentImage() {
		// Code 3 tells the caller that at least one image was removed.
		resultCode = 3;
		if (imagePaths.size() == 0) {
			imagePaths = null;
		} else {
			// The index and path are recorded before removal, since remove shifts later entries
			// down.
			deletedIndexes.add(currentIndex);
			deletedPaths.add(imagePaths.get(currentIndex));
			imagePaths.remove(currentIndex);
			imageNames.remove(currentIndex);
		}

		// The adapter is given the shortened path list; an adapter count of 0 ends the screen with
		// the result.
		pagerAdapter.setPaths(imagePaths);
		if (viewPager.getAdapter().getCount() == 0) {
			setDeletedResult();
			finish();
		} else {
			// sImageList already lost the deleted entry in handleMessage, so this index now names
			// the next image: deleting index 1 from [a,b,c] leaves [a,c] and the title "c".
			titleView.setText(sImageList.get(currentIndex).getFileName());
		}
	}
}
