/*
 * Prints a temporary PDF named by the "pdf_tmppath" extra by passing its file Uri to
 * PrintUtils.print as soon as the activity is created. The screen stays behind the print flow with
 * a close button that finishes it.
 */
package com.welbelio.ktlibs.ui.activity;

import util.PrintUtils;

import com.priratra.globallibs.base.BaseActivity;

import com.welbelio.ktlibs.databinding.PrintHelperBinding;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

public class PrintHelperActivity extends BaseActivity {
    PrintHelperBinding binding;

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PrintHelperBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String path = getIntent().getStringExtra("pdf_tmppath");
        // Printing starts from onCreate, so it runs again whenever the activity is recreated.
        PrintUtils.print(this, Uri.fromFile(new File(path)));
        binding.closeButton.setOnClickListener(view -> onCloseClick(view));
    }
}
