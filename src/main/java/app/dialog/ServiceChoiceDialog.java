/*
 * Offers two service options plus an underlined customer-service link in a non-cancelable dialog.
 * Option one dismisses and reports 1 to resultCallback, and option two reports 2 and leaves the
 * dialog open. The link opens CustomerServiceActivity on top of the dialog.
 */
package app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.activities.CustomerServiceActivity;

import callback.ResultCallback;

public class ServiceChoiceDialog extends BaseDialogFragment {
    /**
     * Must be set before an option is tapped; neither click handler checks it for null.
     */
    public ResultCallback<Integer> resultCallback;
    View rootView;


    private void onOptionOneClick(View view) {
        dismissSelf();
        resultCallback.onSuccess(1);
    }

    private void onOptionTwoClick(View view) {
        // Unlike option one, this leaves the dialog on screen, so closing it is up to the
        // callback's owner.
        resultCallback.onSuccess(2);
    }

    private void openCustomerService(View view) {
        CustomerServiceActivity.start(getBaseActivity());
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
        TextView optionOneView = rootView.findViewById(R.id.service_option_one);
        TextView optionTwoView = rootView.findViewById(R.id.service_option_two);
        TextView serviceView = rootView.findViewById(R.id.service_link);
        // Adds underline to the paint's flags.
        serviceView.getPaint().setFlags(serviceView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        optionOneView.setOnClickListener(this::onOptionOneClick);
        optionTwoView.setOnClickListener(this::onOptionTwoClick);
        serviceView.setOnClickListener(this::openCustomerService);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the root lets bindViews, run from onViewCreated, find the option and link views.
        return rootView = inflater.inflate(R.layout.dialog_service_choice, null);
    }
}
