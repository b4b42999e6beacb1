/*
 * Edits one product category. Its name and parent arrive as intent extras set by start. The user
 * can rename it, pick a new parent through ProductTypeSelectActivity, then save or delete it
 * through ProductItemHttpManager. Save and delete each go through a confirm dialog and a loading
 * indicator before the request, and handleMessage closes the indicator and shows the outcome. On
 * success the tip dialog's button finishes with RESULT_OK and an "isDeleted" flag; on failure the
 * screen stays open. Back and the top-left button both ask before discarding edits.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.product.logic.ProductItemHttpManager;
import com.talnodex.userdefined.BaseActivity;

/**
 *编辑分类
 */

public class ProductEditClassActivity extends BaseActivity implements View.OnClickListener
{

	private TextView topLeftText,topRightText,titleText,parentNameText;
	private TextView deleteText;
	private EditText classNameEdit;
	/**
	 * Code of the parent chosen for this category. It starts from the "parentCode" extra, is
	 * replaced only by an accepted pick in onActivityResult, and is sent with every update.
	 */
	private String parentCode;
	/**
	 * Id from the "id" extra, used for both update and delete. It stays null if the screen was
	 * opened without it.
	 */
	private String classId;
	private ProductItemHttpManager classPresenter;

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Any message ends the loading state first, including codes the switch ignores.
		dismissLoading();
		String errMes;
		switch(msg.what)
		{
		case 21://更新成功
			showTipDialog(StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.gengxinchanpinfenleichenggong), StringResources.getString(R.string.queding), true, false);
			break;
		// Codes 17 and 20 carry a message text in msg.obj. When that text is null or empty, a
		// fixed resource text is shown instead. Both pass reFresh false, so the screen stays open
		// for another try.
		case 17:
			errMes     = (String)msg.obj;
			if (TextUtils.isEmpty(errMes)) {
				errMes = StringResources.getString(R.string.gengxinchanpinfenleishibai);
			}
			showTipDialog(StringResources.getString(R.string.wenxintishi), errMes, StringResources.getString(R.string.queding), false, false);
			break;
		
