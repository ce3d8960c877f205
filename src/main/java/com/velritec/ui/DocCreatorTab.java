/*
 * A React view that hosts a sliding tab strip over a ViewPager of DocCreatorItemFragment pages.
 * loadSourceJson builds the fixed button groups, makes one page per group, attaches the adapter
 * and selects the second page 300 ms later. A tap on any page button comes back through
 * onItemClick and goes to JavaScript as an itemClick event, carrying the button id and targeted at
 * this view's React tag. The pager adapter reads the shared fragments and groups fields, so both
 * must be filled before the adapter is attached.
 */
package com.velritec.ui;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.prilevio.word.R;

import java.util.ArrayList;
import java.util.List;

class DocCreatorTab extends ReactViewGroup implements OnTabSelectListener, DocCreatorItemFragment.ItemClickListener {
    ReactContext context;
    ViewGroup tabBarView;
    ReactActivity activity;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    List<DocCreatorItemFragment.ItemGroup> groups;

    public DocCreatorTab(ReactContext context) {
        super(context);
        this.context = context;
        // Inflated without attaching so its children can be looked up first; it is added once at
        // the end of the constructor.
        tabBarView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.doc_creator_tabbar, this, false);
        // With no current activity, no adapter is created, and loadSourceJson then returns early
        // on every call.
        activity = ((ReactActivity) (context.getCurrentActivity()));
        viewPager = tabBarView.findViewById(R.id.vp);
        // A limit of 10 keeps every page here, four of them, alive after creation instead of
        // destroying off-screen ones.
        viewPager.setOffscreenPageLimit(10);
        if (activity != null) {
            pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        }
        tabLayout = tabBarView.findViewById(R.id.tl_1);
        tabLayout.setOnTabSelectListener(this);
        addView(tabBarView);

        ViewLayoutHelper.relayoutOnEveryFrame(this);
    }

    /**
     * The four groups and their button ids are fixed here. The id is the only value sent to
     * JavaScript on a tap, so ids must stay in step with the JavaScript handler; ids 9 and 11
     * share one label but differ by id.
     */
    private List<DocCreatorItemFragment.ItemGroup> buildGroups(String rawJson) {
        List<DocCreatorItemFragment.ItemGroup> groups = new ArrayList<>();
        List<DocCreatorItemFragment.ItemButton> importFileBtnGroup = new ArrayList<>();
        importFileBtnGroup.add(DocCreatorItemFragment.createItem(1, R.drawable.icon_go_filepicker, R.string.import_from_filepicker));
        importFileBtnGroup.add(DocCreatorItemFragment.createItem(2, R.drawable.icon_go_import, R.string.import_from_system));
        importFileBtnGroup.add(DocCreatorItemFragment.createItem(100, R.drawable.icon_go_wqfiles, R.string.import_from_wq));

        List<DocCreatorItemFragment.ItemButton> newFileBtnGroup = new ArrayList<>();
        newFileBtnGroup.add(DocCreatorItemFragment.createItem(3, R.drawable.icon_go_blankword, R.string.blank_word));
        newFileBtnGroup.add(DocCreatorItemFragment.createItem(4, R.drawable.icon_go_ocr, R.string.ocr_word));
        newFileBtnGroup.add(DocCreatorItemFragment.createItem(5, R.drawable.icon_go_img2word, R.string.img_2_word));
        newFileBtnGroup.add(DocCreatorItemFragment.createItem(26, R.drawable.icon_go_handwriting, R.string.ocr_handwriting));

        List<DocCreatorItemFragment.ItemButton> newExcleBtnGroup = new ArrayList<>();
        newExcleBtnGroup.add(DocCreatorItemFragment.createItem(7, R.drawable.icon_go_blankexcel, R.string.blank_excel));
        newExcleBtnGroup.add(DocCreatorItemFragment.createItem(8, R.drawable.icon_go_img2excel, R.string.img_2_excel));
        newExcleBtnGroup.add(DocCreatorItemFragment.createItem(9, R.drawable.icon_go_template, R.string.from_template));

        List<DocCreatorItemFragment.ItemButton> newPptBtnGroup = new ArrayList<>();
        newPptBtnGroup.add(DocCreatorItemFragment.createItem(10, R.drawable.icon_go_blankppt, R.string.blank_ppt));
        newPptBtnGroup.add(DocCreatorItemFragment.createItem(11, R.drawable.icon_go_template, R.string.from_template));

        // List order sets tab order, and index 1, the second group, is the page that
        // scrollToPageDelayed selects.
        groups.add(DocCreatorItemFragment.createGroup("导入文档", importFileBtnGroup));
        groups.add(DocCreatorItemFragment.createGroup("新建文档", newFileBtnGroup));
        groups.add(DocCreatorItemFragment.createGroup("新建表格", newExcleBtnGroup));
        groups.add(DocCreatorItemFragment.createGroup("新建PPT", newPptBtnGroup));

        return groups;
    }

    //往JS传输点击事件
    public void emitItemClick(int id) {
        // The event goes out under this view's React tag as "itemClick", which
        // DocCreatorTabViewManager exports as the onItemClick prop.
        WritableMap map = Arguments.createMap();
        map.putInt("id", id);
        ((ReactContext) getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "itemClick", map);
    }

    public void loadSourceJson(String rawJson) {
        // Empty input, or an adapter never created for lack of an activity, leaves the view
        // unchanged.
        if (rawJson.isEmpty()) return;
        if (pagerAdapter == null) return;
        // The old pages are cleared before refilling so that repeated calls do not append
        // duplicate pages.
        fragments.clear();
        groups = buildGroups(rawJson);

        for (DocCreatorItemFragment.ItemGroup g : groups) {
            fragments.add(DocCreatorItemFragment.newInstance(g, this));
        }

        // The adapter is attached only after fragments and groups are filled, because getCount,
        // getItem and getPageTitle read them directly. notifyDataSetChanged refreshes a pager that
        // an earlier call already set up.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        // 延迟0.3秒后执行滑动
        scrollToPageDelayed(300);
    }

    void scrollToPageDelayed(long delay) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. setCurrentItem(1) needs at least two pages; with four groups it lands on the
        // second tab.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1);
            }
        }, delay);
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onItemClick(DocCreatorItemFragment.ItemButton btn) {
        emitItemClick(btn.id);
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state; the other pages
            // stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem returns the prebuilt fragment for the position. FragmentPagerAdapter calls
            // it only when the manager holds no fragment under that position's tag yet, and
            // otherwise reuses the one it already has.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groups.get(position).title;
        }


    }
}
