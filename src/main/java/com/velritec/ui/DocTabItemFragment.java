/*
 * Builds one page of the document-creator pager. CreateTabItemCfg and CreateButtonCfg fill the
 * plain config objects that Create hands to a new page. onCreateView turns each ButtonConfig into
 * a square button. Each button's side is a quarter of the screen width minus side padding, with
 * the padding scaled from a 375-wide design.
 */
package com.velritec.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.prilevio.word.R;

import java.util.List;

/**
 * One pager page: a row of buttons built from itemcfg, with each click forwarded to listener. Both
 * are set only by Create; a page that the framework restores has neither and removes itself.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class DocTabItemFragment extends Fragment {
    TabItemConfig itemcfg;
    ItemEventListener listener;

    public interface ItemEventListener {
        void onItemClick(ButtonConfig cfg);
    }

    public static TabItemConfig CreateTabItemCfg(String title, List<ButtonConfig> btnlist) {
        TabItemConfig cfg = new TabItemConfig();
        cfg.btnlist = btnlist;
        cfg.title = title;
        return cfg;
    }

    public static ButtonConfig CreateButtonCfg(int id, int imgres, int titleres) {
        ButtonConfig cfg = new ButtonConfig();
        cfg.id = id;
        cfg.imgres = imgres;
        cfg.titleres = titleres;
        return cfg;
    }

    public static DocTabItemFragment Create(TabItemConfig cfg, ItemEventListener listener) {
        DocTabItemFragment fragment = new DocTabItemFragment();
        fragment.itemcfg = cfg;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateView would throw a NullPointerException on itemcfg.btnlist.
        // commitAllowingStateLoss lets the removal go through even after state has been saved.
        if (itemcfg == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its XML layout params are not applied. The
        // cast assumes the root is a LinearLayout.
        View layout = inflater.inflate(R.layout.doc_creator_item, null);
        LinearLayout linear = (LinearLayout) layout;

        // The side is a quarter of the container width and is used for both width and height, e.g.
        // 993 px gives 248 px.
        int size = (int) (getContainerWidth() * 0.25);
        for (int i = 0; i < itemcfg.btnlist.size(); i++) {
            // attachToRoot is false because the button is added explicitly below, after its size
            // is set.
            View btn = inflater.inflate(R.layout.doc_creator_item_button, linear, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            btn.setLayoutParams(layoutParams);
            ImageView imgview = btn.findViewById(R.id.imgView);
            ButtonConfig cfg = itemcfg.btnlist.get(i);
            imgview.setImageResource(cfg.imgres);
            TextView txtview = btn.findViewById(R.id.textView);
            txtview.setText(cfg.titleres);
            linear.addView(btn);
            // cfg is a local for each iteration, so every button reports its own config.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(cfg);
                }
            });
        }
        return layout;
    }

    //计算容器宽度
    private int getContainerWidth() {
        WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(d);
        float _padding = 15 * 2;
        // Subtracts 15 dp per side, scaled by the width in dp over 375. For 1080 px at density 3:
        // 1080/3 + 0.5 = 360.5, then 360.5/375 × 30 × 3 ≈ 86.5, giving 993.
        return (int) (d.widthPixels - (d.widthPixels / d.density + 0.5f) / 375 * _padding * d.density);
    }

    public static class ButtonConfig {
        public int id, imgres, titleres;
    }

    public static class TabItemConfig {
        /**
         * These fields are package-private, so only com.velritec.ui code reads the list and title
         * set by CreateTabItemCfg.
         */
        List<ButtonConfig> btnlist;
        String title;
    }

}