		// Both success cases pass reFresh true. The deleted flag tells the caller which one
		// happened: true here, false after an update.
		case 19://删除成功
			showTipDialog(StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.shanchuchanpinfenleichenggong), StringResources.getString(R.string.queding), true, true);
			break;
		case 20:
			errMes     = (String)msg.obj;
			if (TextUtils.isEmpty(errMes)) {
				errMes = StringResources.getString(R.string.shanchuchanpinfenleishibai);
			}
			showTipDialog(StringResources.getString(R.string.wenxintishi), errMes, StringResources.getString(R.string.queding), false, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a one-button alert. When reFresh is true, pressing the button returns RESULT_OK with
	 * extra "isDeleted" set to deleted and closes the screen. When it is false, the button only
	 * closes the dialog.
	 */
	public void showTipDialog(String title,String content,String confirm,final boolean reFresh, final boolean deleted)
	{
		dismissLoading();
		LoadingDialog.getInstance(this).showAlert(title, content, confirm, new LoadingDialog.DialogCallback2() {
			@Override
			public void onClick() {
				if (reFresh) {
					Intent i = new Intent();
					i.putExtra("isDeleted",deleted);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both confirm dialogs in onClick call this manager, so it must exist before the user can
		// save or delete.
		classPresenter = new ProductItemHttpManager(uiHandler);
	}

	@Override
	public void initViews()
	{
		topLeftText  = (TextView)findViewById(R.id.top_left_text);
		topRightText = (TextView)findViewById(R.id.top_right_text);
		titleText    = (TextView)findViewById(R.id.top_activity_name);
		parentNameText	 = (TextView)findViewById(R.id.tv_classic);
		classNameEdit=	(EditText)findViewById(R.id.et_class_name);
		deleteText   =  (TextView)findViewById(R.id.tv_delete);

		// The title text gets no listener; these four views all route to onClick, which tells them
		// apart by id.
		topLeftText.setOnClickListener(this);
		topRightText.setOnClickListener(this);
		parentNameText.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		showIntentData();
	}
	
	private void showIntentData()
	{
		titleText.setText(StringResources.getString(R.string.bianjifenlei));
		topRightText.setText(StringResources.getString(R.string.baocun));
		Intent intent = getIntent();
		// If extras are missing, the name stays empty and parentCode and classId stay null.
		if (intent != null){
			String name = intent.getStringExtra("name");
			if (!TextUtils.isEmpty(name)) {
				classNameEdit.setText(intent.getStringExtra("name"));
				// Puts the cursor after the name just set, so typing continues at its end;
				// name.length() matches that text.
				classNameEdit.setSelection(name.length());
			}
			
			parentCode = intent.getStringExtra("parentCode");
			classId = intent.getStringExtra("id");
			parentNameText.setText(intent.getStringExtra("parentName"));
		}
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_edit_product_class;
	}

	private void showGiveUpDialog() {
		// The first button only closes the dialog. The second finishes without setting a result,
		// so the caller sees a cancel.
		LoadingDialog.getInstance(this).showConfirm(null, StringResources.getString(R.string.querenfangqiyitianxiedeneirong), StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {
			@Override
			public void onClick() {

			}
		}, StringResources.getString(R.string.fangqi), new LoadingDialog.DialogCallback2() {
			@Override
			public void onClick() {
				ProductEditClassActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the discard dialog instead of calling super, so the screen closes only when
		// the user picks the give-up button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showGiveUpDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		int i = v.getId();
		if (i == R.id.top_left_text) {
			showGiveUpDialog();

		} else if (i == R.id.top_right_text) {

			// An empty name stops the save with an alert. The check does not trim, so a name made
			// only of spaces passes.
			if (TextUtils.isEmpty(classNameEdit.getText().toString())) {
				LoadingDialog.getInstance(this).showAlert(null, StringResources.getString(R.string.fenleimingchengbukeweikong), StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
					@Override
					public void onClick() {

					}
				});

			} else {
				LoadingDialog.getInstance(this).showConfirm(StringResources.getString(R.string.baocunshezhi), StringResources.getString(R.string.qingquerenshezhi_huofanhuijin), StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {
					@Override
					public void onClick() {

					}
				}, StringResources.getString(R.string.baocun), new LoadingDialog.DialogCallback2() {
					@Override
					public void onClick() {
						// The update sends the current edit text with classId and parentCode. The
						// loading text stays until handleMessage dismisses it.
						showLoading(StringResources.getString(R.string.qingshaohou1), StringResources.getString(R.string.zhengzaigengxinfenlei));
						classPresenter.updateCategory(classId,parentCode,classNameEdit.getText().toString());
					}
				});
			}

		} else if (i == R.id.tv_classic) {
			selectParentClass();
		} else if (i == R.id.tv_delete) {
			// Delete needs its own confirmation. Only classId is sent, and the loading text stays
			// until handleMessage dismisses it.
			LoadingDialog.getInstance(this).showConfirm(StringResources.getString(R.string.shanchufenlei), StringResources.getString(R.string.querenshanchucifenlei_), StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {
				@Override
				public void onClick() {

				}
			}, StringResources.getString(R.string.shanchu), new LoadingDialog.DialogCallback2() {
				@Override
				public void onClick() {
					showLoading(StringResources.getString(R.string.qingshaohou1), StringResources.getString(R.string.zhengzaishanchufenlei));
					classPresenter.deleteProductItem(classId);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case 121://选择父级分类
				// The picker must answer with result code 121, not RESULT_OK. Any other code, or
				// no data, leaves the parent unchanged.
				if (resultCode == 121 && data != null)
				{
					String codes = data.getStringExtra("PARAM_CODES");
					String names = data.getStringExtra("PARAM_NAMES");

					// Both extras must be non-empty, and the picked name must differ from the name
					// being edited. Example: while editing "Drinks", picking "Drinks" keeps the
					// old parent, while picking "Food" sets parentCode to Food's code.
					if (!(StringUtils2.isEmpty(codes) || StringUtils2.isEmpty(names))
							&& !names.equals(classNameEdit.getText().toString()))// 选择的条目不是当前条目

					{
						parentCode = codes;
						parentNameText.setText(names);
					}
				}
				break;
			default:
				break;
		}
	}

	private void selectParentClass() {
		Intent i = new Intent();
		i.setClass(context,ProductTypeSelectActivity.class);
		// Request code 121 ties the answer to onActivityResult; "add" is passed as false to the
		// picker.
		i.putExtra("add", false);
		startActivityForResult(i, 121);
	}

	/**
	 * Opens the editor from a fragment, so the result lands in that fragment's onActivityResult
	 * under requestCode. The four strings become the extras that showIntentData reads.
	 */
	public static void start(Fragment fragment, int requestCode, String id, String name, String parentCode, String parentName) {
		Intent i = new Intent(fragment.getActivity(), ProductEditClassActivity.class);
		i.putExtra("id", id);
		i.putExtra("name", name);
		i.putExtra("parentCode", parentCode);
		i.putExtra("parentName", parentName);
		fragment.startActivityForResult(i, requestCode);
	}
}
