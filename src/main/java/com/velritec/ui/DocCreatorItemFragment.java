/*
 * Renders one pager page of square icon-and-label buttons for an ItemGroup and forwards each tap
 * to the ItemClickListener with the tapped ItemButton. The static createItem and createGroup
 * helpers build the data that newInstance stores. onCreateView then inflates one button layout per
 * item into the root LinearLayout and sizes each button from the screen width.
 */
package com.velritec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilevio.word.R;

import java.util.List;

/**
 * group and listener are set only through newInstance, and onCreateView needs both. A page that
 * the framework restores has neither and removes itself; the pager then makes a new one.
 */
@SuppressLint("ValidFragment")
public class DocCreatorItemFragment extends Fragment{
    ItemGroup group;
    ItemClickListener listener;
    /**
     * The callback receives the same ItemButton object placed in the group, so its id tells
     * buttons apart.
     */
    public interface ItemClickListener{
        void onItemClick(ItemButton btn);
    }
    public static class ItemButton {
        public int id;
        public int iconRes;
        public int labelRes;
    }

    /**
     * items and title are package-private and are read directly, title also by the pager adapter
     * in DocCreatorTab for the tab label.
     */
    public static class ItemGroup {
        List<ItemButton> items;
        String title;
    }

    public static DocCreatorItemFragment newInstance(ItemGroup itemGroup, ItemClickListener listener){
        DocCreatorItemFragment instance = new DocCreatorItemFragment();
        instance.group=itemGroup;
        instance.listener=listener;
        return instance;
    }
    public static ItemButton createItem(int id, int iconRes, int labelRes){
        ItemButton btn=new ItemButton();
        btn.id=id;
        btn.iconRes=iconRes;
        btn.labelRes=labelRes;
        return btn;
    }
    public static ItemGroup createGroup(String title, List<ItemButton> items){
        ItemGroup g=new ItemGroup();
        g.items=items;
        g.title=title;
        return g;
    }
    //根据屏幕宽度计算按钮大小
    private int getButtonSize(){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The result is the screen width minus a margin of 30 dp for every 375 dp of width, in
        // pixels. For example, at 1080 px and density 3: 1080/3+0.5 = 360.5 dp, 360.5/375*30 =
        // 28.84 dp, times 3 = 86.52 px, and 1080-86.52 truncates to 993.
        int width = dm.widthPixels;
        //dp=px/(dm/160)
        return (int) (width-(width/dm.density+0.5f)/375*30*dm.density);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's XML layout params, and the loop below
        // casts this root to LinearLayout, so it must be one.
        View root = inflater.inflate(R.layout.doc_creator_item, null);
        // Each button is a square a quarter of that width, 248 px in the example above (993*0.25 =
        // 248.25).
        int buttonSize = (int) (getButtonSize()*0.25);
        for (int i = 0; i < group.items.size(); i++) {
            final LinearLayout l=(LinearLayout) root ;
            // The button is inflated against the root without attaching, given explicit square
            // params, and only then added.
            View item = inflater.inflate(R.layout.doc_creator_item_button,l,  false);
            item.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
            ImageView img = item.findViewById(R.id.imgView);
            final ItemButton btn = group.items.get(i);
            img.setImageResource(btn.iconRes);
            TextView text = item.findViewById(R.id.textView);
            text.setText(btn.labelRes);
            l.addView(item);
            // btn is captured per iteration, so each button reports its own ItemButton.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(btn);
                }
            });
        }
        return root;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (group == null) {
            // commitAllowingStateLoss does not throw if the manager has already saved its state,
            // as a plain commit would.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
