/*
 * Shows a full-screen file picker and returns the chosen files through a ListCallback. startPicker
 * dispatches on a backend number: the built-in dialog (after an optional permission step), an
 * external FilePicker, a BackButtonFragment, or a source chooser that calls startPicker again with
 * the backend the user picks. The static instance field holds the open dialog so that no second
 * picker starts; it is set in open and cleared on dismiss. Inside the dialog, bindViews picks a
 * layout and an adapter by mode and builds the type and period selectors. Choosing a type checks
 * permissions, shows a loading dialog, queries MediaQuery and hands the list to the adapter on the
 * UI thread.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.IntCallback;
import callback.ListCallback;

import core.Logger;
import core.R;

import cb.FileTypes;

import app.media.FileInfo;
import app.media.FilePicker;
import media.MediaQuery;

import permission.PermissionRationale;
import permission.Permissions;

import widget.GenericResultAdapter;
import widget.GridResultAdapter;
import widget.MediaResultAdapter;
import widget.PeriodSelector;
import widget.ResultListAdapter;
import widget.SourceChooser;
import widget.TypeSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lists files for picking.
 */
public class PickerDialog extends com.priratra.globallibs.base.BaseDialogFragment {


    /**
     * While this is non-null, startPicker and ensureAndStart return at once; open sets it, and
     * onDismiss and dismissInstance clear it.
     */
    static PickerDialog instance;
    /**
     * Single external picker used by backend 1; handleActivityResult also feeds it every activity
     * result.
     */
    static FilePicker resultHandler = new FilePicker();

    /**
     * Together with useFastPath, it picks the permission route in startInternal; when false, the
     * picker opens with no permission request.
     */
    public static boolean needPermission = true;
    /**
     * Copied into MediaQuery.useFastPath on each startPicker call, and also picks requestFallback
     * instead of requestAndRun.
     */
    public static boolean useFastPath = true;

    /**
     * View references filled in bindViews.
     */
    private View rootView;
    private LinearLayout headerLayout;
    private LinearLayout pagesLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout countLayout;
    private SearchView searchView;
    private LinearLayout exportLayout;

    /**
     * Mode values handled below come in pairs: 1/2 and 31/32 use GenericResultAdapter, 11/12
     * MediaResultAdapter, and 21/22 GridResultAdapter on a grid.
     */
    private int mode;
    private int[] ids;
    private boolean multiSelect;
    private String[] labels; //缓存每个id的label
    /**
     * Above 1 it shows the count bar and holds results until confirm; at 1 or below, onItems
     * delivers at once.
     */
    private int maxCount;


    /**
     * Stays null in a framework-made instance, which onCreate uses to close it.
     */
    private ListCallback resultCallback;
    private TypeSelector typeFilter;
    private PeriodSelector dateFilter;
    private ResultListAdapter adapter;

    private AppCompatActivity activity;

    /**
     * -1 means no period chosen yet, so the first choice triggers a reload only if it is 9999.
     */
    private int selectedPeriod = -1;

    public static void dismissInstance() {
        if (instance == null) return;
        // dismissSelf leads to onDismiss, which also clears instance; clearing it here as well
        // covers a dismiss that never reaches onDismiss.
        instance.dismissSelf();
        instance = null;
    }

    private static void open(AppCompatActivity act, int mode, int[] ids, int count, boolean multi, ListCallback cb) {
        PickerDialog dlg = new PickerDialog(act, mode, ids, count, multi);
        // instance and the callback are set before showIn, so the startPicker guard sees this
        // dialog and onCreate finds a callback and does not close it.
        instance = dlg;
        dlg.resultCallback = cb;
        dlg.showIn(act);
    }

    /**
     * For the framework's recreation only: a picker it restores has lost its callback and closes
     * itself in onCreate.
     */
    public PickerDialog() {
    }

