/*
 * Robolectric tests for GaldeRioViewManager, which creates GaldeRioView web views for a React
 * context. The setup builds a themed activity, resumes the context with it and creates the
 * manager. One test checks that the src prop loads its URL. The other checks that file-chooser
 * results from the context still reach a view created after an earlier view was dropped.
 */
package com.velritec.galderio;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.prilevio.word.R;

import core.AppContext;

import galderio.GaldeRioView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GaldeRioViewManagerTest {
    private AppCompatActivity activity;
    private ReactApplicationContext context;
    private GaldeRioViewManager manager;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup() runs onCreate, so the activity is created with the
        // app theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        manager = new GaldeRioViewManager(context);
    }

    @Test
    public void theSrcPropLoadsTheEditorPageIntoTheView() {
        // The ThemedReactContext wraps the resumed context together with the activity.
        GaldeRioView view = manager.createViewInstance(new ThemedReactContext(context, activity));
        String url = "http://127.0.0.1/assets/office_editor/editor_inapp.html?env=android&fileID=7&";
        // src is an array whose first entry is the URL and whose second is a file name. The URL
        // must be loaded unchanged.
        manager.setSrc(view, JavaOnlyArray.of(url, "plan.docx"));

        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aViewCreatedAfterAnotherWasDroppedStillHearsFromThePicker() {
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        // Dropping the first view must not stop the manager from handling results for views
        // created later.
        manager.onDropViewInstance(manager.createViewInstance(themed));

        // The next editor's page asks for an image; the user backs out of the picker.
        GaldeRioView view = manager.createViewInstance(themed);
        ValueCallback<Uri[]> chosen = mock(ValueCallback.class);
        // Opening the chooser through the view's chrome client gives the manager the mock
        // callback, which it completes when the result arrives.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen, null);
        // The activity result is routed through the context with request code 101. A cancel should
        // complete the chooser with null, which is how WebChromeClient signals that nothing was
        // picked.
        context.onActivityResult(activity, 101, Activity.RESULT_CANCELED, null);

        verify(chosen).onReceiveValue(null);
    }
}
