/*
 * Maps a business key string to a newly constructed map renderer; each call builds a fresh
 * instance.
 */
package com.talnodex.map.renderer;

import android.content.Context;

import com.talnodex.map.amap.AmapRenderer;
import com.talnodex.map.amap.BaiduTextureRenderer;
import com.talnodex.map.amap.MapbarMapPresenter;

/**
 * 渲染器工厂
 */

public class MapRendererFactory {
    public static MapRenderer2 create(Context context, String iKey) {
        MapRenderer2 renderer = null;
        // Switching on a String throws NullPointerException when iKey is null, and any unlisted
        // key leaves renderer null. The plain baidu key builds MapbarMapPresenter; only the key
        // ending in ".all" builds BaiduTextureRenderer.
        switch (iKey) {
            case "com.talnodex.sales.baidu":{
                renderer = new MapbarMapPresenter(context);
            }break;
            case "com.talnodex.sales.gaode":{
                renderer = new AmapRenderer(context);
            }break;
            case "com.talnodex.sales.gaode.texture":{
                renderer = new AmapRenderer(context, true);
            }break;
            case "com.talnodex.sales.baidu.all":{
                renderer = new BaiduTextureRenderer(context);
            }break;
        }
        return renderer;
    }
}