    /**
     * Keeps the activity for loading dialogs, permission requests and posting to the UI thread.
     */
    public PickerDialog(AppCompatActivity act, int mode,
                        int[] ids, int count, boolean multi) {
        this.mode = mode;
        this.ids = ids;
        this.activity = act;
        this.maxCount = count;
        this.multiSelect = multi;
    }




    /**
     * Needs rootView from onCreateView, and requireContext needs the fragment to be attached.
     */
    void bindViews() {
        headerLayout = rootView.findViewById(R.id.header_layout);
        pagesLayout = rootView.findViewById(R.id.pages_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyText = rootView.findViewById(R.id.txt_empty);
        countLayout = rootView.findViewById(R.id.num_layout);
        searchView = rootView.findViewById(R.id.search_view);
        exportLayout = rootView.findViewById(R.id.export_layout);

        // Labels for all ids, restored whenever the period is 0 or 9999.
        labels = FileTypes.labelsFor(ids);

        Context ctx = requireContext();
        countLayout.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);

        if (mode == 21 || mode == 22) {
            // Three-column grid for the grid modes; every other mode gets a vertical list with
            // dividers.
            RecyclerView.LayoutManager lm = new GridLayoutManager(ctx, 3);
            recyclerView.setLayoutManager(lm);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
        }

        // Both defaultSelection and fullSelection hold only type 0, so the type selector gets {0}
        // on every branch.
        int[] typeIds = {0};
        switch (mode) {
            case 1:
                typeIds = multiSelect ? fullSelection : defaultSelection;
                adapter = new GenericResultAdapter();
                break;
            case 2:
                typeIds = fullSelection;
                adapter = new GenericResultAdapter();
                break;
            case 11:
                typeIds = multiSelect ? fullSelection : defaultSelection;
                adapter = new MediaResultAdapter();
                break;
            case 12:
                typeIds = fullSelection;
                adapter = new MediaResultAdapter();
                break;
            case 21:
                typeIds = multiSelect ? fullSelection : defaultSelection;
                adapter = new GridResultAdapter();
                break;
            case 22:
                typeIds = fullSelection;
                adapter = new GridResultAdapter();
                break;
            case 31:
                typeIds = multiSelect ? fullSelection : defaultSelection;
                adapter = new GenericResultAdapter();
                break;
            case 32:
                typeIds = fullSelection;
                adapter = new GenericResultAdapter();
                break;
        }

        // The adapter gets the same limit, for counting selections.
        adapter.maxCount = maxCount;
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new ResultListAdapter.Callback() {
            @Override
            public void onItems(List<FileInfo> list) {
                // With maxCount above 1, this passes nothing on; onConfirmClick delivers the
                // selection instead.
                if (maxCount <= 1) {
                    resultCallback.onResult(list);
                }
            }

            @Override
            public void onCount(int totalItemCount) {
                // A count of zero shows the empty text again.
                recyclerView.setVisibility(totalItemCount > 0 ? View.VISIBLE : View.GONE);
                emptyText.setVisibility(totalItemCount > 0 ? View.GONE : View.VISIBLE);
            }
        });


        // Built from the caller's ids; a cancel from the selector is ignored.
        dateFilter = new PeriodSelector(pagesLayout, ids, new IntCallback<Integer>() {
            @Override
            public void onSelected(Integer periodId) {
                onPeriodSelected(periodId);
            }

            @Override
            public void onCancel() {

            }
        });

        // Its selected field is read again when a period change or an export needs a reload.
        typeFilter = new TypeSelector(headerLayout, typeIds, new IntCallback<Integer>() {
            @Override
            public void onSelected(Integer selectedType) {
                onTypeSelected(selectedType);
            }

            @Override
            public void onCancel() {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters the list on each keystroke; returning false leaves the SearchView's own
                // handling in place.
                adapter.filter(s);

                return false;
            }
        });

