package wb;

import com.priratra.globallibs.ui.UiUtils;

/**
 * Text from string resources.
 */
public class StringFormatter {
    public static String getString(int resId) {
        return UiUtils.getStringRes(resId);
    }

    public static String resolve(int resId) {
        return getString(resId);
    }

    public static String formatRes(int resId) {
        return getString(resId);
    }

    /** The message for a file over the size limit of every user, in MB. */
    public static String fileSizeLimitMessage(int mb) {
        return String.format(getString(com.prilevio.word.R.string.msg_filesize_limit), mb);
    }

    /** The unclaimed coupon line of the VIP page: the current price, then the coupon amount. */
    public static String format(String price, String coupon) {
        return String.format(getString(com.prilevio.word.R.string.coupon_unclaimed), price, coupon);
    }

    /** The message for a file over the size limit of non-VIP users, in MB. */
    public static String vipFileSizeMessage(int mb) {
        return String.format(getString(com.prilevio.word.R.string.msg_filesize_vip), mb);
    }
}
