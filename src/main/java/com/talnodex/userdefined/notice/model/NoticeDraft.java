/*
 * Holds a notice being composed (text, send flags, recipients and local image and attachment
 * files) and turns it into upload request parameters. Callers fill it through the setters and
 * through the lists that getImgData and getAttachmentData return directly, then call
 * buildRequestParams. That method builds a recipient JSON array, queues images before attachments,
 * and has a per-file callback describe each queued file in fileList.
 */
package com.talnodex.userdefined.notice.model;

import com.talnodex.db.entity.Employee;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDraft implements Serializable {
	private String telPhone;
	private String isRemind;
	private String type;// 消息类型
	private String sendType;
	private String title;// 消息标题

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	private String sendContent;// 消息内容

	/**
	 * Starts empty. setUsers stores the caller's own list, and buildRequestParams walks whatever
	 * list is held when it is called.
	 */
	private List<Recipient> users = new ArrayList<NoticeDraft.Recipient>();// 收件人列表

	public List<Recipient> getUsers() {
		return users;
	}

	public void setUsers(List<Recipient> users) {
		this.users = users;
	}

	// user
	public static class Recipient implements Serializable {
		String telPhone;
		String uid;
		String empCode;
		
		/**
		 * Copies three values from the Employee at construction; buildRequestParams sends only
		 * telPhone and uid.
		 */
		public Recipient(Employee e) {
			this.telPhone = e.getTelPhone();
			this.uid = e.getUid();
			this.empCode = e.getCode();
		}
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public void setIsRemind(String isRemind) {
		this.isRemind = isRemind;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	private List<ImageData> imgData = new ArrayList<NoticeDraft.ImageData>();
	private List<FileData> attachmentData = new ArrayList<NoticeDraft.FileData>();

	public List<ImageData> getImgData() {
		return imgData;
	}

	public List<FileData> getAttachmentData() {
		return attachmentData;
	}

	public RequestParams buildRequestParams() {
		// 构建user json array
		JSONArray refs = new JSONArray();
		{
			for (Recipient r : users) {
				JSONObject o = new JSONObject();
				// If a put fails, refs.put is skipped, so that recipient is left out of toUsers
				// and the error is only printed.
				try {
					o.put("telPhone", r.telPhone);
					o.put("uid", r.uid);
					refs.put(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 构建uri list
		final List<String> uriList = new ArrayList<String>();
		// imgIndex is the last image position in uriList. With 2 images and 3 attachments, uriList
		// holds 5 paths and imgIndex is 1; with no images it is -1, so every position counts as an
		// attachment.
		final int imgIndex;
		{
			for (ImageData d : imgData) {
				uriList.add(d.path);
			}
			imgIndex = uriList.isEmpty() ? -1 : uriList.size() - 1;
			for (FileData d : attachmentData) {
				uriList.add(d.path);
			}
		}

		// Shared with the callback, which appends one JSON object per file; this same array is
		// also put under fileList.
		final JSONArray fileList = new JSONArray();
		return RequestParamsBuilder.create().setFileCallback(new RequestParamsBuilder.FileCallback() {

			@Override
			public void onFile(int pos, String filename, String filePath, RequestParamsBuilder params) {
				JSONObject file = new JSONObject();
				try {
					// fileName carries the full filePath, while fileDesc keeps only the last
					// segment of filename: a/b/c.jpg gives c.jpg, and a name with no separator is
					// kept whole.
					file.put("fileName", filePath);
					// remove directory in attachment name.
					int counter = filename.lastIndexOf(File.separator);
					if (counter >= 0) {
						filename = filename.substring(counter + 1, filename.length());
					}
					file.put("fileDesc", filename);

					// 根据pos判断当前文件类型,0 为图片,1为附件
					if (pos <= imgIndex) {
						file.put("fileType", "0");
						file.put("fileSize", imgData.get(pos).fileSize);
					} else {
						file.put("fileType", "1");
						file.put("fileSize", attachmentData.get(pos - imgData.size()).fileSize);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				fileList.put(file);
			}
		}).addFiles(uriList, true).put("telPhone", (Object) telPhone).put("toUsers", refs).put("isRemind", (Object) isRemind).put("type", (Object) type).put("sendType", (Object) sendType).put("title", (Object) title).put("content", (Object) sendContent).put("fileList", fileList)
				.build();
	}

	public static class ImageData implements Serializable {

		private String name;

		public String getPath() {
			return path;
		}

		public String getPath4Show() {
			return path4Show;
		}

		private String path;
		private String path4Show;
		private long fileSize;

		public ImageData(String name, String filePath, long filesize) {
			this.name = name;
			this.path = filePath;
			fileSize = filesize;
			path4Show = "file:///" + filePath;

		}
	}

	public static class FileData implements Serializable {

		private String name;

		public String getPath() {
			return path;
		}

		public String getName() {
			return name;
		}

		private String path;
		private long fileSize;

		public FileData(String name, String filePath, long filesize) {
			this.name = name;
			this.path = filePath;
			fileSize = filesize;
		}
	}

}
