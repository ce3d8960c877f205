/*
 * Shows an agreement dialog that lists titled groups of text lines in nested vertical lists, with
 * the app name and an icon in its header. The groups and the icon come from static fields that
 * callers set before showing, and they are read when the view is bound. After the view is created,
 * bindClicks wires the links and fills the header, then setupRecycler attaches a GroupAdapter that
 * gives each row its own ItemAdapter. The privacy and service links open PolicyDialog pages, while
 * the disagree link and the back key both go through ActivityHelper.dismissAll.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import util.ActivityHelper;

import core.Logger;
import core.R;

import agreement.Agreement;

public class OptionFragment extends com.priratra.globallibs.base.BaseDialogFragment {
    /**
     * Shared by every instance and read in setupRecycler; null shows no groups, because
     * GroupAdapter counts it as zero.
     */
    public static Agreement[] items;
    /**
     * Drawable resource put on the header icon in bindClicks.
     */
    public static int iconRes;
    /**
     * Set in onCreateView; bindClicks and setupRecycler look up views in it, so they work only
     * after inflation.
     */
    View rootView;
    RecyclerView recyclerView;

    @Override
    protected boolean onKeyBack() {
        // Closes through ActivityHelper before the base class handles the back key, the same as
        // the disagree link.
        ActivityHelper.dismissAll(requireActivity());
        return super.onKeyBack();
    }

    public void setupRecycler() {
        FragmentActivity act = requireActivity();
        // A single-span vertical staggered grid lays rows out as a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = rootView.findViewById(R.id.help_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        GroupAdapter groupAdapter = new GroupAdapter(act, items);
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Both holders only wrap the inflated view; the adapters find their children by id on each
     * bind.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public GroupHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Flat list of strings with one picker_item row each, showing the string at that position.
     */
    public static class ItemAdapter extends RecyclerView.Adapter {
        private final String[] items;

        public ItemAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            TextView content = itemView.findViewById(R.id.item_content);
            content.setText(items[position]);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    public static class GroupAdapter extends RecyclerView.Adapter {
        private final Agreement[] groups;
        private final Activity activity;

        public GroupAdapter(Activity act, Agreement[] groups) {
            this.activity = act;
            this.groups = groups;
        }

        @Override
        public int getItemCount() {
            // A null array counts as an empty list instead of throwing.
            return groups == null ? 0 : groups.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            Agreement group = groups[position];
            TextView groupTitle = itemView.findViewById(R.id.group_title);
            // A new layout manager and ItemAdapter are set on every bind, so a recycled row never
            // keeps the previous group's items.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView itemRecycler = itemView.findViewById(R.id.item_recycler);
            itemRecycler.setLayoutManager(layoutManager);
            ItemAdapter itemAdapter = new ItemAdapter(group.getItems());
            itemRecycler.setAdapter(itemAdapter);
            // Groups are numbered from one: position 0 with title Terms shows 1.Terms.
            int id = position + 1;
            String text = id + "." + group.getTitle();
            groupTitle.setText(text);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.squarecade_item, parent, false);
            return new GroupHolder(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.help_layout, container, false);
        // The dialog or its window may not exist yet while inflating, hence the null checks;
        // onResume sets zero animations again once the dialog exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rootView is already set for bindClicks.
        bindClicks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
    }

    void bindClicks() {
        Activity act = requireActivity();
        // Both lambdas capture the activity found here, so the static handlers get it without
        // calling requireActivity again.
        rootView.findViewById(R.id.help_link).setOnClickListener(view -> onDisagreeClick(act,view));
        rootView.findViewById(R.id.buttom_link).setOnClickListener(this::onAgreeClick);
        rootView.findViewById(R.id.privacy_link).setOnClickListener(view -> onPrivacyLinkClick(act,view));
        rootView.findViewById(R.id.service_link).setOnClickListener(view->onServiceLinkClick(act,view));
        TextView titleTxt = rootView.findViewById(R.id.title_txt);
        ImageView titleIco = rootView.findViewById(R.id.title_ico);
        // The header shows the app name from Logger and the icon from the static iconRes.
        titleTxt.setText(Logger.getAppName());
        titleIco.setImageResource(iconRes);
        // Called last, after the header is filled, and it reads the static items at that moment.
        setupRecycler();
    }

    private static void onPrivacyLinkClick(Activity act,View view) {
        // Both policy links use the shared PolicyDialog instance and differ only in which page
        // they open.
        PolicyDialog dialog = PolicyDialog.getInstance();
        dialog.showPrivacyPolicy(act);
    }

    private static void onServiceLinkClick(Activity act,View view) {
        PolicyDialog dialog = PolicyDialog.getInstance();
        dialog.showUserAgreement(act);
    }

    private static void onDisagreeClick(Activity act,View view) {
        // Disagreeing closes through ActivityHelper instead of dismissing only this dialog.
        ActivityHelper.dismissAll(act);
    }

    private void onAgreeClick(View view) {
        // Dismisses first, then notifies dialogListener.onConfirm.
        dismissSelf();
        dialogListener.onConfirm();
    }
}
