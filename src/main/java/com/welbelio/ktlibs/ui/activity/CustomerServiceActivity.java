/*
 * A customer-service hub with a list of hot questions and buttons for chat, feedback and a policy
 * dialog. CustomerServiceViewModel starts a remote JSON load when it is built and posts the "hot"
 * array to hotItems, or the error to errors. The activity observes both and feeds the adapter or
 * shows a toast. Tapping a hot question shows a 3-second loading dialog and loads kf/<index>.txt,
 * which HotItemCallback shows as a reply.
 */
package com.welbelio.ktlibs.ui.activity;

import adapters.HotQuestionAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.LoginMgr;

import callback.Callback;

import core.AppContext;
import core.RemoteConfig;

import com.welbelio.ktlibs.databinding.ActivityCustomerServiceBinding;

import app.dialog.LoadingDialog;
import app.dialog.PolicyDialog;
import app.dialog.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;


public class CustomerServiceActivity extends BaseActivity {
    /**
     * These static flags are read only in onCreate, so they must be set before the activity is
     * created to take effect.
     */
    public static boolean showServiceButton=true;
    public static boolean showModelInfo =false;
    private ActivityCustomerServiceBinding binding;

    private HotQuestionAdapter adapter;

    private CustomerServiceViewModel viewModel;

    public static class CustomerServiceViewModel extends ViewModel {
        public MutableLiveData<Object> hotItems = new MutableLiveData<>();
        public MutableLiveData<Object> errors = new MutableLiveData<>();

        public CustomerServiceViewModel() {
            // Loading in the constructor runs once per ViewModel, and ViewModelProvider keeps the
            // same instance across configuration changes, so rotation does not reload the list.
            loadHotItems();
        }

        public void loadHotItems() {
            RemoteConfig.loadJson("kf/" + AppContext.kefuConfig, new Callback<JSONObject>() {
                @Override
                public void onError(Object errorMessage) {
                    // setValue must be called on the main thread, so these callbacks need to
                    // arrive there.
                    errors.setValue(errorMessage);
                }

                @Override
                public void onSuccess(JSONObject json) {

                    // A null response, or one without a "hot" array, leaves the list unchanged and
                    // reports no error.
                    if (null == json) return;
                    JSONArray hotArray = json.optJSONArray("hot");

                    if (hotArray == null) return;
                    hotItems.setValue(hotArray);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCustomerServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(CustomerServiceViewModel.class);

        if(showServiceButton) {
            binding.phoneButton.setVisibility(View.VISIBLE);
        }else{
            binding.phoneButton.setVisibility(View.GONE);
        }
        binding.versionText.setText(LoginMgr.getInstance().getVersionInfo());
        if(showModelInfo){
            binding.modelInfoText.setText("模型名称: 文心大模型算法-2\n备案号: 网信算备110108645502801230043号");
        }else{
            binding.modelInfoText.setVisibility(View.GONE);
        }
        setupRecyclerView();
        bindClickListeners();
        observeViewModel();
    }

    private void setupRecyclerView() {
        binding.hotList.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with an empty array until hotItems delivers data.
        adapter = new HotQuestionAdapter(new JSONArray(), this::onHotItemClick);
        binding.hotList.setAdapter(adapter);
    }

    private void bindClickListeners() {
        binding.onlineChatButton.setOnClickListener(this::onOnlineChatClick);
        binding.kefuChatButton.setOnClickListener(this::onKefuChatClick);
        binding.feedbackButton.setOnClickListener(this::onFeedbackClick);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.phoneButton.setOnClickListener(this::onPhoneClick);
    }

    private void observeViewModel() {
        // The LiveData holds Object, so the value is cast back. The only value set on it is the
        // JSONArray from loadHotItems.
        viewModel.hotItems.observe(this, hotItems -> showHotItems((JSONArray) hotItems));


        viewModel.errors.observe(this, ToastUtil::showServerError);
    }

    private void onKefuChatClick(View v) {
        ChatActivity.startChat(this);
    }

    /**
     * Online chat and the other chat button both go through ChatActivity.startChat, which chooses
     * between the external and the in-app chat.
     */
    private void onOnlineChatClick(View v) {
        ChatActivity.startChat(this);
    }

    private void onFeedbackClick(View v) {
        // 启动反馈界面
        FeedbackActivity.start(this);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onPhoneClick(View v) {
        // The phone button opens the main policy dialog rather than placing a call.
        PolicyDialog.getInstance().showMainPolicy(this);
    }

    private void showHotItems(JSONArray hotItems) {
        adapter.setData(hotItems);
    }

    private void onHotItemClick(String question, int index) {
        LoadingDialog.showForDuration(this, 3000);
        // The position becomes the file name, so tapping item 2 loads kf/2.txt.
        loadKnowledgeFile("" + index, new HotItemCallback(this, question));
    }

    /**
     * Public and static, so it can be used without an instance. The path is built as "kf/" + name
     * + ".txt" and passed to RemoteConfig.
     */
    public static void loadKnowledgeFile(String fileName, final Callback callback) {
        String path = "kf/" + fileName + ".txt";
        RemoteConfig.loadText(path, callback);
    }
}
