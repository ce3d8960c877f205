/*
 * Customer service screen that lists hot questions from remote config and links to chat, feedback
 * and a policy dialog. KefuViewModel loads "kf/" plus AppContext.kefuConfig when it is created,
 * posting the "hot" array to hotList or the error to errorData. The activity observes both,
 * feeding the array to HotQuestionAdapter or showing an error toast. Tapping a question loads that
 * row's text file, and ReplyCallback shows it in a dialog. The static flags feedbackEnabled and
 * showFilingInfo decide in onCreate whether the contact button and filing text appear.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.LoginMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.HotQuestionAdapter;
import callback.Callback;
import core.AppContext;
import core.RemoteConfig;
import core.Logger;
import databinding.ActivityCustomerServiceBinding;
import app.dialog.LoadingDialog;
import app.dialog.PolicyDialog;
import app.dialog.ToastUtil;

/**
 * 客服页面
 */
public class CustomerServiceActivity extends BaseActivity {

    /**
     * Obtained through ViewModelProvider, so one instance survives configuration changes, and the
     * load in its constructor runs once per ViewModel rather than on every onCreate.
     */
    public static class KefuViewModel extends ViewModel {
        public MutableLiveData<JSONArray> hotList = new MutableLiveData<>();
        public MutableLiveData<Object> errorData = new MutableLiveData<>();

        public KefuViewModel() {
            loadHotList();
        }

        public void loadHotList() {
            RemoteConfig.loadJson("kf/" + AppContext.kefuConfig, new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // A null object or a missing "hot" key returns quietly: hotList keeps no value
                    // and errorData is not set, so the list stays empty with no toast.
                    if (obj == null) {
                        return;
                    }
                    JSONArray hot = obj.optJSONArray("hot");
                    if (hot == null) {
                        return;
                    }
                    hotList.setValue(hot);
                }

                @Override
                public void onError(Object obj) {
                    // Any load failure object is passed on unchanged for onLoadError to show.
                    errorData.setValue(obj);
                }
            });
        }
    }

    private ActivityCustomerServiceBinding binding;
    private KefuViewModel viewModel;
    private HotQuestionAdapter adapter;

    /**
     * Read only in onCreate, so a change affects screens created afterwards, not one already
     * showing.
     */
    public static boolean feedbackEnabled = true;


    public static boolean showFilingInfo = false;

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        binding.rvQuestions.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty array; updateHotList swaps in the real data when hotList emits.
        adapter = new HotQuestionAdapter(
                new JSONArray(),
                this::onItemClick
        );
        binding.rvQuestions.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCustomerServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStatusBar(true, binding.topBar);
        // The ViewModel is fetched before observeViewModel runs, which subscribes to its LiveData.
        viewModel = new ViewModelProvider(this).get(KefuViewModel.class);
        if (feedbackEnabled) {
            binding.btnContact.setVisibility(View.VISIBLE);
        } else {
            binding.btnContact.setVisibility(View.GONE);
        }
        binding.tvVersion.setText(LoginMgr.getInstance().getVersionInfo());
        if (showFilingInfo) {
            binding.tvFilingInfo.setText("模型名称: 文心大模型算法-2\n备案号: 网信算备110108645502801230043号");
        } else {
            binding.tvFilingInfo.setVisibility(View.GONE);
        }
        initRecyclerView();
        bindClickListeners();
        // Observing last is enough: LiveData hands the latest value to a new active observer, so a
        // recreated activity gets an already loaded list at once.
        observeViewModel();
    }

    /**
     * 绑定所有按钮的点击事件
     */
    private void bindClickListeners() {
        binding.btnChat.setOnClickListener(this::openChatPage);
        // Both chat buttons open the same ChatActivity.
        binding.btnOnlineChat.setOnClickListener(this::openChatFromMenu);
        binding.btnFeedback.setOnClickListener(this::openFeedback);
        binding.btnBack.setOnClickListener(this::closePage);
        binding.btnContact.setOnClickListener(this::openContactChannel);
    }

    private void openChatPage(View view) {
        ChatActivity.start(this);
    }

    private void openChatFromMenu(View view) {
        ChatActivity.start(this);
    }

    private void openFeedback(View view) {
        FeedBackV2Activity.start(this);
    }

    private void closePage(View view) {
        finish();
    }

    private void openContactChannel(View view) {
        // The contact button opens the main policy dialog, not a chat.
        PolicyDialog.getInstance().showMainPolicy(this);
    }

    /**
     * 监听 ViewModel 中热门问题数据的返回和错误数据的返回，更新 UI
     */
    private void observeViewModel() {
        viewModel.hotList.observe(this, this::updateHotList);
        viewModel.errorData.observe(this, this::onLoadError);
    }

    /**
     * 点击问题列表某一项
     */
    private void onItemClick(String title, int position) {
        // The loading dialog gets a duration of 3000 ms, and ReplyCallback also hides it when the
        // text arrives or fails; position 2 loads "kf/2.txt".
        LoadingDialog.showForDuration(this, 3000);
        loadKefuContent("" + position, new ReplyCallback(this, title));
    }

    // 静态入口：供外部启动页面使用
    public static void start(Context context) {
        // When Logger.preferFeedbackPage() is true, callers land on FeedbackActivity and this
        // screen is not opened.
        if (Logger.preferFeedbackPage()) {
            FeedbackActivity.start(context);
        } else {
            Intent starter = new Intent(context, CustomerServiceActivity.class);
            context.startActivity(starter);
        }
    }

    public static void loadKefuContent(String path, Callback<String> callback) {
        // The path is wrapped as "kf/<path>.txt"; for example, "5" becomes "kf/5.txt".
        RemoteConfig.loadText("kf/" + path + ".txt", callback);
    }

    /**
     * 更新热门问题列表
     */
    private void updateHotList(JSONArray array) {
        adapter.setData(array);
    }

    /**
     * 处理加载错误
     */
    private void onLoadError(Object obj) {
        ToastUtil.showErrorWithObject(this, obj);
    }


}
