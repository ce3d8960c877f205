package bb;

import com.prilevio.word.R;

public class Styleables {
    // com.welbelio.ktlibs safe-area spacers
    public static final int[] SafeAreaHeader = R.styleable.SafeAreaHeader;
    public static final int SafeAreaHeader_isDark = R.styleable.SafeAreaHeader_isDark;
    public static final int[] SafeAreaFooter = R.styleable.SafeAreaFooter;
    public static final int SafeAreaFooter_isDark = R.styleable.SafeAreaFooter_isDark;
}
