/*
 * Loads a GIF from the app's assets into a GifImageView.
 */
package com.talnodex.im.utils;

import android.content.res.AssetManager;

import com.talnodex.log.Logger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 从assets加载gif到GifImageView；文件不存在时视图保持原样
 */
public class GifAssetLoader {

    public static void loadAsset(GifImageView view, AssetManager assets, String path) {
        try {
            view.setImageDrawable(new GifDrawable(assets, path));
        } catch (IOException e) {
            // Only IOException is caught and logged; the view keeps its previous drawable.
            Logger.warn("GifAssetLoader", "load " + path + " failed: " + e.getMessage());
        }
    }
}
