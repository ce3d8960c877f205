/*
 * Opens RedPacketDialogModule's dialog through show with a JSON payload and finds it as the
 * activity's first fragment. It then checks three things: the window width follows the red_packet
 * layout's root, choosing an option and then tapping pay resolves that option's number, and
 * closing resolves -1.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.prilevio.word.R;
import com.prilevio.word.TestSupport.ThemedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogModuleTest {
    private AppCompatActivity activity;
    private RedPacketDialogModule module;

    @Before
    public void setUp() {
        // The dialog is a fragment added through getSupportFragmentManager, which needs an
        // AppCompatActivity such as ThemedActivity.
        activity = Robolectric.setupActivity(ThemedActivity.class);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        module = new RedPacketDialogModule(context);
    }

    private View showDialog(Promise promise) {
        module.show(1, "{\"origin\":188,\"down\":100,\"real\":88,\"vip\":\"永久VIP\"}", promise);
        // Runs the main-looper tasks so the dialog fragment is added and its view exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the dialog being the only fragment in the activity.
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        return dialog.getView();
    }

    @Test
    public void payResolvesTheChosenPayType() {
        Promise promise = mock(Promise.class);
        View view = showDialog(promise);
        // The window is as wide as the layout's root asks.
        View sized = LayoutInflater.from(activity).inflate(R.layout.red_packet, new FrameLayout(activity), false);
        assertEquals(sized.getLayoutParams().width, view.getRootView().getWidth());

        view.findViewById(R.id.wechat).performClick();
        // Tapping wechat first selects that option; pay then resolves with its number, 2.
        view.findViewById(R.id.pay).performClick();

        verify(promise).resolve(2);
    }

    @Test
    public void closeSettlesThePromise() {
        Promise promise = mock(Promise.class);
        View view = showDialog(promise);

        view.findViewById(R.id.close).performClick();

        verify(promise).resolve(-1);
    }
}
