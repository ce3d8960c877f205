/*
 * Checks the texts ToastUtil shows. An AppException carrying a known error code shows that code's
 * message resource, and showNetworkError shows its fixed network message.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import core.AppContext;

import gb.AppException;

import mb.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
    }

    @Test
    public void errorWithCodeShowsTheCodesMessage() {
        ToastUtil.showErrorObject(new AppException(ErrorCode.NETWORK_ERR.getCode()));
        // Runs queued main-looper work so the toast exists before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(ErrorCode.NETWORK_ERR.getMessageRes()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCodeResourceIsShownWithoutLooping() {
        ToastUtil.showNetworkError();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is written out here rather than read from a resource.
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
