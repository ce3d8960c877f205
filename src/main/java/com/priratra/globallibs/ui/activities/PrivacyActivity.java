/*
 * Shows a privacy consent screen: the app name and icon, then a vertical list of numbered policy
 * sections, each with its own nested list of paragraphs. The section data and icon come from the
 * static fields pages and imageRes, which must be set before the activity is created. Accepting
 * returns RESULT_OK and closes the screen. Rejecting or pressing back exits the app through
 * ActivityUtils, and two further buttons open the privacy policy and user agreement through
 * PolicyDialog.
 */
package com.priratra.globallibs.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.dialog.PolicyDialog;
import util.ActivityUtils;

import com.prilevio.word.R;
import core.Logger;

import com.priratra.globallibs.base.BaseActivity;

import model.PolicyItem;

public class PrivacyActivity extends BaseActivity {
    /**
     * Binds one paragraph string per row; the array must be non-null, since getItemCount reads its
     * length directly.
     */
    public static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] texts;

        public TextAdapter(String[] texts) {
            this.texts = texts;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View v = holder.itemView;
            TextView tv;
            tv = v.findViewById(R.id.tv_item_text);
            tv.setText(texts[position]);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_policy_text, parent, false);
            // RecyclerView.ViewHolder is abstract, so an anonymous subclass wraps the inflated
            // row.
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }
    }

    /**
     * One row per policy section; a null items array yields an empty list instead of failing.
     */
    public static class PolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final PolicyItem[] items;

        public PolicyAdapter(Activity activity, PolicyItem[] items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            if (items == null)
                return 0;

            return items.length;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind builds a fresh layout manager and TextAdapter for the nested list, so a
            // recycled row shows the new section's paragraphs.
            View v = holder.itemView;
            PolicyItem item = items[position];
            TextView tv;
            tv = v.findViewById(R.id.tv_section_title);

            StaggeredGridLayoutManager stagger = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView rv = v.findViewById(R.id.rv_section_items);
            rv.setLayoutManager(stagger);
            TextAdapter adapter = new TextAdapter(item.getContents());
            rv.setAdapter(adapter);
            // Titles are numbered from one: position 0 with title "Scope" shows "1.Scope".
            tv.setText((position + 1) + "." + item.getTitle());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_policy_section, parent, false);
            // Same anonymous holder pattern as TextAdapter, over the section layout.
            return new RecyclerView.ViewHolder(view) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    /**
     * Set by the caller before starting the activity and read once in setupRecyclerView; being
     * static, the value outlives any one activity instance.
     */
    public static PolicyItem[] pages;
    /**
     * Drawable resource for the header icon, likewise set before launch.
     */
    public static int imageRes;
    RecyclerView recyclerView;

    /**
     * RESULT_OK tells the launching activity the accept button was pressed; the unused view
     * parameter lets this serve as a click listener.
     */
    private void finishWithResult(View target) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes through the superclass, then exits the app, matching the reject button.
        super.onBackPressed();
        ActivityUtils.exitApp(this);
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_privacy);
        //设置沉浸式
        initStatusBar(true, findViewById(R.id.status_bar));
        setupViews();
    }

    public void setupRecyclerView() {
        // A one-column vertical staggered grid lays the sections out as a plain list.
        StaggeredGridLayoutManager stagger = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.rv_policy);
        recyclerView.setLayoutManager(stagger);
        PolicyAdapter adapter = new PolicyAdapter(this, pages);
        recyclerView.setAdapter(adapter);
    }

    void setupViews() {
        // Handlers are bound by method reference, each taking the clicked view.
        findViewById(R.id.btn_reject).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_accept).setOnClickListener(this::finishWithResult);
        findViewById(R.id.btn_policy_detail).setOnClickListener(this::openPolicyDetail);
        findViewById(R.id.btn_service_info).setOnClickListener(this::openServiceInfo);

        TextView titleTv = findViewById(R.id.tv_app_name);
        ImageView iconIv = findViewById(R.id.iv_app_icon);

        titleTv.setText(Logger.getAppName());
        iconIv.setImageResource(imageRes);

        // Runs last, so the adapter picks up pages as set at creation time.
        setupRecyclerView();
    }

    private void openServiceInfo(View view) {
        PolicyDialog.getInstance()
                .showUserAgreement(this);
    }

    private void onBackClick(View view) {
        ActivityUtils.exitApp(this);
    }

    private void openPolicyDetail(View view) {
        PolicyDialog.getInstance()
                .showPrivacyPolicy(this);
    }
}
