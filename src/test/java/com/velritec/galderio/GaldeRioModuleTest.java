package com.velritec.galderio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaldeRioModuleTest {

    @Test
    public void openEditorStartsTheEditorScreenWithTheParams() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(host);
        String params = "{\"editor_url\":\"http://127.0.0.1/assets/office_editor/editor_inapp.html?fileID=a.docx\","
                + "\"filename\":\"a.docx\",\"save_filepath\":\"/tmp/a.docx\",\"filesize\":12}";

        new GaldeRioModule(context).openEditor(params);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GaldeRioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(params, started.getStringExtra("params"));
    }
}
