/*
 * Shows a project's attached files in a grid, loads them through ProjectLogicManager and lets the
 * owner add files picked in CustomGalleryActivity. The manager posts its results to uiHandler, and
 * handleMessage maps each what code either to a list update or to an error dialog. Tapping a file
 * opens MyProjectShowImageActivity, which gets the list through a shared static field. Deletions
 * made in that viewer come back as paths and are removed here, while renames arrive as EventBus
 * StringPair events.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.CustomGalleryActivity;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.work.logic.ProjectLogicManager;
import com.talnodex.work.logic.StringPair;
import com.talnodex.work.model.FileDetail;
import com.talnodex.work.ui.adapter.ProjectFileAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyProjectDetailFileActivity extends BaseActivity implements View.OnClickListener {
	private TextView leftText;
	private TextView titleText;
	private TextView rightText;
	private GridView fileGrid;

	private ProjectInfo project;

	/**
	 * Built with uiHandler in initData; its load and upload results come back through
	 * handleMessage.
	 */
	private ProjectLogicManager presenter;

	private ProjectFileAdapter adapter;
	/**
	 * Backing list for the grid: a load replaces it, an upload prepends to it, and a tap hands it
	 * to the image viewer.
	 */
	private List<FileDetail> files = new ArrayList<FileDetail>();
	private boolean isSelf = true;

	@Override
	public void handleMessage(Message msg) {

		// Every message closes the loading dialog first, whether it reports success or failure.
		hideLoading();
		switch (msg.what) {
		// 网络未连接
		case 2:
			showAlertDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoweilianjie_qingjianchawang),
					StringResources.getString(R.string.queding), false);
			break;
		// 网络信号差,请稍后再试
		case 42:

			showAlertDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai),
					StringResources.getString(R.string.queding), false);
			break;
		// 网络信号差,请稍后再试
		case 52:
			showAlertDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai),
					StringResources.getString(R.string.queding), false);
			break;
		// 获取文件失败!
		case 51:
			showAlertDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.laquwenjianshibai_),
					StringResources.getString(R.string.queding), false);
			break;
		// 上传图片到服务器失败
		case 41:
			showAlertDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.shangchuanshibai_1),
					StringResources.getString(R.string.queding), false);
			break;
		// 上传图片到服务器成功
		case 40:
			// Uploads are inserted at index 0 so they appear first; for example, with three loaded
			// files and two uploads, the grid shows the two uploads and then the three.
			List<FileDetail> images = (List<FileDetail>) msg.obj;
			files.addAll(0, images);
			adapter.setItems(files);
			adapter.notifyDataSetChanged();
			break;
		// 获取文件成功
		case 50:
			// A load replaces the list reference, so later taps pass this new list to the viewer.
			files = (List<FileDetail>) msg.obj;
			adapter.setItems(files);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The project is read before super.onCreate so initData and any view setup that call
		// triggers can use it.
		project = (ProjectInfo) getIntent().getSerializableExtra("myproject_intent_project");
		super.onCreate(savedInstanceState);
		bindListeners();

		initData();
		// Registering enables onEventMainThread rename events; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initData() {
		if (2 == project.getStatus()) {
			rightText.setVisibility(View.GONE);
		}
		presenter = new ProjectLogicManager(uiHandler);
		adapter = new ProjectFileAdapter(this);
		adapter.setItems(files);
		fileGrid.setAdapter(adapter);
		fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The viewer gets the list through a static field and the tapped index as
				// pager_position; request 18 brings deletions back.
				MyProjectShowImageActivity.sImageList = files;
				Intent intent = new Intent(MyProjectDetailFileActivity.this, MyProjectShowImageActivity.class);
				intent.putExtra("myproject_intent_project", project);
				intent.putExtra("pager_position", position);
				startActivityForResult(intent, 18);
			}
		});
		showLoading(StringResources.getString(R.string.zhengzaitongbuwenjian___));
		if (project != null) {
			presenter.loadProjectImgUrls(project);
		}

		isSelf = getIntent().getBooleanExtra("intent_isself", true);
		// The add button shows only for an owner of a project whose status is not 2, replacing the
		// earlier visibility set in this method.
		if (isSelf && 2 != project.getStatus()) {

			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 18) {
			switch (resultCode) {
			case 3:
				if (data != null) {
					Bundle bundle = data.getExtras();
					// Result 3 carries the paths of files removed in the viewer under
					// delete_img_urls.
					removeFiles(bundle.getStringArray("delete_img_urls"));
				}

				break;

			default:
				break;
			}
		} else if (requestCode == 100 && data != null) {
			// Request 100 is the gallery pick; its all_path entries are uploaded, and the outcome
			// arrives as message 40 or 41.
			String[] selectPath = data.getStringArrayExtra("all_path");
			showLoading(getString(R.string.uploading_files));
			presenter.uploadFiles(project, selectPath);
		}
	}

	private void removeFiles(String[] deleteArray) {
		// A null or empty array leaves the list and the grid untouched.
		if (deleteArray == null || (deleteArray != null && deleteArray.length == 0)) {
			return;
		}
		// Walking backwards keeps the remaining indexes valid while items are removed; removing
		// index 4 does not shift index 3, which is visited next.
		for (int i = files.size() - 1; i >= 0; i--) {
			FileDetail file = files.get(i);
			for (int j = 0; j < deleteArray.length; j++) {
				if (deleteArray[j].equals(file.getFilePath())) {
					files.remove(file);
				}
			}
		}
		adapter.setItems(files);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initViews() {
		leftText = (TextView) findViewById(R.id.top_left_text);
		leftText.setText(R.string.back);
		titleText = (TextView) findViewById(R.id.top_activity_name);
		titleText.setText(R.string.attach_file);
		rightText = (TextView) findViewById(R.id.top_right_text);
		rightText.setText("");
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.common_add_drawable);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rightText.setCompoundDrawables(null, null, drawable, null);
		fileGrid = (GridView) findViewById(R.id.project_file_gridView);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_project_file;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.top_right_text) {
			Logger.debug("MyProjectDetailFileActivity", "right text is click!");

			Intent intent = new Intent(MyProjectDetailFileActivity.this, CustomGalleryActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	private void bindListeners() {
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);

	}

	/**
	 * The first value is the new display name and the second is the file path used to find the
	 * item; only the first file with that path is renamed.
	 */
	public void onEventMainThread(StringPair p) {
		String newFileName = p.getFirst();
		String fileAccName = p.getSecond();

		for (FileDetail f : files) {
			if (fileAccName.equals(f.getFilePath())) {
				f.setFileName(newFileName);
				break;
			}
		}

		adapter.setItems(files);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field drops the viewer's reference to this screen's list.
		if (MyProjectShowImageActivity.sImageList != null) {
			MyProjectShowImageActivity.sImageList = null;
		}
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * show loading dialog
	 */
	public void showLoading(String message) {
		// Inside a parent activity the dialog is obtained through the parent, so showLoading,
		// hideLoading and isLoading all resolve the same activity to reach the same LoadingDialog
		// instance.
		Activity activity = this;
		if (getParent() != null) {
			activity = getParent();
		}
		LoadingDialog.getInstance(activity).show(
				StringResources.getString(R.string.qingshaohou___), message, null);
		LoadingDialog.getInstance(activity).setCancelable(true);
	}

	@Override
	public void hideLoading() {
		Activity activity = this;
		// The dialog is dismissed only while it is showing, so repeated messages do nothing more.
		if (isLoading()) {
			if (getParent() != null) {
				activity = getParent();
			}
			LoadingDialog.getInstance(activity).dismiss();
		}
	}

	public boolean isLoading() {
		Activity activity = this;
		if (getParent() != null) {
			activity = getParent();
		}
		return LoadingDialog.getInstance(activity).isShowing();
	}

	/**
	 * 
	 * Description: show alert dialog
	 * 
	 * @param title
	 *            title of the dialog
	 * @param msgContent
	 *            message of the dialog
	 * @param bText
	 *            button text
	 */
	public void showAlertDialog(String title, String msgContent, String bText, final boolean isQuitActivity) {

		// Confirming finishes the screen only when isQuitActivity is true; every call in
		// handleMessage passes false.
		LoadingDialog.getInstance(this).show(title, msgContent, bText, new LoadingDialog.DialogCallback2() {
			@Override
			public void onConfirm() {
				if (isQuitActivity) {
					finish();
				}
			}

		});

	}
}
