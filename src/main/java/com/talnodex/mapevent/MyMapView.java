/*
 * Wraps the map view to clamp zoom to levels 1 through 20 and to tell a Handler when the view
 * first gets a real size and after each zoom change made through it. Messages go out only while a
 * handler is set, and a handler set after the view is ready is told at once. It also reads region
 * names at the map centre from the world manager and saves the view as a PNG.
 */
package com.talnodex.mapevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mapbar.map.MapRenderer;
import com.mapbar.map.MapView;
import com.mapbar.mapdal.WmrObject;
import com.mapbar.mapdal.WorldManager;
import com.talnodex.deprecated._customer.model.entity.CustomerAddress;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The program's map view. Its zoom handler hears 100 once the map is ready and 103 after each
 * zoom change, with "zoomIn" and "zoomOut" telling whether it can zoom further that way.
 */
public class MyMapView extends MapView {

    public static final int MSG_MAP_READY = 100;
    public static final int MSG_ZOOM_INFO = 103;
    private static final float MIN_ZOOM = 1;
    private static final float MAX_ZOOM = 20;

    private Handler zoomHandler;
    /**
     * Set once, on the first non-zero size, and never reset.
     */
    private boolean ready;

    public MyMapView(Context context) {
        super(context);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomHandler(Handler handler) {
        this.zoomHandler = handler;
        // Repeats the ready message for a handler that arrives after layout.
        if (ready) {
            send(MSG_MAP_READY, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready && w > 0 && h > 0) {
            ready = true;
            send(MSG_MAP_READY, null);
        }
    }

    public void setZoom(float zoom) {
        // Clamped, e.g. 22 becomes 20 and 0.5 becomes 1.
        getMapRenderer().setZoomLevel(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        sendZoomInfo();
    }

    public void zoomOut(ImageView zoomInButton, ImageView zoomOutButton) {
        // Raises the level by one; at 20 the clamp keeps it at 20.
        setZoom(getMapRenderer().getZoomLevel() + 1);
        updateButtons(zoomInButton, zoomOutButton);
    }

    public void zoomIn(ImageView zoomInButton, ImageView zoomOutButton) {
        // Lowers the level by one, stopping at 1.
        setZoom(getMapRenderer().getZoomLevel() - 1);
        updateButtons(zoomInButton, zoomOutButton);
    }

    private void updateButtons(ImageView zoomInButton, ImageView zoomOutButton) {
        float zoom = getMapRenderer().getZoomLevel();
        // Each button is enabled by how far the level, read after the change, is from its bound.
        zoomInButton.setEnabled(zoom < MAX_ZOOM);
        zoomOutButton.setEnabled(zoom > MIN_ZOOM);
    }

    /**
     * Moves the map in one animation to the zoom level and centre.
     */
    public void animateTo(float zoom, Point center) {
        MapRenderer renderer = getMapRenderer();
        renderer.beginAnimations();
        renderer.setZoomLevel(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        renderer.setWorldCenter(center);
        // Zoom and centre change together inside the begin and commit block.
        renderer.commitAnimations(300, 0);
        sendZoomInfo();
    }

    /**
     * Country, province, city and district of the map centre, with its coordinates.
     */
    public CustomerAddress getCenterCityName() {
        Point center = getMapRenderer().getWorldCenter();
        WorldManager world = WorldManager.getInstance();
        CustomerAddress address = new CustomerAddress();
        address.setCountry(new WmrObject(world.getRoot()).chsName);
        // The level argument 1, 2 or 4 picks which region is named at the centre.
        address.setProvince(world.getRegionNameByPosition(center, 1));
        address.setCity(world.getRegionNameByPosition(center, 2));
        address.setVillage(world.getRegionNameByPosition(center, 4));
        // Dividing by 100000 turns world units into the stored lon and lat, e.g. x = 11639000
        // gives 116.39.
        address.setLon(center.x / 100000f);
        address.setLat(center.y / 100000f);
        return address;
    }

    public int getCityIdAt(Point position) {
        return WorldManager.getInstance().getRegionIdByPosition(position, 2);
    }

    public boolean saveScreenshot(String path) {
        return captureScreenshot(path);
    }

    /**
     * Saves what the map shows as a PNG file; false when it cannot be written.
     */
    public boolean captureScreenshot(String path) {
        // Bitmap.createBitmap throws on a zero dimension, so a view that has not been laid out
        // returns false first.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored; false also comes from a failed
            // compress.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Failures on both opening and closing the stream land here.
            return false;
        } finally {
            // Runs after compress, freeing the pixel memory whatever the outcome.
            bitmap.recycle();
        }
    }

    private void sendZoomInfo() {
        float zoom = getMapRenderer().getZoomLevel();
        Bundle data = new Bundle();
        data.putBoolean("zoomIn", zoom < MAX_ZOOM);
        data.putBoolean("zoomOut", zoom > MIN_ZOOM);
        send(MSG_ZOOM_INFO, data);
    }

    private void send(int what, Bundle data) {
        if (zoomHandler != null) {
            // obtainMessage reuses pooled Message objects.
            Message msg = zoomHandler.obtainMessage(what);
            if (data != null) {
                msg.setData(data);
            }
            zoomHandler.sendMessage(msg);
        }
    }
}
