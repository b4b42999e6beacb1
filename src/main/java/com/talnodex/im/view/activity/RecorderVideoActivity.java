/*
 * Records a short MP4 clip from the device camera and returns the media scanner's URI for it as
 * the activity result. initData and initViews set up a full-screen layout, a screen-bright wake
 * lock and the surface callbacks; onResume opens the camera, and surfaceCreated starts the preview
 * and picks the frame rate and video size. The start button runs prepareRecorder and
 * startRecording, which hand the shared Camera to a MediaRecorder writing to videoPath. Stopping,
 * the 30-second limit, a recorder error or resuming mid-recording all go through stopRecording,
 * which frees both recorder and camera. Confirming the save dialog calls sendVideo, which scans
 * the file and finishes with RESULT_OK.
 */
package com.talnodex.im.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talnodex.StringResources;
import com.talnodex.im.utils.CameraUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class RecorderVideoActivity extends BaseActivity implements
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Acquired in initData or onResume and released in onPause or onDestroy; null means released,
     * which tells onResume to take a new one.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Empty until prepareRecorder builds a timestamped path; sendVideo does nothing while it is
     * empty.
     */
    String videoPath = "";
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    /**
     * Default 480x480 until chooseCameraParams replaces the size; prepareRecorder passes it to
     * setVideoSize.
     */
    private int previewWidth = 480;
    private int previewHeight = 480;
    private ImageView startButton, stopButton;
    private TextView switchButton;
    private boolean hasAutoFocus;
    /**
     * Holds the open Camera object, not an index; null whenever no camera is held.
     */
    private Camera mCameraId;
    /**
     * 0 opens camera index 0 and 1 opens index 1; switchCamera toggles it, and prepareRecorder
     * reads it to choose the orientation hint.
     */
    private int currentCameraType = 0;
    private VideoView videoView;
    private Chronometer chronometer;
    /**
     * -1 means no rate was chosen, so prepareRecorder leaves the recorder's default frame rate.
     */
    int frameRate = -1;
    /**
     * Kept in a field so the anonymous scanner client can call scanFile and disconnect on the same
     * connection.
     */
    MediaScannerConnection msc = null;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.recorder_activity);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on while recording; it is acquired without a timeout, so the lifecycle
        // methods must release it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordActivity");
        wakeLock.acquire();
        // Decides whether autoFocus asks the camera to focus or only shows a toast.
        hasAutoFocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        // The focus result is ignored; a failed focus needs no handling.
        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        };
    }

    @Override
    public void initViews() {
        switchButton = (TextView) findViewById(R.id.switch_btn);
        switchButton.setOnClickListener(this);
        switchButton.setVisibility(View.VISIBLE);
        videoView = (VideoView) findViewById(R.id.mVideoView);
        startButton = (ImageView) findViewById(R.id.recorder_start);
        stopButton = (ImageView) findViewById(R.id.recorder_stop);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // A finger-down on the preview triggers a focus; returning false lets the VideoView still
        // handle the touch.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    autoFocus();
                }
                return false;
            }
        });
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces are needed for camera preview on older Android releases and ignored
        // on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
    }

    @Override
    public void back(View view) {
        // The recorder is released before the camera because it was given the camera.
        releaseRecorder();
        releaseCamera();
        finish();
    }

    /**
     * Opens the camera picked by currentCameraType, re-registers this as the surface callback and
     * rotates the preview 90 degrees for portrait; any exception is logged and returns false.
     */
    @SuppressLint("NewApi")
    private boolean openCamera() {
        try {
            if (0 == currentCameraType) {
                mCameraId = Camera.open(0);
            } else {
                mCameraId = Camera.open(1);
            }
            mCameraId.lock();
            surfaceHolder = videoView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mCameraId.setDisplayOrientation(90);
            return true;
        } catch (Exception e) {
            EMLog.e("video", "init Camera fail " + e.getMessage());
            return false;
        }
    }

    // Prefers 15 fps and 640x480; otherwise falls back to the lowest frame rate and a middle video size.
    private void chooseCameraParams() {
        Camera.Parameters parameters;
        // Without a camera the activity simply finishes.
        if (mCameraId == null) {
            finish();
        } else {
            parameters = mCameraId.getParameters();
            List<Integer> framerates = parameters.getSupportedPreviewFrameRates();
            if (framerates != null && framerates.size() > 0) {
                // After the ascending sort, index 0 is the lowest rate: for example [30, 24, 10]
                // becomes [10, 24, 30], so without 15 the rate is 10.
                Collections.sort(framerates);
                boolean isSupport15 = false;
                for (int i = 0; i < framerates.size(); i++) {
                    if (framerates.get(i) == 15) {
                        isSupport15 = true;
                    }
                }
                if (isSupport15) {
                    frameRate = 15;
                } else {
                    frameRate = framerates.get(0);
                }
            }
            List<Camera.Size> videoSizes = CameraUtils.getSupportedVideoSizes(mCameraId);
            if (videoSizes != null && videoSizes.size() > 0) {
                Collections.sort(videoSizes, new CameraUtils.CameraSizeComparator());
            } else {
                // With no sizes reported, the earlier preview size (480x480 on the first call) is
                // kept while the chosen frame rate still stands.
                return;
            }
            boolean mediaQuality = false;
            for (int i = 0; i < videoSizes.size(); i++) {
                Camera.Size size = videoSizes.get(i);
                if (size != null && size.width == 640 && size.height == 480) {
                    previewWidth = size.width;
                    previewHeight = size.height;
                    mediaQuality = true;
                    break;
                }
            }

            if (!mediaQuality) {
                // Takes the middle of the sorted list, for example index 2 of 5 sizes or index 0
                // of a single size.
                int index = videoSizes.size() / 2;
                if (index >= videoSizes.size()) {
                    index = videoSizes.size() - 1;
                }
                previewWidth = videoSizes.get(index).width;
                previewHeight = videoSizes.get(index).height;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause nulls the lock after releasing it, so coming back to the activity takes a new
        // one here.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "RecordActivity");
            wakeLock.acquire();
        }
        // A failed open shows a dialog whose only button finishes the activity.
        if (!openCamera()) {
            showCameraErrorDialog();
        }
        // A visible stop button means recording was under way when paused; the save dialog then
        // stops it and releases the camera just opened, and its cancel button reopens it.
        if (stopButton.getVisibility() == View.VISIBLE) {
            showSaveDialog();
        }
    }

    @Override
    protected void onPause() {
        // Recorder and camera are freed on every pause so the camera is not held in the
        // background.
        super.onPause();
        releaseRecorder();
        releaseCamera();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        chronometer.stop();
    }

    @Override
    public void onClick(View v) {
        int resid = v.getId();
        if (resid == R.id.switch_btn) {
            switchCamera();
        } else if (resid == R.id.recorder_start) {
            // If recording cannot start, the activity frees its resources and closes instead of
            // staying in a half-ready state.
            if (startRecording()) {
                Toast.makeText(this, StringResources.getString(R.string.luxiangkaishi), Toast.LENGTH_SHORT).show();
                switchButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                // Resetting the base to now makes the chronometer count from zero.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
            } else {
                releaseRecorder();
                releaseCamera();
                finish();
            }
        } else if (resid == R.id.recorder_stop) {
            showSaveDialog();
        }
    }

    private Camera.AutoFocusCallback autoFocusCallback;

    private void autoFocus() {
        if (hasAutoFocus) {
            if (mCameraId != null) {
                try {
                    // Camera.autoFocus can throw a RuntimeException, for example when the preview
                    // is not running; it is only printed.
                    mCameraId.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, StringResources.getString(R.string.baoqian_nindeshoujibuzhichi), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    /**
     * Opens the camera if needed, binds its preview to surfaceHolder, starts the preview,
     * schedules a focus one second later and then picks the recording parameters.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null == mCameraId) {
            openCamera();
        }
        try {
            // If openCamera failed, mCameraId is still null and the resulting NullPointerException
            // is caught below as a RuntimeException and logged.
            mCameraId.setPreviewDisplay(surfaceHolder);
            mCameraId.startPreview();
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    autoFocus();
                }
            }, 1000);
            chooseCameraParams();
        } catch (IOException e) {
            EMLog.e("video", "start preview fail " + e.getMessage());
        } catch (RuntimeException ee) {
            EMLog.e("video", "start preview fail " + ee.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        EMLog.v("video", "surfaceDestroyed");
        // The camera is freed with its surface; surfaceCreated reopens it when the surface
        // returns.
        releaseCamera();
    }

    /**
     * Builds the recorder lazily and registers this activity for info and error callbacks; any
     * exception, including one caused by a failed prepare, makes it return false.
     */
    public boolean startRecording() {
        boolean ret = true;
        try {
            if (mediaRecorder == null) {
                prepareRecorder();
            }
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
            mediaRecorder.start();
        } catch (Exception e) {
            EMLog.v("video", "startRecording exception, errmsg=" + e.getMessage());
            ret = false;
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private void prepareRecorder() {
        if (null == mCameraId) {
            openCamera();
        }
        videoView.setVisibility(View.VISIBLE);
        // The preview is stopped and the camera unlocked so MediaRecorder can take it over via
        // setCamera.
        mCameraId.stopPreview();
        mediaRecorder = new MediaRecorder();
        mCameraId.unlock();
        mediaRecorder.setCamera(mCameraId);

        // MediaRecorder requires this order: sources, then output format, then encoders and size,
        // then the output file, then prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Type 1 gets a 270-degree hint and type 0 a 90-degree hint; the % 360 leaves both values
        // unchanged.
        if (1 == currentCameraType) {
            mediaRecorder.setOrientationHint(270 % 360);
        } else {
            mediaRecorder.setOrientationHint(90 % 360);
        }

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(previewWidth, previewHeight);
        // 384 * 1024 gives 393216 bits per second.
        mediaRecorder.setVideoEncodingBitRate(384 * 1024);
        if (frameRate != -1) {
            mediaRecorder.setVideoFrameRate(frameRate);
        }
        // The file name is the current time in milliseconds plus ".mp4" inside the video directory
        // from PathUtil.
        videoPath = PathUtil.getInstance().getVideoPath() + "/" + System.currentTimeMillis() + ".mp4";

        mediaRecorder.setOutputFile(videoPath);
        // 30000 ms is 30 seconds; reaching it fires onInfo with MAX_DURATION_REACHED.
        mediaRecorder.setMaxDuration(30000);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            // Failures here are only printed; the later start() call then throws, so
            // startRecording returns false.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Listeners are cleared first so stopping fires no callbacks into this activity; stop() can
     * throw, for example when called too soon after start, which is logged while release still
     * happens.
     */
    public void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                EMLog.e("video", "stopRecording error:" + e.getMessage());
            }
        }
        releaseRecorder();

        // The camera is released too, so the next preview or recording must reopen it.
        if (mCameraId != null) {
            mCameraId.stopPreview();
            releaseCamera();
        }
    }

    /**
     * Stops recording, resets the buttons and timer, then asks whether to send; cancel reopens the
     * camera and restarts the preview, OK sends the file.
     */
    private void showSaveDialog() {
        stopRecording();
        switchButton.setVisibility(View.VISIBLE);
        chronometer.stop();
        startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        final Dialog dialog = new Dialog(this, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.single_messsage_with_two_button);
        ((TextView) dialog.findViewById(R.id.group_settings_message)).setText(StringResources.getString(R.string.shifoufasong_));
        dialog.getWindow().findViewById(R.id.group_setting_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null == mCameraId) {
                    openCamera();
                }
                try {
                    mCameraId.setPreviewDisplay(surfaceHolder);
                    mCameraId.startPreview();
                    // The camera was reopened, so frame rate and size are chosen again.
                    chooseCameraParams();
                } catch (IOException e) {
                    EMLog.e("video", "start preview fail " + e.getMessage());
                }
            }
        });
        dialog.getWindow().findViewById(R.id.group_setting_dialog_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendVideo(null);
            }
        });
        dialog.show();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            // Nulling the field makes startRecording build a fresh recorder next time.
            mediaRecorder = null;
        }
    }

    /**
     * Exceptions are swallowed so lifecycle callers carry on; the field is null afterwards either
     * way.
     */
    protected void releaseCamera() {
        try {
            if (mCameraId != null) {
                mCameraId.stopPreview();
                mCameraId.release();
                mCameraId = null;
            }
        } catch (Exception e) {
        }

    }

    @SuppressLint("NewApi")
    public void switchCamera() {
        // Nothing happens without an open camera or with fewer than two cameras.
        if (null == mCameraId) {
            return;
        }
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        // The button stays disabled while the camera is being swapped.
        switchButton.setEnabled(false);
        if (mCameraId != null) {
            mCameraId.stopPreview();
            mCameraId.release();
            mCameraId = null;
        }

        // Toggles between camera indexes 0 and 1 and records the new type.
        switch (currentCameraType) {
            case 0:
                mCameraId = Camera.open(1);
                currentCameraType = 1;
                break;
            case 1:
                mCameraId = Camera.open(0);
                currentCameraType = 0;
                break;
        }

        try {
            mCameraId.lock();
            mCameraId.setDisplayOrientation(90);
            mCameraId.setPreviewDisplay(videoView.getHolder());
            mCameraId.startPreview();
        } catch (IOException e) {
            // If the preview surface cannot be attached, the new camera is released and mCameraId
            // stays null.
            mCameraId.release();
            mCameraId = null;
        }

        switchButton.setEnabled(true);
    }

    /**
     * Scans the recorded file so it gets a content URI; onScanCompleted returns that URI in the
     * launching intent under "uri" and finishes. The view argument is not read.
     */
    public void sendVideo(View view) {
        if (TextUtils.isEmpty(videoPath)) {
            EMLog.e("Recorder", "recorder fail please try again!");
            return;
        }
        msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // scanFile is issued only once the connection is up.
                msc.scanFile(videoPath, "video/*");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("scanner completed");
                msc.disconnect();
                setResult(RESULT_OK, getIntent().putExtra("uri", uri));
                finish();
            }
        });
        msc.connect();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        EMLog.v("video", "onInfo");
        // Only the duration limit is handled: the same reset as showSaveDialog, then a
        // non-cancelable prompt whose cancel button just closes it.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            EMLog.v("video", "max duration reached");
            stopRecording();
            switchButton.setVisibility(View.VISIBLE);
            chronometer.stop();
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            if (videoPath == null) {
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.getString(R.string.shifoufasong_))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendVideo(null);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).setCancelable(false).show();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        EMLog.e("video", "recording onError:");
        // Frees the recorder and camera, restores the idle buttons and tells the user.
        stopRecording();
        switchButton.setVisibility(View.VISIBLE);
        chronometer.stop();
        startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "Recording error has occurred. Stopping the recording", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release checks for null, so repeating them after onPause does no extra work.
        releaseRecorder();
        releaseCamera();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through back so recorder and camera are freed before finishing.
        back(null);
    }

    private void showCameraErrorDialog() {
        // The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
        // only way out.
        new AlertDialog.Builder(this).setTitle(StringResources.getString(R.string.tishi)).setMessage(StringResources.getString(R.string.dakaishebeishibai_)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

}