        // Close is static and goes through instance, so it acts on whichever dialog is registered
        // there.
        rootView.findViewById(R.id.close_button).setOnClickListener(PickerDialog::onCloseClick);
        rootView.findViewById(R.id.confirm_button).setOnClickListener(this::onConfirmClick);
        exportLayout.setOnClickListener(this::onExportClick);

        setupSearch();
        // Shown last, once typeFilter and the adapter exist, because onPeriodSelected reads both.
        dateFilter.show();
    }

    void setupSearch() {
        searchView.setIconifiedByDefault(false);
    }

    /**
     * Static bridge used by PickerCallback; the result object itself is not used by onRefresh.
     */
    public static void refreshSelection(PickerDialog picker, Object result) {
        picker.onRefresh(result);
    }


    void onTypeSelected(int selectedType) {

        // Types 1 and 2 need storage access: without access a BackButtonFragment is shown, and
        // without a grant the type is kept in pendingType and asked for again after the permission
        // result.
        if (selectedType == 1 || selectedType == 2) {
            if (!Permissions.hasAccess()) {
                BackButtonFragment fragment = new BackButtonFragment();
                fragment.showIn(activity);
                return;
            }

            if (!Permissions.isGranted(activity)) {
                Permissions.request(activity);
                pendingType = selectedType;
                return;

            }
        }

        // The loading dialog opened here is hidden in showResults after the query.
        LoadingDialog.show(activity);
        Logger.postToMain(() -> loadItems(selectedType));
    }

    void onPeriodSelected(int selectedPeriod) {
        // Only moves into or out of 9999 change the query's cutoff, so only those reload: 3 to
        // 9999 reloads, 3 to 5 or 9999 to 9999 does not, and other changes only swap labels.
        boolean needRefresh = this.selectedPeriod != selectedPeriod && (this.selectedPeriod == 9999 || selectedPeriod == 9999);
        this.selectedPeriod = selectedPeriod;
        if (needRefresh)
            onTypeSelected(typeFilter.selected);

        // A specific period narrows the labels; 0 and 9999 restore all of them
        if (selectedPeriod != 9999 && selectedPeriod != 0) {
            String[] separateNames = FileTypes.labelsFor(new int[]{selectedPeriod});
            adapter.setLabels(separateNames);
        } else {
            adapter.setLabels(labels);
        }
    }


    /**
     * Type 0 queries by the caller's ids with an optional cutoff; types 1 and 2 query by labels
     * with a per-source filter.
     */
    private void loadItems(int typeId) {
        if (typeId == 0) {
            long cutoff = 0;
            // 9999 limits the query to the last 90 days
            if (selectedPeriod == 9999) {
                // The cutoff is in seconds: now minus 3 × 30 × 86,400 = 7,776,000 seconds.
                cutoff = System.currentTimeMillis() / 1000 - 3 * 30 * 24 * 60 * 60;
            }
            List<FileInfo> infoList = MediaQuery.queryByIds(ids, cutoff);
            postResults(typeId, infoList);
        } else if (typeId == 1) {
            List<FileInfo> infoList = MediaQuery.queryByTypes(labels, MediaQuery.FILTER_WECHAT);
            postResults(typeId, infoList);
        } else if (typeId == 2) {
            List<FileInfo> infoList = MediaQuery.queryByTypes(labels, MediaQuery.FILTER_QQ);
            postResults(typeId, infoList);
        }
    }

    /**
     * Runs on the UI thread through postResults; it records the count for the type on the selector
     * before filling the adapter.
     */
    private void showResults(int typeId, List<FileInfo> infoList) {
        typeFilter.record(typeId, infoList.size());

        adapter.setData(infoList);
        LoadingDialog.hide();
    }

    /**
     * Launches the picker through the given backend.
     */
    public static void startPicker(AppCompatActivity activity, int backend, int mode,
                                   int[] callbackIds,
                                    int count,
                                   boolean multi,
                                   ListCallback callback) {
        // A picker already open blocks every backend, including the external one.
        if (PickerDialog.instance != null) return;
        MediaQuery.useFastPath = useFastPath;
        // Backend 0 is the built-in dialog, 1 the external FilePicker, 2 a BackButtonFragment, and
        // -1 the source chooser; any other value does nothing.
        if (backend == 0) {
            startInternal(activity, mode, callbackIds, count, multi, callback);
        } else if (backend == 1) {
            String[] typeNames = FileTypes.typeNamesFor(callbackIds);
            // The external picker takes type names, and its list goes straight to the caller's
            // callback.
            resultHandler.pick(activity, typeNames, result -> deliver(callback, result));
        }else if (backend == 2) {
            BackButtonFragment fragment = new BackButtonFragment();
            fragment.showIn(activity);
        }
        else if (backend == -1) {
            startFallback(activity, mode, callbackIds, count, callback);
        }


    }

    /**
     * False if Logger reports the file picker as disabled or if storage permission is missing.
     */
    public static boolean isReady() {
        if (Logger.isFilePickerDisabled()) return false;
        if (!Permissions.hasStoragePermission()) return false;
        return true;
    }

    /**
     * The rationale handler sees the result first, then Permissions; a pending type is retried
     * only when Permissions takes the result, the external picker sees every result, and the
     * method always returns true.
     */
    public static boolean handleActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        PermissionRationale.onActivityResult(act,requestCode, resultCode, data);
        if(Permissions.handleResult(act,requestCode, resultCode, data)){
            //确认是权限授权的回应后，重试pending的请求
            PickerDialog startingDialog = PickerDialog.instance;
            if (startingDialog != null) {
                startingDialog.retryPending();
            }
        }
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode, resultCode, data);
        }
        return true;
    }

    /**
     * pendingType is cleared before the retry is posted, so a second permission result does not
     * retry twice; the 100 ms delay lets the permission flow finish first.
     */
    public void retryPending() {
        int pending = pendingType;
        if (pending < 0) return;
        pendingType = -1;
        Logger.postDelayed(100, () -> retryType(pending));
    }

    private void retryType(int pending) {
        onTypeSelected(pending);
    }

    private static void onCloseClick(View view) {
        // Closing answers with no files, so the caller hears the cancel.
        instance.resultCallback.onResult(new ArrayList<>());
        // Clears instance after delivering, so a new picker can start.
        PickerDialog.dismissInstance();
    }

    private void onConfirmClick(View view) {
        // Delivers the current selection but leaves the dialog open; closing it is up to the
        // caller or the close button.
        resultCallback.onResult(adapter.getSelectedItems());
    }


    void requestExport() {
        LoadingDialog.show(activity);
        // On success PickerCallback reloads the current type, and that load's showResults hides
        // this loading dialog.
        MediaQuery.requestFiles(new PickerCallback(this));
    }

    private void onExportClick(View view) {
        requestExport();
    }

    private void onRefresh(Object result) {
        onTypeSelected(typeFilter.selected);
    }

    void postResults(int typeIdx, List<FileInfo> infoList) {
        // Queries may finish off the UI thread, so the adapter is only touched from the activity's
        // UI thread.
        Logger.runOnUiThread(activity, () -> showResults(typeIdx, infoList));
    }

    private static void deliver(ListCallback cb, List<FileInfo> result) {
        cb.onResult(result);
    }

    static void startPickerNow(AppCompatActivity activity, int mode,
                               int[] callbackIds,
                                int maxCount,
                               boolean multiSelect,
                               ListCallback callback) {
        // open is run on the main thread, because the permission callbacks that lead here may
        // arrive on another thread.
        Logger.runOnMain(() -> open(activity, mode, callbackIds, maxCount, multiSelect, callback));
    }

    /**
     * Four routes: without the fast path, permission goes through requestAndRun with the ids; with
     * it, through requestFallback; and when needPermission is false, the dialog opens right away
     * on either path.
     */
    static void startInternal(AppCompatActivity activity, int mode,
                                      int[] callbackIds,
                                       int maxCount,
                                      boolean multiSelect,
                                      ListCallback callback) {
        if (!useFastPath) {
            if (needPermission) {
                PermissionRationale.requestAndRun(activity,callbackIds, granted -> {
                    handlePermissionResult(callback, activity, mode, callbackIds, maxCount, multiSelect, granted);
                });
            } else {
                startPickerNow(activity, mode, callbackIds, maxCount, multiSelect, callback);
            }
            return;
        }
        if (needPermission) {
            PermissionRationale.requestFallback(activity, granted -> {
                handlePermissionResultAlt(callback, activity, mode, callbackIds, maxCount, multiSelect, granted);
            });
        } else {
            startPickerNow(activity, mode, callbackIds, maxCount, multiSelect, callback);
        }
    }

    private static void handlePermissionResult(ListCallback cb, AppCompatActivity act, int mode,
                                               int[] callbackIds,
                                                int maxCount,
                                               boolean multiSelect, boolean granted) {
        // A denial answers with null, which is not the empty list that the close button sends.
        if (!granted) {
            cb.onResult(null);
            return;
        }
        startPickerNow(act, mode, callbackIds, maxCount, multiSelect, cb);
    }

    private static void handlePermissionResultAlt(ListCallback cb, AppCompatActivity act, int mode,
                                                  int[] callbackIds, int maxCount, boolean multiSelect, boolean granted) {
        // Same handling as handlePermissionResult, for the fast-path request.
        if (!granted) {
            cb.onResult(null);
            return;
        }
        startPickerNow(act, mode, callbackIds, maxCount, multiSelect, cb);
    }

    /**
     * Delegates to startPicker with single selection.
     *
     */
    public static void startSimple(AppCompatActivity act,
                                        int backend, int mode,
                                        int[] callbackIds,
                                        int maxCount,
                                        ListCallback callback) {
        startPicker(act, backend, mode, callbackIds, maxCount, false, callback);
    }

    /**
     * Always single-select, and the backend comes from the source chooser instead of the caller.
     */
    public static void startFallback(AppCompatActivity act, int mode,
                                     int[] callbackIds,
                                     int maxCount,
                                     ListCallback callback) {
        ensureAndStart(act, mode, callbackIds, maxCount, false, callback);
    }

    /**
     * Type waiting for a permission grant; -1 means none.
     */
    private int pendingType = -1;
    public static final int[] defaultSelection = {0};
    public static final int[] fullSelection = {0};

    public static void ensureAndStart(AppCompatActivity act, int mode,
                                      int[] callbackIds, int maxCount, boolean multiSelect, ListCallback callback) {
        // Same guard as startPicker, checked before the chooser is shown.
        if (instance != null) return;

        SourceChooser.show(act, multiSelect, new IntCallback<Integer>() {
            @Override
            public void onSelected(Integer backend) {
                // The chooser is hidden before startPicker, so its window is gone when the chosen
                // backend opens.
                SourceChooser.hide();
                startPicker(act, backend, mode, callbackIds, maxCount, multiSelect, callback);
            }

            @Override
            public void onCancel() {
                // Cancelling only hides the chooser; the caller's callback is not called.
                SourceChooser.hide();
            }
        });
    }

    /**
     * Creates the picker view and returns the root view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved state
     * @return the root view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied; bindViews
        // then wires everything.
        rootView = inflater.inflate(R.layout.picker_layout, null);
        bindViews();

        return rootView;
    }

    /**
     * Hides the dialog title. A picker that the framework restores has no callback, so it closes.
     *
     * @param savedInstanceState the saved state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style for the picker; a framework-made instance without a callback dismisses
        // itself below.
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
        if (resultCallback == null) {
            dismissSelf();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the caller's callback once the fragment is gone.
        resultCallback = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cleared before the base handles the dismiss, so a new picker can start right after.
        instance = null;
        super.onDismiss(dialog);
    }
}
