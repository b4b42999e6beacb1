/*
 * Builds detail and history card views from server payloads: attendance and visit-history cards
 * from JSON objects, photo lists from a JSON array, and visit details from XML. Every XML helper
 * goes through parseXml, so each call parses the whole string again. parseAttributeMaps and
 * parseChildElements walk the same direct children of the root in the same order, so their lists
 * line up by index. Photo and attendance images get a click handler that opens ImagePagerActivity
 * through openImagePager or openImagePagerWithCancel. Caught JSON and XML parse errors have their
 * stack traces printed rather than being thrown.
 */
package com.talnodex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.common.ImageUrlUtil;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CardViewUtil {

	// Parses XML text without resolving external entities.
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any DTD or external entity reference, whatever its public or system id, reads as
				// empty text, so the parser never opens a file or network resource for it.
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(text));
	}

	/**
	 * Returns the root element's name attribute. The result stays an empty string when the text
	 * does not parse, and is null when the root has no such attribute, since dom4j's
	 * attributeValue returns null in that case.
	 */
	public static String parseRootName(String xmlString) {
		String rootName = "";
		try {
			Document doc = parseXml(XmlTextUtil.removeInvalidXmlChars(xmlString));
			Element root = doc.getRootElement();
			rootName = root.attributeValue("name");
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return rootName;
	}
	@SuppressLint({ "NewApi" })
	public static View createAttendanceHistoryView(final Context context,String data){
		View detailview = null; 
		if(data==null||"".equals(data)){
			return detailview;
		}
		detailview = LayoutInflater.from(context).inflate(R.layout.adapter_attendance_history_text, null);
		detailview.findViewById(R.id.eventcard_detail_top_layout).setVisibility(View.GONE);
		try{
			JsonObjectWrapper event = new JsonObjectWrapper(data);
			String attendanceTime = "";
			if(event.has("renderTime")) {
				attendanceTime = event.get("renderTime").toString();
			}
			// Only the exact text 1 selects the konggeqiantui suffix; a missing flag or any other
			// value falls back to konggeqiandao.
			if (event.has("flag")&&event.get("flag").toString().equals("1")) {
				((TextView) detailview.findViewById(R.id.attendance_info)).setText(DateUtil.formatMillisString(attendanceTime, "MM-dd HH:mm") + StringResources.getString(R.string.konggeqiantui));
			} else {
				((TextView) detailview.findViewById(R.id.attendance_info)).setText(DateUtil.formatMillisString(attendanceTime, "MM-dd HH:mm") + StringResources.getString(R.string.konggeqiandao));
			}
			if(event.has("poiName")&&!event.getString("poiName").isEmpty()){
				((TextView) detailview.findViewById(R.id.attendance_poiname)).setText(event.getString("poiName"));
			}else{
				detailview.findViewById(R.id.attendance_poiname).setVisibility(View.GONE);
			}
			if(event.has("address")&&!event.getString("address").isEmpty()){
				((TextView) detailview.findViewById(R.id.attendance_address)).setText(event.getString("address"));
			}else{
				detailview.findViewById(R.id.attendance_address).setVisibility(View.GONE);
			}
			if(event.has("imageName")&&!event.get("imageName").toString().isEmpty()){
				RelativeLayout layout = (RelativeLayout) detailview.findViewById(R.id.attendce_layout_id);
				ImageView imageView = (ImageView)detailview.findViewById(R.id.attendance_img);
				imageView.setVisibility(View.VISIBLE);
				final String imageUrl = ImageUrlUtil.getImageUrl(event.get("imageName").toString());
				ViewGroup.LayoutParams param = imageView.getLayoutParams();
				// The image and its container are sized to the whole display: full width, and a
				// height equal to the display height minus 48dp and the status bar height. For
				// example, a 1920 px display where 48dp converts to 144 px and the status bar is
				// 72 px gives 1920 - (144 + 72) = 1704 px.
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
				int width = wm.getDefaultDisplay().getWidth(); 
			    int height = wm.getDefaultDisplay().getHeight(); 
			    int top = DeviceInfo.getStatusBarHeight(context);
			    ViewGroup.LayoutParams param2 = layout.getLayoutParams();
			    param2.width=width;
			    param2.height = (height-(DateUtil.dpToPx(context, 48.0f)+top));
			    layout.setLayoutParams(param2);
			    param.width=width;
			    param.height = (height-(DateUtil.dpToPx(context, 48.0f)+top));
			    imageView.setLayoutParams(param);
				// If the image cannot be loaded, icon_card_sign is shown in its place.
				GlideHelper.with(context)
				.load(imageUrl)
				.error(R.drawable.icon_card_sign)
				.into(imageView);
				// Uses openImagePagerWithCancel because context need not be an Activity; that
				// method adds the new-task flag and here receives isCancel as true.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						openImagePagerWithCancel(context, 0, new String[]{imageUrl},true);						
					}
				});
			}else{
				detailview.findViewById(R.id.attendance_img).setVisibility(View.GONE);
			}
		}catch (JsonException e) {
			e.printStackTrace();
		} 
		return detailview;
	}
	
	/**
	 * Builds the visit detail card from an XML string. The root's direct children are read twice,
	 * as attribute maps and as elements, and handed to loadControllers with detail_parent. When
	 * the root's name attribute is non-empty, it becomes the title text. Returns null for null or
	 * empty data.
	 */
	public static View createVisitDetailView(final Context context,Activity activity,String data,boolean other) {
		View detailview = null; 
		if(data==null||"".equals(data)){
			return detailview;
		}
		detailview = LayoutInflater.from(context).inflate(R.layout.detail_visit_layout, null);
		detailview.findViewById(R.id.eventcard_detail_top_layout).setVisibility(View.GONE);
		
		if(data!=null&&!"".equals(data)){
			LinearLayout detailparent = (LinearLayout) detailview.findViewById(R.id.detail_parent);
			TextView title = (TextView) detailview.findViewById(R.id.title_textview);
			LinearLayout ll_title = (LinearLayout) detailview.findViewById(R.id.ll_title);
			ArrayList<HashMap<String, String>> attribute = parseAttributeMaps(data);
			ArrayList<Element> elements = parseChildElements(data);
			loadControllers(activity,detailparent, attribute, elements,context,other);
			String rootName = parseRootName(data);
			// rootName is null when the root has no name attribute and empty when parsing failed;
			// both cases leave the title text unset.
			if (rootName != null && !"".equals(rootName)) {
				ll_title.setVisibility(View.GONE);
				title.setText(rootName);
			}else{
				ll_title.setVisibility(View.GONE);
			}
		}
		return detailview;
	}

	public static void loadControllers(final Activity activity,LinearLayout detailparent,
			ArrayList<HashMap<String, String>> atLists, ArrayList<Element> elements, Context context, boolean other) {

		Logger.log("CardDetailView", "loadControllers begin");

		Logger.log("CardDetailView", "loadControllers end");
	}
	
	/**
	 * Builds a visit-history header row from a JSON object. Unlike the other JSON builders here,
	 * it returns null rather than a partly filled view when the JSON cannot be read.
	 */
	public static View createVisitHistoryTitleView(final Context context, String history) {
		View item_view = LayoutInflater.from(context).inflate(R.layout.adapter_visit_history_text_title,null);
		item_view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		
		try {
			JsonObjectWrapper visit = new JsonObjectWrapper(history);
			
			// The zanwukehumingcheng string stays in place whenever name is missing or empty.
			String customerName = StringResources.getString(R.string.zanwukehumingcheng);
			
			if(visit.has("name") && !TextUtils.isEmpty(visit.getString("name"))){
				customerName = visit.getString("name");
			}
			// signName is appended in 【】 brackets, even after the fallback name; for name A and
			// signName B the row reads A【B】.
			if(visit.has("signName") && !TextUtils.isEmpty(visit.getString("signName"))){
				customerName += "【"+visit.getString("signName")+"】";
			}
			((TextView)item_view.findViewById(R.id.visit_name)).setText(customerName);
			
			if(visit.has("poiName")&&!visit.getString("poiName").isEmpty()){
				((TextView)item_view.findViewById(R.id.visit_poiname)).setText(visit.getString("poiName"));
			}else{
				item_view.findViewById(R.id.visit_poiname).setVisibility(View.GONE);
			}
			
			if(visit.has("address")&&!visit.getString("address").isEmpty()){
				((TextView)item_view.findViewById(R.id.visit_address)).setText(visit.getString("address"));
			}else{
				item_view.findViewById(R.id.visit_address).setVisibility(View.GONE);
			}
			
		} catch (JsonException e) {
			e.printStackTrace();
			item_view = null;
		}
		
		return item_view;
	}
	/**
	 * Parses data as a JSON object, puts customer_name into the title, and passes the ReqContent
	 * value as text to addPhotoViews, which appends the photo rows to detail_parent. Returns null
	 * for null or empty data; a JSON error is printed and the view is returned as built so far.
	 */
	public static View createPhotoDetailView(Activity activity,Context context,String data) {
		View detailview = null;
		if(data==null||"".equals(data)){
			return detailview;
		}
		detailview = LayoutInflater.from(context).inflate(R.layout.detail_photo_layout, null);
		detailview.findViewById(R.id.eventcard_detail_top_layout).setVisibility(View.GONE);
		LinearLayout detailparent = (LinearLayout) detailview.findViewById(R.id.detail_parent);
		try{
			JsonObjectWrapper event = new JsonObjectWrapper(data);
			if (event.has("customer_name")) {
				final TextView customerName = (TextView) detailview.findViewById(R.id.title_textview);
				customerName.setText(event.get("customer_name").toString());
			}
			addPhotoViews(activity,detailparent, context, event.get("ReqContent").toString());

		}catch (JsonException e) {
			e.printStackTrace();
		}

		return detailview;
	}

	/**
	 * Appends one photo row per element of a JSON array to detailparent and returns detailparent
	 * itself; null or empty data leaves it unchanged. Each row shows typeName and description,
	 * blank when missing, and an image loaded from ApiUrls.getImageBaseUrl() followed by
	 * photoPath.
	 */
	public static View addPhotoViews(final Activity activity,LinearLayout detailparent,
										Context context, String data) {
		if(data==null||"".equals(data)){
			return detailparent;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		try{
			JsonArrayWrapper list = new JsonArrayWrapper(data);
			for(int i = 0;i<list.length();i++){
				// Each array element has to be a JSON object for this cast to succeed.
				JsonObjectWrapper item = (JsonObjectWrapper) list.get(i);
				String path = "";
				String typeNameStr = "";
				String descriptionStr = "";
				View photo_item = inflater.inflate(R.layout.adapter_visit_history_photo, null);
				if(item.has("typeName")){
					typeNameStr = item.getString("typeName");
				}
				if(item.has("description")){
					descriptionStr = item.getString("description");
				}
				final TextView typeName = (TextView) photo_item.findViewById(R.id.photo_name);
				typeName.setText(typeNameStr);
				final TextView description = (TextView) photo_item.findViewById(R.id.photo_desc);
				description.setText(descriptionStr);
				final ImageView photo_path = (ImageView) photo_item.findViewById(R.id.photo_path);
				if(item.has("photoPath")){
					path = item.getString("photoPath");
				}
				// Without a photoPath, the image keeps its layout default and gets no click
				// handler.
				if(!"".equals(path)){
					final String imageUrl = ApiUrls.getImageBaseUrl() + path;
					// defaultimg is shown if the image fails to load.
					GlideHelper.with(context)
					.load(imageUrl)
					.error(R.drawable.defaultimg)
					.into(photo_path);
					
					photo_path.setOnClickListener(new View.OnClickListener() {
						
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							// Starts the pager from the Activity directly, so no new-task flag is
							// needed.
							openImagePager(activity,0, new String[]{imageUrl});
						}
					});
				}
				detailparent.addView(photo_item);
				// Dividers go only between rows: three items give two dividers and none after the
				// last. The dividers have no left inset.
				if(i+1<list.length()){
					detailparent.addView(createDividerView(activity, context, 0f));
				}
			}
			
		}catch (JsonException e) {
			e.printStackTrace();
		}
		
		return detailparent;
	}


	/**
	 * Returns only the root's direct children, in document order, not deeper descendants; the list
	 * is empty when the text does not parse.
	 */
	public static ArrayList<Element> parseChildElements(String xmlString) {
		ArrayList<Element> list = new ArrayList<Element>();
		try {
			Document doc = parseXml(XmlTextUtil.removeInvalidXmlChars(xmlString));
			Element root = doc.getRootElement();
			Iterator<?> iterator = root.elementIterator();
			while(iterator.hasNext()){
				Element e = (Element)iterator.next();
				list.add(e);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return list;
	}

    
    /**
     * Makes one map per direct child of the root, holding its id, type, value, sumid and showsum
     * attributes; an absent attribute is stored as a null value. The unchecked warning covers
     * treating the raw elementIterator as Iterator<Element>.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<HashMap<String, String>> parseAttributeMaps(String xmlString)
    {
        ArrayList<HashMap<String,String>> mapsList = new ArrayList<HashMap<String,String>>();
        try {
            Document doc = parseXml(XmlTextUtil.removeInvalidXmlChars(xmlString));
            Element root = doc.getRootElement();
            Iterator<Element> iterator = root.elementIterator();
            while(iterator.hasNext()){
            	Element e = iterator.next();
            	HashMap<String, String> map = new HashMap<String, String>();
            	map.put("id", e.attributeValue("id"));
            	map.put("type", e.attributeValue("type"));
                map.put("value", e.attributeValue("value"));
                map.put("sumid", e.attributeValue("sumid"));
                map.put("showsum", e.attributeValue("showsum"));
                mapsList.add(map);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return mapsList;
    }

    /**
     * Creates a full-width 0.5dp line in ts_line_color, inset from the left by leftmargin dp, to
     * sit between rows of a vertical LinearLayout.
     */
    private static View createDividerView(Activity activity,Context context,float leftmargin) {
		View divider = new View(activity);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 0.5f));
		dividerParams.setMargins(DateUtil.dpToPx(context, leftmargin), 0, 0, 0);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(context.getResources().getColor(R.color.ts_line_color));
		return divider;
	}
	/**
	 * Opens ImagePagerActivity on imageUrls, starting at position, with deletion turned off. It
	 * needs an Activity, since no new-task flag is set.
	 */
	public static void openImagePager(Activity activity,int position,String[] imageUrls){
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		//查看大图。不删除图片
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		intent.putExtra("isDelete",false);
		activity.startActivity(intent);
	}
	/**
	 * Sends the same extras as openImagePager plus isCancel. FLAG_ACTIVITY_NEW_TASK lets it start
	 * from any Context, which Android requires when the caller is not an Activity.
	 */
	public static void openImagePagerWithCancel(Context context,int position,String[] imageUrls,boolean isCancel){
		Intent intent = new Intent(context, ImagePagerActivity.class);
		//查看大图。不删除图片
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		intent.putExtra("isDelete",false);
        intent.putExtra("isCancel", isCancel);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
