/*
 * Applies one PhoneChangeItem to the device contacts through the ContactsContract provider: phone
 * rows listed for deletion that belong to a contact with the same display name are removed, and
 * new numbers are attached to that contact or to a newly created one. saveContact runs the steps
 * in order: it collects the ids to delete, looks up a raw contact id by display name, deletes in
 * one batch, then hands the new numbers to addPhoneNumbers. addPhoneNumbers chooses between
 * inserting a whole contact through insertContact and adding only the numbers not already under
 * that name. Errors are printed and never thrown to the caller.
 */
package com.talnodex.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.talnodex.employee.phone.PhoneChangeList.PhoneChangeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录的保存工具类
 */
public class ContactSaver
{
	/**
	 * 系统联系人raw数据库地址
	 * */
	private static final Uri RAW_CONTACTS_URI = Uri
			.parse("content://com.android.contacts/raw_contacts");

	/**
	 * 系统联系人数据库地址
	 * */
	private static final Uri DATA_URI = Uri
			.parse("content://com.android.contacts/data");

	/**
	 * 添加系统联系人的入口
	 * 
	 * @param context
	 * @param changedItem
	 */
	public static void saveContact(Context context,
			PhoneChangeItem changedItem)
	{
		 // Column name for the display name in the Data projection below; the cursor reads it at
		 // index 1.
		 final String DISPLAY_NAME = "display_name";
		 
		 //有效性判断
		 if(changedItem == null || changedItem.getName() == null || changedItem.getName().equals("")){
			 // A null item or a null or empty name ends the call before any provider access, since
			 // every later match is by this name.
			 return;
		 }
		Cursor cursor = null;
		try
		{
			//根据主键找到所有待删除的电话号码
			List<Integer> deleteIds = findContactIds(context, changedItem.getDeleteTelPhone(), changedItem.getName());
			Uri contactsUri = ContactsContract.Data.CONTENT_URI;
			// 内容查询条件
			String[] projection = { ContactsContract.Data._ID, DISPLAY_NAME,
					"raw_contact_id" };
			
			// Queries every Data row with no selection and scans them in order; the first row
			// whose display name equals the item's name gives the raw contact id, so when several
			// contacts share a name only the first one found is used.
			cursor = context.getContentResolver().query(contactsUri, projection,
					null, null, null);
			// -1 means no contact with this name was found; addPhoneNumbers then creates one
			// through insertContact.
			int rawContactId = -1;
			if (cursor.getCount() != 0) {
                while(cursor.moveToNext()) {
                    String name = cursor.getString(1);
                    if (changedItem.getName().equals(name)) {
                        rawContactId = cursor.getInt(2);
                        break;
                    }
                }
            }
			cursor.close();
			//进行电话最优化删除
			if(deleteIds.size()>0){
				// Deletion runs before addition, so the existence check in addPhoneNumbers sees
				// the contact after removals.
				deleteContacts(context,deleteIds);
			}
			//进行电话添加
			List<String> addPhones = changedItem.getNewTelPhone();
			if(addPhones!=null && addPhones.size()>0)
				addPhoneNumbers(context, changedItem,rawContactId);
		}
		catch (Exception e)
		{
			// Any exception is printed and swallowed, so the caller cannot tell that the save
			// failed.
			e.printStackTrace();
			if(cursor!=null) cursor.close();
		}
	}
	
	/**
	 * 通过名字/电话找到主ID
	 * @param context
	 * @param phones
	 * @param name
	 * @return
	 */
	private static List<Integer> findContactIds(Context context,List<String> phones,String name){
		List<Integer> ids = new ArrayList<Integer>();
		try{
			// A null or empty phone list returns an empty list, which makes saveContact skip
			// deletion.
			if(phones!=null && phones.size()>0){
				for(String phone:phones){
					// Each number is looked up through the phone filter URI; only rows whose
					// display name equals the given name are kept, and their _ID from column 0 is
					// collected.
					Uri personUri = Uri.withAppendedPath(
							ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phone));
					// 内容查询条件
					String[] projection = { ContactsContract.Data._ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
					Cursor cursor = context.getContentResolver().query(personUri, projection,
							null, null, null);
					try{
					if (cursor.getCount() > 0)
					{
						while (cursor.moveToNext())
						{
							int contactId = cursor.getInt(0);
							String name_ = cursor.getString(1);
							if(name.equals(name_)){
								ids.add(contactId);
							}
						}
					}
					}finally{
						if(cursor!=null) cursor.close();
					}
				}
			}
		}catch(Exception ex){
			// On any failure the ids gathered so far are dropped, so saveContact deletes nothing
			// rather than part of the set.
			ids.clear();
		}
		return ids;
	}
	
