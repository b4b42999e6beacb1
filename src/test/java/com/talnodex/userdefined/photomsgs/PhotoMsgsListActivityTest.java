package com.talnodex.userdefined.photomsgs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.work.model.WorkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhotoMsgsListActivityTest {

    @Test
    public void aPhotoTakenInThePhotoFormGoesToTheServerAndTheListShowsThePhotoMessages() throws Exception {
        MainFragmentActivity main = AppStart.start();
        WorkItem tile = new WorkItem();
        tile.setId(WorkItem.TAKE_PHOTO);
        tile.navigate(main);
        Activity list = AppStart.next(main);
        assertTrue(list instanceof PhotoMsgsListActivity);
        shadowOf(list.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // The phone's camera app.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        list.findViewById(R.id.start).performClick();
        Activity form = AppStart.next(list);
        assertTrue(form.getIntent().getStringExtra("url").contains("photo"));
        // The form's page asks for a photo from the camera.
        WebView page = AppStart.find(form.getWindow().getDecorView(), WebView.class);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).call("biz.util.uploadImageFromCamera", "{}", 1);
        Intent cameraIntent = AppStart.nextIntent(form, 5000);
        Activity camera = AppStart.open(cameraIntent);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        assertTrue(camera.isFinishing());
        shadowOf(form).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        AppStart.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("p3.jpg"), 10000);
        assertTrue(AppStart.server.lastReceived("sales/upload.do").contains("bytes"));
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("JsBridge._handleResponse(1,null,") && answer.contains("upload\\/photo\\/p3.jpg"));

        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Han Meimei") && texts.contains("New shelf display") && texts.contains("Sunrise Trading") && texts.contains("12 Harbour Road"));
        assertTrue(texts.toString(), texts.contains("Li Lei") && texts.contains("Stock check"));
        assertTrue(AppStart.server.lastReceived("sales/photo/list.do").contains("templateId=t_photo"));
    }
}
