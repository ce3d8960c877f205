/*
 * A dialog fragment that shows a layout with a back button; tapping that button dismisses the
 * fragment through the base class's dismissSelf.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseDialogFragment;

/**
 * 带有返回按钮的界面
 */
public class BackButtonFragment extends BaseDialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv = view.findViewById(R.id.back_button);
        // The layout must contain a view with the back_button id, or findViewById returns null and
        // this call throws.
        iv.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * 点击返回按钮
     */
    private void onBackClicked(View v) {
        dismissSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_back_button, null);
    }
}
