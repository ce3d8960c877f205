/*
 * Shows a bottom-sheet dialog of up to ten buttons for one file. showMenu stores the activity,
 * listener and VIP flag. initDialog then builds a new dialog and wires its clicks, and updateBtns
 * sets visibility from hiddenButtons and the VIP flag. A button click reports its 1-based number
 * to the listener. The dismissal that follows later reports -1, and so does any other dismissal.
 */
package com.velritec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevio.word.R;

public class FileBottomMenu {
    public interface EventListener {
        void OnClick(int i);
    }

    private Activity theActivity;
    private Dialog bottomDialog = null;
    private ViewGroup dialogView = null;
    private EventListener listener;
    private TextView filetitle;

    private boolean isVIP;

    private View closebtn;

    /**
     * The array order defines the reported numbers: btn1 is 1 and btn10 is 10. hiddenButtons uses
     * the same 1-based numbers.
     */
    private int[] btnlist = new int[]{
            R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10
    };

    private void initDialog() {
        // The earlier dialog is cancelled before it is replaced. Cancelling also dismisses it, so
        // its own listener still receives -1.
        if (bottomDialog != null) {
            try {
                bottomDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bottomDialog = new Dialog(theActivity, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(theActivity);
        dialogView = (ViewGroup) inflater.inflate(R.layout.file_bottom_menu, null, false);
        bottomDialog.setContentView(dialogView);
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        // Makes the sheet span the full screen width. getLayoutParams returns the params that
        // setContentView gave the view when attaching it.
        layoutParams.width = theActivity.getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        Window window = bottomDialog.getWindow();
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        closebtn = dialogView.findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        filetitle = dialogView.findViewById(R.id.filetitle);

        // buttons
        for (int i = 0; i < btnlist.length; i++) {
            // A copy of i for the listener, reported as index + 1.
            int index = i;
            dialogView.findViewById(btnlist[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    listener.OnClick(index + 1);
                }
            });
        }

        // The dismissal is delivered later, so it goes to this dialog's own listener even when
        // showMenu has replaced the dialog and listener meanwhile.
        EventListener owner = listener;
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                owner.OnClick(-1);
            }
        });
    }

    private void updateBtns(int hiddenButtons[]) {
        for (int i = 0; i < btnlist.length; i++) {
            View _v = dialogView.findViewById(btnlist[i]);
            _v.setVisibility(View.VISIBLE);
            // vip标志
            ImageView _vip = _v.findViewWithTag("vip_sign");
            if (_vip != null) {
                _vip.setVisibility(isVIP ? View.INVISIBLE : View.VISIBLE);
            }
            // 隐藏按钮
            for (int j : hiddenButtons)
                if (j == i + 1) {
                    _v.setVisibility(View.GONE);
                    break;
                }
        }
    }

    /**
     * 显示对话框
     *
     * @param act
     * @param filename
     * @param hiddenButtons
     * @param isVIP
     * @param l
     */
    public void showMenu(Activity act, String filename, int[] hiddenButtons, boolean isVIP, EventListener l) {
        this.theActivity = act;
        this.listener = l;
        this.isVIP = isVIP;

        // initDialog must run first, because updateBtns and setText read dialogView and filetitle,
        // which it creates.
        initDialog();
        updateBtns(hiddenButtons);
        filetitle.setText(filename);
        bottomDialog.show();
    }
}
