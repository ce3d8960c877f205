/*
 * Shows a sheet of eleven menu buttons anchored to the bottom of the screen and reports the user's
 * choice through MenuItemListener. show stores the activity, listener and VIP flag, rebuilds the
 * dialog, hides the requested buttons, sets the title and displays it. Each button reports its
 * 1-based position, and every dismissal reports -1, including the dismissal a button press
 * triggers, so callers also get -1 after an item number.
 */
package com.velritec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevio.word.R;

public class FileBottomMenuDialog {
    private Dialog dialog = null;
    private MenuItemListener listener;
    private Activity activity;
    private boolean isVip;
    private TextView titleText;
    private ViewGroup contentView = null;
    private View closeButton;

    /**
     * The order sets the numbers that are reported and matched: the button at index i is item i+1,
     * so btn1 is 1 and btn11 is 11.
     */
    private int[] buttonIds = new int[]{
            R.id.btn1,
            R.id.btn2,
            R.id.btn3,
            R.id.btn4,
            R.id.btn5,
            R.id.btn6,
            R.id.btn7,
            R.id.btn8,
            R.id.btn9,
            R.id.btn10,
            R.id.btn11,
    };

    private void createDialog() {
        if (dialog != null) {
            try {
                // The sheet left from an earlier show is cancelled so two sheets don't stack; a
                // failure here is only logged, so the new sheet is still built.
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialog = new Dialog(activity, R.style.BottomDialog);
        contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.file_bottom_menu, null, false);
        dialog.setContentView(contentView);
        // Read after setContentView, which gives the inflated view its layout params because it
        // had no parent, then widened to the display width.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        closeButton = contentView.findViewById(R.id.closebtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        this.titleText = contentView.findViewById(R.id.filetitle);


        for (int i = 0; i < buttonIds.length; i++) {
            // Each listener keeps its own copy of the index; for example, the third button (i = 2)
            // reports 3.
            final int index = i;
            contentView.findViewById(buttonIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    listener.onItemSelected(index + 1);
                }
            });
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs for the close button, an outside touch, a cancel or an item click, so -1
                // means the sheet closed.
                dialog.dismiss();
                listener.onItemSelected(-1);
            }
        });
    }

    /**
     * hiddenButtons holds 1-based item numbers: {1, 4} removes only btn1 and btn4, numbers outside
     * 1 to 11 match nothing, and an empty array hides none.
     */
    private void updateButtonVisibility(int[] hiddenButtons) {
        for (int i = 0; i < buttonIds.length; i++) {
            View button = contentView.findViewById(buttonIds[i]);
            button.setVisibility(View.VISIBLE);

            ImageView vipSign = button.findViewWithTag("vip_sign");
            if (vipSign != null) {
                // VIP users get the vip_sign child INVISIBLE, which keeps its space; other users
                // see it.
                vipSign.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);
            }

            for (int j = 0; j < hiddenButtons.length; j++) {
                if (hiddenButtons[j] == (i+1)) {
                    button.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    public void show(Activity activity, String title, int[] hiddenButtons, boolean isVip, MenuItemListener itemListener) {
        this.activity = activity;
        listener = itemListener;
        this.isVip = isVip;

        // Fields are set first because createDialog's listeners and updateButtonVisibility read
        // them, and titleText exists only after createDialog.
        createDialog();
        updateButtonVisibility(hiddenButtons);
        titleText.setText(title);
        dialog.show();
    }

    public interface MenuItemListener {
        void onItemSelected(int itemId);
    }

}
