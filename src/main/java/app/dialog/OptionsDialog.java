/*
 * Shows a title, a subtitle and up to three options whose string resources the caller puts in the
 * public fields before showing. onCreateView inflates the layout and keeps its root, and
 * onViewCreated fills it in. Tapping an option dismisses the dialog and then reports 1, 2 or 3 to
 * callback.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseDialogFragment;

import callback.ResultCallback;

public class OptionsDialog extends BaseDialogFragment {
    /**
     * A resource id above zero shows that text; zero or less hides the view.
     */
    public int titleRes;
    public int subtitleRes;
    public int option1Res;
    public int option2Res;
    public int option3Res;
    public boolean singleLine;
    /**
     * May be null, in which case option taps only dismiss.
     */
    public ResultCallback<Integer> callback;
    View rootView;

    private void onOption1Click(View view) {
        // Dismisses before reporting, so the callback runs after the close request.
        dismissSelf();
        if (callback != null) {
            callback.onSuccess(1);
        }
    }

    private void onOption2Click(View view) {
        dismissSelf();
        if (callback != null) {
            callback.onSuccess(2);
        }
    }

    private void onOption3Click(View view) {
        dismissSelf();
        if (callback != null) {
            callback.onSuccess(3);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.commonDialog);
        setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    void bindViews() {
        TextView titleTxt = rootView.findViewById(R.id.options_title);
        TextView subTitleTxt = rootView.findViewById(R.id.options_subtitle);
        TextView option1 = rootView.findViewById(R.id.options_item1);
        TextView option2 = rootView.findViewById(R.id.options_item2);
        TextView option3 = rootView.findViewById(R.id.options_item3);

        // Title and subtitle views are null-checked, but the option views are used directly, so
        // dialog_options must contain all three.
        if (subTitleTxt != null) {
            if (subtitleRes > 0) {
                subTitleTxt.setText(subtitleRes);
            } else {
                subTitleTxt.setVisibility(View.GONE);
            }
        }
        if (titleTxt != null) {
            if (titleRes > 0) {
                titleTxt.setText(titleRes);
            } else {
                titleTxt.setVisibility(View.GONE);
            }
        }
        if (option1Res > 0) {
            option1.setText(option1Res);
        } else {
            option1.setVisibility(View.GONE);
        }
        if (option2Res > 0) {
            option2.setText(option2Res);
        } else {
            option2.setVisibility(View.GONE);
        }
        if (option3Res > 0) {
            option3.setText(option3Res);
        } else {
            option3.setVisibility(View.GONE);
        }
        // Listeners are attached even to hidden options; a view that is gone cannot be tapped.
        option1.setOnClickListener(this::onOption1Click);
        option2.setOnClickListener(this::onOption2Click);
        option3.setOnClickListener(this::onOption3Click);
        applySingleLine();
    }

    void applySingleLine() {
        // When singleLine is set, the subtitle is limited to one line; the subtitle view is looked
        // up again here without a null check.
        if (singleLine) {
            TextView subTitleTxt = rootView.findViewById(R.id.options_subtitle);
            subTitleTxt.setLines(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here because bindViews looks up every child through it.
        rootView = inflater.inflate(R.layout.dialog_options, null);
        return rootView;
    }
}
