package bb;

import com.prilevio.word.R;

public class AppTheme {
    public static final int commonDialog = R.style.commonDialog;
    public static final int messageDialog = R.style.messageDialog;
    public static final int tipDialog = R.style.tipDialog;
    public static final int topDialog = R.style.topDialog;
    public static final int topDialogAnimation = R.style.topDialogAnimation;
    public static final int webDialog = R.style.webDialog;
    public static final int MESSAGE_THEME = R.style.messageDialog;
    public static final int ANIMATION_STYLE = R.style.dialogAnimation;
    public static final int inputDialog = R.style.inputDialog;
    public static final int bottomDialog = R.style.BottomDialog;
    public static final int bottomSheet = R.style.bottomSheet;
    public static final int FULL_SCREEN_THEME = R.style.fullScreenDialog;
}
