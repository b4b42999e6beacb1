// Stand-in for the Mapbar SDK's MapView: a view that holds its MapRenderer and draws a plain surface instead of map tiles.
package com.mapbar.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final MapRenderer renderer = new MapRenderer(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRenderer getMapRenderer() {
        return renderer;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        renderer.removeAllAnnotations();
        renderer.removeAllOverlays();
    }

    public void onNeedsDisplay() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
    }
}
