/*
 * Lists the phone's contacts grouped under letter headers, with a side index for jumping between
 * letters. It works in one of two modes set by the IS_CUSTOMER extra. By default, a tap opens
 * PhoneContactPersonalActivity for the contact and a phone button opens the dialer. In customer
 * mode, started through start(), a tap returns the contact's name and phone as this activity's
 * result, and the phone button is hidden. loadContacts normalises the contacts and sorts them by
 * first letter. ContactAdapter relies on that order for its headers and for positionOfCatalog.
 */
package com.talnodex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.db.entity.InviteContact;
import com.talnodex.im.view.activity.PhoneContactSearchActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.util.ImTools;
import com.talnodex.util.PinyinConverter;
import com.talnodex.widget.SideBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机通讯录
 */

public class PhoneContactActivity extends UserTrackActivity implements View.OnClickListener {
	private ListView contactList;
	private ContactAdapter adapter;
	/**
	 * Also handed to the adapter as its data, since loadContacts returns this same list.
	 */
	private List<InviteContact> contacts;//存放一开始成功读取的通讯录
	protected List<String> existingPhones;
	private boolean customerMode = false;// 视图模式 true 客户选择器视图 false 默认直接拨打电话



	/**
	 * The only entry point here that turns on customer mode. The caller receives NAME and PHONE
	 * extras in its onActivityResult.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, PhoneContactActivity.class);
		intent.putExtra("IS_CUSTOMER", true);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact);
		initViews();
		initData();
	}

	/**
	 * Checked on every resume, so the dialog reappears each time the user returns without granting
	 * the permission. Confirming opens the system Settings screen, not this app's permission page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
				DialogHelper.showTwoButtonDialog(this, this.getResources().getString(R.string.allow_access_contact)
						, this.getResources().getString(R.string.display_contact), getResources().getString(R.string.do_later), this
								.getResources().getString(R.string.go_set), new DialogHelper.DialogCallback() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm() {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		findViewById(R.id.top_left_text).setOnClickListener(this);
		findViewById(R.id.top_right_text).setVisibility(View.GONE);
		((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.shoujitongxunlu));

		contactList = (ListView) findViewById(R.id.phone_contact_list);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				if (!customerMode) {
					Intent personalIntent = new Intent(PhoneContactActivity.this, PhoneContactPersonalActivity.class);
					// The contact is handed over through a static setter rather than as an Intent
					// extra.
					PhoneContactPersonalActivity.setContact(adapter.getItem(position));
					PhoneContactActivity.this.startActivity(personalIntent);
				} else {
					returnContact(adapter.getItem(position));
				}
			}
		});

		TextView text_dialog = (TextView) findViewById(R.id.dialog);
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(text_dialog);
		// The entry order is the same as the sorted list: "↑" first, then "#" (char 35), which
		// sorts before 'A' (65).
		sideBar.setB(new String[]{"↑", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});
		sideBar.requestLayout();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (s.equals("↑")) {//滑动到顶
					contactList.setSelection(0);
				} else {
					// positionOfCatalog returns -1 for a letter with no contacts, and in that case
					// the list stays where it is.
					int position = adapter.positionOfCatalog(s.charAt(0));
					if (position != -1) {
						contactList.setSelection(position);
					}
				}
			}
		});
		findViewById(R.id.center_search).setOnClickListener(this);
	}


	private void initData() {
		customerMode = getIntent().getBooleanExtra("IS_CUSTOMER", false);
		// Used only for the colleague badge. An entry matches when it equals a contact's phone
		// number after spaces are removed.
		existingPhones = ImTools.getAllEmployeeImIds();
		adapter = new ContactAdapter(this, loadContacts(), R.layout.item_contact_member_with_catalog_for_address_book);
		contactList.setAdapter(adapter);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int i = v.getId();
		if (i == R.id.top_left_text) {
			finish();
		}else if (i == R.id.center_search) {
			Intent searchIntent = new Intent(this, PhoneContactSearchActivity.class);
			searchIntent.putExtra("IS_CUSTOMER", customerMode);
 			// Only customer mode waits for a result (request 100), so a search pick can be
 			// forwarded back to this activity's caller.
 			if (!customerMode) {
				startActivity(searchIntent);
 			} else {
 				startActivityForResult(searchIntent, 100);
 			}
		}
	}

	/**
	 * Spaces are removed from numbers before the badge lookup and before returning a contact. Each
	 * contact's header letter is the upper-cased first pinyin letter. A pinyin starting with
	 * anything else, such as the digit "1", gives '#', as does a null name. An empty pinyin leaves
	 * the header letter unset.
	 */
	private List<InviteContact> loadContacts() {
		PinyinConverter pinyinConverter = PinyinConverter.getInstance();
		contacts = ImTools.loadPhoneContacts(this);
		for (InviteContact contact : contacts) {
			contact.setPhoneNumber(contact.getPhoneNumber().replace(" ", ""));
		}
		for (InviteContact contact : contacts) {
			contact.setInviteState("able");
			if (contact.getContactName() != null) {
				String py = pinyinConverter.toPinyin(contact.getContactName());
				if (!TextUtils.isEmpty(py)) {
					String c = py.substring(0, 1).toUpperCase();
					if (c.matches("[A-Z]")) {
						contact.setFirstChar(c.charAt(0));
					} else {
						contact.setFirstChar('#');
					}
				}
			} else {
				contact.setFirstChar('#');
			}
		}
		// Sorts by the char code of the header letter, so the '#' group comes before A..Z.
		// Collections.sort is stable, so contacts inside one letter keep the order they were
		// loaded in.
		Collections.sort(contacts, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByFirstChar((InviteContact) lhs, (InviteContact) rhs);
			}

			public int compareByFirstChar(InviteContact lhs, InviteContact rhs) {
				return lhs.getFirstChar() - rhs.getFirstChar();
			}
		});

		return contacts;
	}

	public void returnContact(InviteContact contact) {
		Intent data = new Intent();
		data.putExtra("NAME", contact.getContactName());
		data.putExtra("PHONE", contact.getPhoneNumber());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a customer-mode search (request 100) that returns data is forwarded. This passes
		// the picked contact straight on to whoever started this activity.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class ContactAdapter extends BaseListAdapter<InviteContact> {
		private ViewHolder viewHolder;

		public ContactAdapter(Context context, List<InviteContact> data, int layout) {
			super(context, data, layout);
		}

		@Override
		public void convert(ViewHolder viewHolder, final InviteContact item) {
			this.viewHolder = viewHolder;

			// A header is shown only at the first row of each letter, which relies on the list
			// being sorted by header letter. Rows that show a header hide the top divider, and the
			// rest show it.
			if (isFirstInCatalog()) {
				viewHolder.setVisible(R.id.catalog, true).setText(R.id.catalog, String.valueOf(item.getFirstChar()));
				viewHolder.setVisible(R.id.top_divider, false);
			} else {
				viewHolder.setVisible(R.id.catalog, false);
				viewHolder.setVisible(R.id.top_divider, true);
			}
			boolean isColleague;
			try {
				// A null existingPhones makes contains throw, and that is treated as not a
				// colleague.
				isColleague = existingPhones.contains(item.getPhoneNumber());
			} catch (Exception e) {
				//list null
				e.printStackTrace();
				isColleague = false;
			}
			// 手机号在同事列表中时显示同事标记
			viewHolder.setVisible(R.id.state, isColleague);
			viewHolder.setText(R.id.state, getResources().getString(R.string.tongshi));
			viewHolder.setTextColor(R.id.state, StringResources.getColor(R.color.contact_member_state_colleague));
			viewHolder.setBackgroundRes(R.id.state, R.drawable.bg_contact_member_state_colleague);
			viewHolder.setText(R.id.name, item.getContactName()).setText(R.id.desc, item.getPhoneNumber());
			ImageView avatar = (ImageView) viewHolder.getView(R.id.avatar);

			// The name-based placeholder stays while the photo URI loads, or stays for good when
			// there is no photo.
			GlideHelper.with(PhoneContactActivity.this.getApplicationContext()).load(item.getPhotoUri()).placeholder(ImTools.getAvatarIcon(item.getContactName())).circle().into(avatar);
			viewHolder.setOnClickListener(R.id.call_phone, new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Uri uri = Uri.parse("tel:" + item.getPhoneNumber());
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ContactAdapter.this.context.startActivity(intent);
				}
			});

			// customerMode is fixed for the activity's lifetime, so a recycled row never needs the
			// phone button shown again.
			if (customerMode) {
				viewHolder.setVisible(R.id.call_phone, false);
			}
		}


		private boolean isFirstInCatalog() {
			if (currentPosition == 0) {
				return true;
			} else {
				return getItem(currentPosition - 1).getFirstChar() != getItem(currentPosition).getFirstChar();
			}
		}

		/**
		 * Linear scan returning the first row whose header letter equals the given char code, or
		 * -1 when none matches. The sidebar passes a char, which widens to int.
		 */
		public int positionOfCatalog(int catalog) {
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).getFirstChar() == catalog) {
					return i;
				}
			}
			return -1;
		}
	}

}
