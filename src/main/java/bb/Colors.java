package bb;

import com.prilevio.word.R;

public class Colors {
    public static final int dialogBackground = R.color.dialog_background;
}
