/*
 * Draws customers on a Mapbar map and keeps a horizontal Gallery in step with them, choosing what
 * to draw from the renderer's zoom. reloadOverlays is the entry point: at NEARBY zoom it shows one
 * clickable annotation per customer from the data source, and at the four coarser levels it
 * replaces everything with per-city cluster icons showing a count and a name. The annotations
 * list, selectedAnnotation and customers are shared between these paths. clearAll and
 * removeOldAnnotations reset them, so a selected customer can survive a reload only while it stays
 * in the new list. The setters must be called before reloadOverlays, because every path
 * dereferences mapView, callback, gallery, levelItems and dataSource.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Gallery;

import com.talnodex.StringResources;
import com.talnodex.deprecated._customer.bean.BriefCustomerInfo;
import com.talnodex.deprecated._customer.bean.CityCustomerNumber;
import com.talnodex.deprecated._customer.bean.CustomerAnnotation;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.log.Logger;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.MarkerBitmaps;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.mapbar.map.CalloutStyle;
import com.mapbar.map.IconOverlay;
import com.mapbar.map.MapRenderer;
import com.mapbar.map.Vector2D;
import com.mapbar.mapdal.WmrObject;
import com.mapbar.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlayManager {

    public enum ZoomLevel{//地图模式 国家级 省级 市级 区县级 客户级
        UNKNOWN,COUNTRY,PROVINCE,CITY, QUXIAN,NEARBY
    }
    /**
     * Last list handed to showCustomers. Gallery positions and annotation tags index into it.
     */
    private List<BriefCustomerInfo> customers;
    private CustomerAreaPresenter dataSource;
    private Gallery gallery;
    private CustomerGalleryAdapter callback;

    /**
     * Annotations currently added to the renderer by showCustomers, in the same order as
     * customers. clearAll and removeOldAnnotations empty it.
     */
    private List<CustomerAnnotation> annotations = new ArrayList<>();
    /**
     * Index into levelItems, read by reloadOverlays. It is not a position in annotations.
     */
    private int selectedIndex = 0;

    private Context context;

    /**
     * The annotation shown as selected. showCustomers reuses this object instead of creating a new
     * one when its info is still in the incoming list.
     */
    private CustomerAnnotation selectedAnnotation;
    /**
     * Dictionary used by getLevelName to turn a level code into display text.
     */
    private ArrayList<DictionaryItem> levelItems;

    /**
     * Overwritten by showCustomers with the icon of each newly created annotation.
     */
    Bitmap iconBitmap;

    private MyMapView mapView;

    public PoiOverlayManager(Context context, Bitmap iconBitmap,MyMapView mapView){
        this.context = context;
        this.iconBitmap = iconBitmap;
        this.mapView = mapView;
    }
    public void setDataSource(CustomerAreaPresenter dataSource){
        this.dataSource = dataSource;
    }

    public void setGallery(Gallery gallery){
        this.gallery = gallery;
    }
    public void setCallback(CustomerGalleryAdapter callback){
        this.callback = callback;
    }
    public void setLevelItems(ArrayList<DictionaryItem> items){
        this.levelItems = items;
    }
    public void setSelectedIndex(int selected){
        this.selectedIndex = selected;
    }
    public int getSelectedIndex(){
        return this.selectedIndex;
    }
    public List<CustomerAnnotation> getAnnotations(){
        return annotations;
    }
    /**
     * index must be valid for annotations. When the annotation has no position, nothing happens
     * and the selection is unchanged. Otherwise the map centre animates to it over a 500 duration
     * with 0 delay, and its callout is shown.
     */
    public void focusAnnotation(int index){
        CustomerAnnotation annotation = annotations.get(index);
        if(null != annotation.getPosition()) {
            mapView.getMapRenderer().beginAnimations();
            mapView.getMapRenderer().setWorldCenter(annotation.getPosition());
            mapView.getMapRenderer().commitAnimations(500, 0);
            annotation.setSelected(true);
            annotation.showCallout(true);
            //更新选中的标注
            selectedAnnotation = annotation;
        }
    }
    public List<BriefCustomerInfo> getCustomers(){
        return customers;
    }
    /**
     * 显示指定客户信息列表
     * @param customers 列表
     */
    private void showCustomers(final List<BriefCustomerInfo> customers){
        // A null renderer or list leaves the current annotations and gallery as they are.
        if(mapView ==null || mapView.getMapRenderer() == null || null == customers){
            return;
        }
        this.customers = customers;

        //移除老的
        removeOldAnnotations(customers);

        //新增气泡
        int tag = 0;
        // Icon anchor at half the width and 0.82 of the height, shared by every new annotation.
        Vector2D anchor = new Vector2D(0.5f,0.82f);
        for(int index =0;index<customers.size();index++){
            BriefCustomerInfo info = customers.get(index);
            CustomerAnnotation annotation;
            //已选中的标注继续沿用
            if(null == selectedAnnotation || !info.equals(selectedAnnotation.getInfo())){
                String levelName = info.levelText;
                if(TextUtils.isEmpty(levelName)){
                    levelName = "";
                }else {
                    // Only the first character of the level text is drawn on the marker, for
                    // example "Gold" gives "G". levelText was written by getCustomerSubtitle on an
                    // earlier pass, so the icon reflects that stored value.
                    levelName = levelName.substring(0,1);
                }
                iconBitmap = MarkerBitmaps.drawTextOnIconWithColor(context,MarkerBitmaps.getPositionResource(info.levelCode), levelName, Color.WHITE);
                annotation = new CustomerAnnotation(2,info.latlonPoint,index,anchor,iconBitmap);
            }else{
                annotation = selectedAnnotation;
            }
            annotations.add(annotation);

            //设置数据和气泡
            annotation.setInfo(info);
            annotation.setClickable(true);
            // Because tag starts at 0 and increments once per customer, each tag equals the
            // annotation's index in customers and annotations.
            annotation.setSelected(annotation == selectedAnnotation);
            annotation.setTitle(getCustomerTitle(info));
            annotation.setSubtitle(getCustomerSubtitle(info, annotation));
            annotation.setTag(tag++);
            CalloutStyle style = annotation.getCalloutStyle();
            // Callout anchored at its horizontal centre and top edge, with no side icons and
            // 12-size text.
            style.anchor.set(0.5f,0.0f);
            style.leftIcon = 0;
            style.rightIcon = 0;
            style.subtitleSize = 12;
            style.titleSize = 12;
            annotation.setCalloutStyle(style);

            mapView.getMapRenderer().addAnnotation(annotation);
        }

        int len = customers.size();
        //更新列表
        callback.setItems(customers);
        //刷新列表
        if(selectedAnnotation != null) {
            //选择特定客户对象
            gallery.setSelection(1073741823 - 1073741823 % len + selectedAnnotation.getTag());
        }
        else {
            gallery.setVisibility(View.GONE);
        }

    }
    /**
     * index is the customer position to select. With one customer, position 0 is used directly.
     * Otherwise the same modulo arithmetic as in showCustomers applies, for example len 3 gives
     * 1073741823 + index, since 1073741823 is divisible by 3.
     */
    public void refreshGallery(int index){
        int len = getCustomers().size();

        this.callback.setItems(getCustomers());
        if(len!=0){
            gallery.setVisibility(View.VISIBLE);
            if (len == 1) {
                gallery.setSelection(0);
            } else {
                gallery.setSelection(1073741823 - 1073741823 % len + index);
            }
        }else{
            gallery.setVisibility(View.GONE);
        }
    }
    /**
     * Larger zoom values map to coarser levels: above 12.5 is COUNTRY, and below 5.5 is NEARBY.
     * Because each comparison is strict, zooms of exactly 12.5, 11.5, 9.5 or 5.5 match no branch
     * and fall back to the default CITY.
     */
    public ZoomLevel getMapLevel(){
        MapRenderer renderer = mapView.getMapRenderer();
        if(null == renderer){
            return ZoomLevel.UNKNOWN;
        }
        float zoom = renderer.getZoomLevel();
        ZoomLevel mapLevel = ZoomLevel.CITY;
        if(zoom>12.5f){//>12.5
            mapLevel = ZoomLevel.COUNTRY;
        }else if(zoom<12.5f && zoom>11.5f){//11.5-12.5
            mapLevel = ZoomLevel.PROVINCE;
        }else if(zoom<11.5f && zoom>9.5f){//9.5-11.5
            mapLevel = ZoomLevel.CITY;
        }else if(zoom<9.5f && zoom>5.5f){//5.5-9.5
            mapLevel = ZoomLevel.QUXIAN;
        }else if(zoom<5.5f){//<5.5
            mapLevel = ZoomLevel.NEARBY;
        }

        return mapLevel;
    }
    public boolean isQuxianLevel(){
        return getMapLevel() == ZoomLevel.QUXIAN;
    }
    public boolean isCityLevel(){
        return getMapLevel() == ZoomLevel.CITY;
    }
    /**
     * Each branch calls getMapLevel again, so it reads the renderer's zoom fresh each time.
     */
    public void reloadOverlays(){
        levelItems.get(selectedIndex).getText();
        levelItems.get(selectedIndex).getCode();
        // Only this level shows individual customers and leaves the gallery to showCustomers. An
        // empty list clears the map.
        if(getMapLevel() == ZoomLevel.NEARBY){//按经纬度获取最近范围的点
            List<BriefCustomerInfo> firstList = dataSource.getLevelList();
            if(!CollectionUtils.isEmpty(firstList)){
                showCustomers(firstList);
            }else{
                clearAll();
            }
        }else if(getMapLevel() == ZoomLevel.QUXIAN){//区县
            List<CityCustomerNumber> firstCities = dataSource.getCityList();
            if(!CollectionUtils.isEmpty(firstCities)){
                replaceWithCities(firstCities);
            }else{
                clearAll();
            }
            // The four coarser levels behave the same: they replace all drawing with city clusters
            // and hide the gallery.
            gallery.setVisibility(View.GONE);
        }else if(getMapLevel() == ZoomLevel.CITY){//市
            List<CityCustomerNumber> firstCities = dataSource.getCityList();
            if(!CollectionUtils.isEmpty(firstCities)){
                replaceWithCities(firstCities);
            }else{
                clearAll();
            }
            gallery.setVisibility(View.GONE);
        }else if(getMapLevel() == ZoomLevel.PROVINCE){//省级
            List<CityCustomerNumber> firstCities = dataSource.getCityList();
            if(!CollectionUtils.isEmpty(firstCities)){
                replaceWithCities(firstCities);
            }else{
                clearAll();
            }
            gallery.setVisibility(View.GONE);
        }else if(getMapLevel() == ZoomLevel.COUNTRY){//国家级
            List<CityCustomerNumber> firstCities = dataSource.getCityList();
            if(!CollectionUtils.isEmpty(firstCities)){
                replaceWithCities(firstCities);
            }else{
                clearAll();
            }
            gallery.setVisibility(View.GONE);
        }else{
            clearAll();
        }
    }
    /**
     * 指定的客户么有被标记到地图上
     * @param customers 新的客户列表
     * @return 选中的客户不在新列表中时返回true
     */
    private boolean isSelectedAbsent(final List<BriefCustomerInfo> customers){
        // With no selection this reports absent, so removeOldAnnotations treats the old selection
        // as gone.
        if(selectedAnnotation != null){
            for(BriefCustomerInfo info:customers){
                if(info.equals(selectedAnnotation.getInfo())){
                    return false;
                }
            }
            return true;
        }else{
            return true;
        }
    }
    /**
     * Resets every piece of shared state: annotations, overlays, the selection and the gallery
     * items. The gallery is hidden as well.
     */
    private void clearAll(){
        Logger.info("PoiOverlayFromNet","clearAll");
        MapRenderer renderer = mapView.getMapRenderer();
        renderer.removeAllAnnotations();
        annotations.clear();
        renderer.removeAllOverlays();
        selectedAnnotation = null;
        callback.setItems(null);
        gallery.setVisibility(View.GONE);
    }
    /**
     * Removes every old annotation from the renderer except the current selection when the new
     * list still contains it. If that customer is absent, it is removed and selectedAnnotation is
     * nulled. Overlays (city clusters) are always cleared.
     */
    private void removeOldAnnotations(final List<BriefCustomerInfo> customers){
        MapRenderer renderer = mapView.getMapRenderer();
        for(CustomerAnnotation annotation:annotations){
            if(selectedAnnotation == annotation){//新的一组客户里面没有当前的选中客户，就移除该选中客户
                if(isSelectedAbsent(customers)){
                    renderer.removeAnnotation(annotation);
                    selectedAnnotation = null;
                }
            }else{
                renderer.removeAnnotation(annotation);
            }
        }
        annotations.clear();
        renderer.removeAllOverlays();
    }
    private String getCustomerTitle(BriefCustomerInfo info){
        String title = "";
        if(null != info){
            if(null != info.name){
                // A 35-character name becomes its first 27 characters plus "...", so titles never
                // exceed 30 characters.
                if(info.name.length()>30){
                    title = info.name.substring(0,27) + "...";
                }else{
                    title = info.name;
                }
            }
        }
        return title;
    }
    private String getCustomerSubtitle(BriefCustomerInfo info, CustomerAnnotation annotation){
        String subTitle = "";
        if(null != info){
            String levelName;
            //优先读取code名称
            if(TextUtils.isEmpty(info.levelCode)){
                levelName = info.levelText == null ? "" : info.levelText;
            }else{
                levelName = getLevelName(info.levelCode);
            }

            if(levelName.length()>8){//超过8个字，只显示8个字
                // An 11-character level becomes 8 characters plus "...".
                levelName = levelName.substring(0,8)+"...";
            }
            // Writes the shortened name back into the customer, which later marker icons read.
            info.levelText = levelName;
            subTitle = StringResources.getString(R.string.dengji_)+levelName;
        }
        return subTitle;
    }
    /**
     * Returns the text of the first item whose code equals code. Items with a null code are
     * skipped, and the localised "uncategorised" string is returned when nothing matches.
     */
    private String getLevelName(String code){
        String name = null;
        for(int i=0;i<levelItems.size();i++){
            if(levelItems.get(i).getCode()!=null&&levelItems.get(i).getCode().equals(code)){
                name = levelItems.get(i).getText();
                break;
            }
        }
        if(name == null){
            name = StringResources.getString(R.string.weifenlei);
        }
        return name;
    }
    /**
     * 在地图上显示区域及数目.
     *
     * @param cities 区域及客户数信息
     */
    private void replaceWithCities(final List<CityCustomerNumber> cities){
        // Clearing first removes customer annotations and any earlier clusters, because
        // addCityOverlays only appends.
        clearAll();
        addCityOverlays(cities);
    }

    /**
     * Adds one clickable cluster icon per city at its latlon. It requests a single redraw after
     * all icons are added.
     */
    public void addCityOverlays(final List<CityCustomerNumber> cities){
        for(CityCustomerNumber city:cities){
            //气泡
            Bitmap iconBitmap = createClusterBitmap(city.num, city.cityName);
            IconOverlay iconOverlay = new IconOverlay(iconBitmap,true);
            iconOverlay.setPosition(city.latlon);
            iconOverlay.setClickable(true);
            Logger.info("PoiOverlay",StringResources.getString(R.string.tianjiaicon_)+city.toString());
            mapView.getMapRenderer().addOverlay(iconOverlay);
        }
        mapView.onNeedsDisplay();
    }
    private Bitmap createCircleIcon(){
        // Square bitmap 45dp on a side, converted to pixels, holding a circle that fills it with a
        // fill colour parsed from an ARGB hex string.
        int radius = DensityUtil.dip2px(context,45);
        Bitmap bmpIcon = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpIcon);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#cce15151"));
        canvas.drawCircle(radius / 2F, radius / 2F, radius / 2F, paint);

        return bmpIcon;
    }
    private void drawCountText(Bitmap bmpIcon,String count){
        //画文字
        Canvas canvas = new Canvas(bmpIcon);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        // Text size is 38 raw pixels, not density-scaled, unlike the 45dp circle.
        textPaint.setTextSize(38);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        int x = canvas.getWidth() / 2;
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down to
        // centre the text vertically. For ascent -36 and descent 10 on a 90px canvas, y is 45 + 13
        // = 58.
        int y = (int) (canvas.getHeight() / 2 - ((textPaint.descent() +textPaint.ascent()) / 2));

        canvas.drawText(String.valueOf(count), x, y, textPaint);
    }
    private Bitmap createLabelBitmap(String text){
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        float margin = 10;
        float textWidth = textPaint.measureText(text);
        // Adds 10px of padding on each side of the measured text. Height spans the full font box
        // from top to bottom, and both values are truncated to int for the bitmap.
        float width = textWidth + 2 * margin;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = fm.bottom - fm.top;


        //创建bmp
        Bitmap iconBitmap = Bitmap.createBitmap((int)width, (int) height, Bitmap.Config.ARGB_8888);

        //画背景
        Canvas canvas = new Canvas(iconBitmap);
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#cc836f6f"));
        canvas.drawRect(0,0,width,height,bgPaint);

        //画文字
        int x = (int) (width / 2);
        int y = (int) (height / 2 - ((textPaint.descent() +textPaint.ascent()) / 2));
        canvas.drawText(text,x,y,textPaint);

        return iconBitmap;

    }

    /**
     * Stacks the count circle over the name label, each centred horizontally, in a bitmap as wide
     * as the wider of the two. For a 90px circle and a 150px label, the width is 150 and the
     * circle starts at x 30. The label sits 1px below the circle, and a further 2dp is added at
     * the bottom.
     */
    private Bitmap createClusterBitmap(String cnt,String text){
        Bitmap bmpIcon = createCircleIcon();
        drawCountText(bmpIcon,cnt);

        Bitmap text1 = createLabelBitmap(text);

        int height = bmpIcon.getHeight();
        int width = Math.max(bmpIcon.getWidth(),text1.getWidth());

        float margin = 1;
        Bitmap iconBitmap = Bitmap.createBitmap(width, (int) (height + margin + text1.getHeight() + DensityUtil.dip2px(context, 2)), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(iconBitmap);
        Paint paint = new Paint();

        //画circle
        canvas.drawBitmap(bmpIcon, (width - bmpIcon.getWidth())/ 2F, 0.0F, paint);

        //画text
        canvas.drawBitmap(text1, (width - text1.getWidth())/ 2F, margin + (bmpIcon.getHeight()+0), paint);

        // Both parts were already copied into iconBitmap, so they are recycled here to free their
        // pixel memory.
        bmpIcon.recycle();
        text1.recycle();

        return iconBitmap;
    }
    /**
     * "0" stands for all cities and centres on the world root at zoom 9.5, which getMapLevel
     * reports as CITY. Other ids must parse as integer region codes; anything else returns without
     * moving.
     */
    public void moveMapToCity(String selectedId) {
        if(selectedId == null){
            return;
        }
        Logger.info("PoiOverlay", "moveMapToCity:" + selectedId);
        if(selectedId.equals("0")){//全部城市选择 定位到根区域
            Point point = new WmrObject(WorldManager.getInstance().getRoot()).pos;
            mapView.animateTo(9.5f, point);
            return;
        }
        int code =  0;
        try {
            code = Integer.parseInt(selectedId);
        }catch (NumberFormatException e){

            return;
        }
        Point point = new WmrObject(code).pos;
        if(null != point) {

            moveMapTo(point);
        }
    }
    /**
     * 动画移动地图到指定位置
     */
    public void moveMapTo(Point point){
        // Zoom 7 falls in getMapLevel's QUXIAN range, between 5.5 and 9.5.
        if(point!=null)
            mapView.animateTo(7f, point);
    }
}
