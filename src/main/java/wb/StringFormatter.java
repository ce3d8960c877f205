package wb;

import com.priratra.globallibs.ui.UiUtils;

/**
 * Text from string resources.
 */
public class StringFormatter {
    public static String getString(int resId) {
        return UiUtils.getStringRes(resId);
    }
}