	/**
	 * 删除联系人
	 * @param context
	 * @param deleteIds
	 */
	private static void deleteContacts(Context context,List<Integer> deleteIds){
		try
		{
			String deleteWhere = ContactsContract.Data._ID + "=?";
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		    // One delete operation per id, each selecting a single Data row by _ID, all sent in
		    // one applyBatch; for example ids [5, 9] give two operations with selection arguments
		    // "5" and "9".
		    for(int id:deleteIds){
		    	String[] deleteWhereParams = new String[] { String.valueOf(id) };
		    	operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
		                .withSelection(deleteWhere, deleteWhereParams)
		                .build());
		    }
		    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		}catch(Exception ex){
			// A failed batch is only printed.
			ex.printStackTrace();
		}
	}

	/**
	 * 添加电话号码
	 * @param context
	 * @param changedItem
	 * @param rawContactId
	 */
	private static void addPhoneNumbers(Context context,
			PhoneChangeItem changedItem,int rawContactId)
	{
		List<String> phones = changedItem.getNewTelPhone();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// With no raw contact found, the whole contact with all new numbers is inserted and the
		// per-number check is skipped.
		if(rawContactId==-1){
			//插入新联系人
			insertContact(context,changedItem);
		}else{
			//待插入
			List<String> toInsertPhones = new ArrayList<String>();
			Cursor cursor = null;
			for(String phone:phones){
				// For each new number the phone filter is queried, and the number counts as
				// present if any matching row's display name equals the item's name; only numbers
				// not found are kept for insertion.
				Uri personUri = Uri.withAppendedPath(
						ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phone));
				// 内容查询条件
				String[] projection = { ContactsContract.Data._ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
				// The previous number's cursor is closed before the variable is reused; the last
				// one is closed after the loop.
				if(cursor!=null) cursor.close();
				cursor = context.getContentResolver().query(personUri, projection,
						null, null, null);
				boolean isExists = false;
		        if (cursor.getCount() > 0)
		        {
		          while (cursor.moveToNext())
		          {
		        	  cursor.getInt(0);
		        	  String name = cursor.getString(1);
		        	  if(changedItem.getName().equals(name)){
		        		  isExists = true;
		        	  }
		          }
		        }
		        if(!isExists){
		        	toInsertPhones.add(phone);
		        }
			}
			if(cursor!=null) cursor.close();
			//插入
			if(toInsertPhones.size()>0){
				operations.clear();
				for(String phone:toInsertPhones){
					// Each kept number becomes a work-type phone Data row under rawContactId, all
					// inserted in one batch whose failure is only printed.
					operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
			                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
			                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
			                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
			                .build());
				}
				try
				{
					context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 插入联系人
	 * @param context
	 * @param changedItem
	 */
	private static void insertContact(Context context,
			PhoneChangeItem changedItem)
	{
		try
		{
			List<String> phones = changedItem.getNewTelPhone();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// Operation 0 creates the raw contact with a null account name; every later operation
			// uses a back reference to index 0 to take the id it produces, so this operation must
			// stay first in the list.
			operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
	                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
	                .build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	                .withValue(ContactsContract.CommonDataKinds.StructuredName
	                        .DISPLAY_NAME, changedItem.getName())
	                .build());
			
			// Each new number is added as a work-type phone row, and the name and number rows are
			// sent with the raw contact in a single applyBatch call.
			for (String phone : phones)
			{
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
		                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
		                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
		                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
		                .build());
			}
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
