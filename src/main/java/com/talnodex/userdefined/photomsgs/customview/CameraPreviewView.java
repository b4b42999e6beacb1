/*
 * A SurfaceView that attaches an already opened Camera to its surface. The preview starts when the
 * surface is created and restarts on each size or format change. The view never opens or releases
 * the camera and does not stop the preview when the surface goes; failures are only logged.
 */
package com.talnodex.userdefined.photomsgs.customview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnodex.log.Logger;

import java.io.IOException;

/**
 * Shows the camera's preview while its surface exists; the activity opens and releases the camera.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    public CameraPreviewView(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display must be set before startPreview, or no frames reach the surface.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.warn("CameraPreviewView", "preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to attach the preview to.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again, and startPreview then
            // resumes it on the changed surface.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.warn("CameraPreviewView", "preview restart failed: " + e.getMessage());
        }
    }

    /**
     * Left empty: stopping the preview and releasing the camera are left to the camera's owner.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
