package com.velritec.galderio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.prilevio.word.R;

import core.AppContext;

import galderio.GaldeRioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GaldeRioViewManagerTest {

    @Test
    public void theSrcPropLoadsTheEditorPageIntoTheView() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        GaldeRioViewManager manager = new GaldeRioViewManager(context);

        GaldeRioView view = manager.createViewInstance(new ThemedReactContext(context, activity));
        String url = "http://127.0.0.1/assets/office_editor/editor_inapp.html?env=android&fileID=7&";
        manager.setSrc(view, JavaOnlyArray.of(url, "plan.docx"));

        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
