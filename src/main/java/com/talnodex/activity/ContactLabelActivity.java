/*
 * Shows a list of preset contact-field labels, picked by the "id" extra, and returns either the
 * tapped label or a custom one typed into a dialog. initData runs from onCreate, stores the "id"
 * and "pos" extras in fields, and fills ll_phone through setupLabels and addLabelItem. A row tap
 * and the dialog's confirm button both end in finishWithLabel. That method echoes id and pos back,
 * so the caller can tell which field and which row the label belongs to.
 */
package com.talnodex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;

public class ContactLabelActivity extends BaseActivity {

	/**
	 * Container that setupLabels fills with one inflated row per label; it must be assigned in
	 * initViews before addLabelItem runs.
	 */
	private LinearLayout ll_phone;
	/**
	 * Row position and field view id from the launching intent, -1 when absent; both go back
	 * unchanged in the result so the caller can match it to its request.
	 */
	private int pos;
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData writes to titleTextView and ll_phone, so it relies on both being assigned
		// before this call.
		initData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.contact_label;
	}

	@Override
	public void initViews() {
		// The back button closes without calling setResult, so the caller receives no label.
		findViewById(R.id.top_left_imgBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						finish();
					}
				});
		titleTextView = (TextView) findViewById(R.id.top_activity_name);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);

		// The more button offers a custom label instead of one of the presets.
		findViewById(R.id.more_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						showAddLabelDialog();
					}
				});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The id is compared against view ids in setupLabels. A value of -1 or an unknown id
		// matches no branch, which leaves the title unchanged and the list empty, so only the
		// custom-label dialog can produce a result.
		id = intent.getIntExtra("id", -1);
		pos = intent.getIntExtra("pos", -1);

		setupLabels(id);
	}

	/**
	 * Each branch sets the title to the field's name and adds its preset labels in display order.
	 * For add_phone, for example, six rows are added and the title becomes the dianhua string.
	 */
	private void setupLabels(int id) {
		if (id == R.id.add_dep) {
			titleTextView.setText(StringResources
					.getString(R.string.bumen));
			addLabelItem(StringResources
					.getString(R.string.bumen));
		} else if (id == R.id.add_addr) {
			titleTextView.setText(StringResources
					.getString(R.string.dizhi));
			addLabelItem(StringResources
					.getString(R.string.gongsi));
			addLabelItem(StringResources
					.getString(R.string.geren));
			addLabelItem(StringResources
					.getString(R.string.qita));
		} else if (id == R.id.add_phone) {
			titleTextView.setText(StringResources
					.getString(R.string.dianhua));
			addLabelItem(StringResources
					.getString(R.string.yidongdianhua));
			addLabelItem(StringResources
					.getString(R.string.gerendianhua));
			addLabelItem(StringResources
					.getString(R.string.gongzuodianhua));
			addLabelItem(StringResources
					.getString(R.string.gerenchuanzhen));
			addLabelItem(StringResources
					.getString(R.string.gongzuochuanzhen));
			addLabelItem(StringResources
					.getString(R.string.qita));
		} else if (id == R.id.add_mail) {
			titleTextView.setText(StringResources
					.getString(R.string.youxiang));
			addLabelItem(StringResources
					.getString(R.string.gongzuoyouxiang));
			addLabelItem(StringResources
					.getString(R.string.gerenyouxiang));
			addLabelItem(StringResources
					.getString(R.string.qita));
		} else if (id == R.id.add_website) {
			titleTextView.setText(StringResources
					.getString(R.string.wangzhan));
			addLabelItem(StringResources
					.getString(R.string.gongsiwangzhan));
			addLabelItem(StringResources
					.getString(R.string.gerenwangzhan));
			addLabelItem(StringResources
					.getString(R.string.qita));
		} else if (id == R.id.add_birthday) {
			titleTextView.setText(StringResources
					.getString(R.string.shengri));
			addLabelItem(StringResources
					.getString(R.string.shengri));
			addLabelItem(StringResources
					.getString(R.string.nonglishengri));
		} else if (id == R.id.add_social) {
			titleTextView.setText(StringResources
					.getString(R.string.shejiao));
			addLabelItem(StringResources
					.getString(R.string.weixin));
			addLabelItem("QQ");
			addLabelItem(StringResources
					.getString(R.string.xinlangweibo));
		}
	}

	/**
	 * The row is inflated without a parent and attached to ll_phone before its text view is looked
	 * up. Its click is tied to the name passed in, so the returned value is exactly the displayed
	 * string.
	 */
	void addLabelItem(String name) {
		LinearLayout view = (LinearLayout) View.inflate(context,
				R.layout.contact_label_item, null);
		ll_phone.addView(view);
		TextView tv = (TextView) view
				.findViewById(R.id.phone_tv);
		tv.setText(name);
		tv.setOnClickListener(new LabelItemClickListener(name));
	}

	/**
	 * Holds one label per row, so a tap returns it without reading the view's text back.
	 */
	class LabelItemClickListener implements android.view.View.OnClickListener {

		String label;

		public LabelItemClickListener(String label) {
			super();
			this.label = label;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			finishWithLabel(label);
		}
	}

	void showAddLabelDialog() {
		final Dialog dialog = new Dialog(this,
				R.style.MyDialog);
		dialog.setContentView(R.layout.contact_label_dialog);
		// A touch outside closes the dialog without a result, the same as the cancel button.
		dialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// On a 1080-pixel-wide screen this gives 972; the cast drops any fraction.
		p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(p);

		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}

		final EditText ed = (EditText) dialog
				.findViewById(R.id.tv_label);
		final TextView tvError = (TextView) dialog
				.findViewById(R.id.tv_error);
		// Hides an earlier empty-label error as soon as the user edits the text; the other two
		// callbacks do nothing.
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Button btnCancel = (Button) dialog
				.findViewById(R.id.btnCancel);
		Button btnDetermin = (Button) dialog
				.findViewById(R.id.btnDetermin);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dialog.dismiss();
			}
		});
		btnDetermin.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The input is trimmed before the check, so text made only of spaces counts as
				// empty and keeps the dialog open with the error shown. Otherwise the trimmed text
				// is returned.
				String label = ed.getText().toString().trim();
				if (label.isEmpty()) {
					tvError
							.setText(StringResources
									.getString(R.string.biaoqianbunengweikonge));
					tvError.setVisibility(View.VISIBLE);
				} else {
					// The dialog is dismissed first so it is not left attached to the window of an
					// activity that is finishing.
					dialog.dismiss();
					finishWithLabel(label);
				}
			}
		});
	}

	/**
	 * Puts the chosen label under "result", together with the original id and pos, and uses result
	 * code 300, which the caller has to test for.
	 */
	void finishWithLabel(String label) {
		Intent data = new Intent();
		data.putExtra("result", label);
		data.putExtra("id", id);
		data.putExtra("pos", pos);
		setResult(300, data);
		finish();
	}
}
