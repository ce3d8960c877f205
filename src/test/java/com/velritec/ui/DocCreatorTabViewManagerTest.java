/*
 * Drives DocCreatorTabViewManager the way React Native would inside a HostActivity: it creates the
 * view, assigns a tag and sets the srcdata JSON, then steps the main looper frame by frame while
 * the Choreographer is paused. It checks the tab count and the selected page. It checks that
 * tapping the container of the blank-word label sends itemClick with id 3 through a mocked
 * RCTEventEmitter. It checks that the tab bar stops re-laying itself out while detached and
 * resumes once reattached. The Choreographer settings are process-wide, so they are captured in
 * fields when the test instance is built and restored after each test.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.prilevio.word.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class DocCreatorTabViewManagerTest {

    /** A ReactActivity whose React host is left out (there is no JS on a JVM). */
    public static class HostActivity extends ReactActivity {
        @Override
        protected ReactActivityDelegate createReactActivityDelegate() {
            // A mocked delegate means the activity never starts a React host.
            return mock(ReactActivityDelegate.class);
        }
    }

    /**
     * Field initializers run when JUnit builds the test instance, before the test body changes
     * these settings.
     */
    private final boolean framesWerePaused = ShadowChoreographer.isPaused();
    private final Duration oldFrameDelay = ShadowChoreographer.getFrameDelay();

    @After
    public void restoreFrames() {
        ShadowChoreographer.setFrameDelay(oldFrameDelay);
        ShadowChoreographer.setPaused(framesWerePaused);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null;
     * contentEquals compares against any CharSequence, including styled text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void srcdataBuildsFourTabsAndATapOnBlankWordEmitsItemClickWithId3() {
        // The tab view re-lays itself out on every frame, so frames must wait for the clock or
        // idling never ends.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ReactApplicationContext appContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        appContext.onHostResume(activity);
        // The spy keeps the real context but lets getJSModule return the mock emitter; doReturn
        // stubs it without calling the real method.
        ThemedReactContext themedContext = spy(new ThemedReactContext(appContext, activity));
        RCTEventEmitter emitter = mock(RCTEventEmitter.class);
        doReturn(emitter).when(themedContext).getJSModule(RCTEventEmitter.class);

        DocCreatorTabViewManager manager = new DocCreatorTabViewManager(appContext);
        // What React Native does for <DocCreatorTabView srcdata=...>: make the view, give it its tag,
        // then set the prop.
        DocCreatorTab view = manager.createViewInstance(themedContext);
        // 11 is the tag that the emitted event must carry.
        view.setId(11);
        // An empty JSON object is enough for the manager to build the four tabs asserted below.
        manager.setSourceJson(view, "{}");
        activity.addContentView(view, new ViewGroup.LayoutParams(1080, 1600));
        // Frame by frame, past the 300 ms the panel waits before it shows tab 1.
        for (int frame = 0; frame < 25; frame++) {
            // 25 frames of 16 ms advance the clock 400 ms, which is past the 300 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        assertEquals(4, view.tabLayout.getTabCount());
        // Item 1 is the second page, counting from 0.
        assertEquals(1, view.viewPager.getCurrentItem());

        View label = findText(view, activity.getString(R.string.blank_word));
        assertNotNull(label);
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(i -> new JavaOnlyMap());
            ((View) label.getParent()).performClick();
        }

        // JavaOnlyMap equality compares contents, so the payload must be exactly {id: 3}.
        verify(emitter).receiveEvent(eq(11), eq("itemClick"), eq(JavaOnlyMap.of("id", 3)));

        // Off the screen the tab bar is no longer laid out frame by frame; back on it, it is again.
        View bar = view.getChildAt(0);
        ((ViewGroup) view.getParent()).removeView(view);
        // Forcing a 1-pixel layout shows whether anything re-lays the bar; while it is detached,
        // the width stays 1 after three frames.
        bar.layout(0, 0, 1, 1);
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(1, bar.getWidth());
        activity.addContentView(view, new ViewGroup.LayoutParams(1080, 1600));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Once it is reattached, per-frame layout restores the bar to the view's measured width.
        assertEquals(view.getMeasuredWidth(), bar.getWidth());
    }
}
