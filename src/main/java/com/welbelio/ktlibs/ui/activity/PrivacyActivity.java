/*
 * Shows the privacy terms as a list of sections taken from the static items array, each section
 * holding a nested list of its text lines. Agree returns RESULT_OK to the launcher and finishes;
 * Exit and the back key exit the app. Two links open the privacy policy and user agreement
 * dialogs. The static items and logoResId are read in onCreate, so callers set them before
 * launching.
 */
package com.welbelio.ktlibs.ui.activity;

import util.ActivityUtils;

import core.Logger;

import com.priratra.globallibs.base.BaseActivity;

import app.dialog.PolicyDialog;

import agreement.Agreement;

import com.prilevio.word.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class PrivacyActivity extends BaseActivity {

    /**
     * Read once in setupRecycler. A null array gives an empty list, because PolicyAdapter reports
     * zero items for it.
     */
    public static Agreement[] items;

    /**
     * Adapter for the outer list, with one row per Agreement section.
     */
    public static class PolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final Agreement[] items;

        public PolicyAdapter(Activity activity, Agreement[] items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            if (this.items == null) {
                return 0;
            }
            return this.items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            Agreement item = this.items[position];
            TextView titleView = view.findViewById(R.id.section_title);
            // Each bind creates a new layout manager and a new adapter for the nested line list.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView itemRecyclerView = view.findViewById(R.id.section_lines);
            itemRecyclerView.setLayoutManager(layoutManager);
            itemRecyclerView.setAdapter(new LineAdapter(item.getItems()));
            // Sections are numbered from 1: position 0 with title "Scope" shows "1.Scope".
            titleView.setText((position + 1) + "." + item.getTitle());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an anonymous subclass wraps the inflated
            // row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kt_item_privacy_section, parent, false)) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    private void onExitClick(View view) {
        ActivityUtils.exitApp(this);
    }

    private void onAgreeClick(View view) {
        // RESULT_OK tells the launcher the user agreed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onPolicyClick(View view) {
        PolicyDialog.getInstance().showPrivacyPolicy(this);
    }

    private void onTermsClick(View view) {
        PolicyDialog.getInstance().showUserAgreement(this);
    }

    /**
     * A one-column vertical staggered grid lays the sections out as a plain vertical list.
     */
    public void setupRecycler() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.privacy_list);
        recyclerView.setLayoutManager(layoutManager);
        PolicyAdapter adapter = new PolicyAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    RecyclerView recyclerView;

    void bindViews() {
        findViewById(R.id.privacy_exit).setOnClickListener(view -> onExitClick(view));
        findViewById(R.id.privacy_agree).setOnClickListener(view -> onAgreeClick(view));
        findViewById(R.id.privacy_policy_link).setOnClickListener(view -> onPolicyClick(view));
        findViewById(R.id.user_terms_link).setOnClickListener(view -> onTermsClick(view));
        TextView nameTextView = findViewById(R.id.app_name_text);
        ImageView logoView = findViewById(R.id.app_logo);
        String name = Logger.getAppName();
        nameTextView.setText(name);
        logoView.setImageResource(logoResId);
        setupRecycler();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * The superclass finishes the activity without RESULT_OK, and then the whole app exits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.exitApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_activity_privacy);
        bindViews();
    }

    /**
     * The drawable shown as the logo in bindViews. It must hold a valid resource id before
     * onCreate.
     */
    public static int logoResId;

    /**
     * Adapter for one section's text lines. It needs a non-null array, since getItemCount reads
     * its length.
     */
    public static class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] lines;

        public LineAdapter(String[] lines) {
            this.lines = lines;
        }

        @Override
        public int getItemCount() {
            return this.lines.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            TextView lineTextView = view.findViewById(R.id.line_text);
            lineTextView.setText(this.lines[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kt_item_privacy_line, parent, false)) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }
}
