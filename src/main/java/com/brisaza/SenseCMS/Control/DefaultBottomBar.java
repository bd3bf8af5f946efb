/*
 * Custom bottom bar with four tap slots that reports each tap as a position from 0 to 3 to one
 * registered listener. The XML constructor inflates the bar's layout, looks up each slot's
 * container, icon and label, and then wires the clicks. Every click goes through selectTab, which
 * first sets all four labels to white and then notifies the listener. The views must be inflated
 * before selectTab or clearChoice runs.
 */
package com.brisaza.SenseCMS.Control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaza.SenseCMS.R;

public class DefaultBottomBar extends LinearLayout {
    private Context _context;
    private LinearLayout bottomTabBarLayout;

    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private RelativeLayout item4;

    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    /**
     * 选择器监听接口
     */
    private OnSelectBottomTabListener listener;

    /**
     * This constructor only calls the superclass, so no layout is inflated and the slot, icon and
     * label fields stay null.
     */
    public DefaultBottomBar(Context context) {
        super(context);
    }

    public DefaultBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        // Inflating with this view as parent makes the layout's children its own, so the
        // findViewById calls in initViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.default_bottom_bar, this);
        initViews();
        initListener();
    }

    private void initViews(){
        bottomTabBarLayout = findViewById(R.id.bottom_tab_bar_layout);

        item1 = findViewById(R.id.item_1);
        item2 = findViewById(R.id.item_2);
        item3 = findViewById(R.id.item_3);
        item4 = findViewById(R.id.item_4);

        iv1 = findViewById(R.id.item_1_iv);
        iv2 = findViewById(R.id.item_2_iv);
        iv3 = findViewById(R.id.item_3_iv);
        iv4 = findViewById(R.id.item_4_iv);

        tv1 = findViewById(R.id.item_1_tv);
        tv2 = findViewById(R.id.item_2_tv);
        tv3 = findViewById(R.id.item_3_tv);
        tv4 = findViewById(R.id.item_4_tv);
    }

    /**
     * Maps each slot to a fixed index, item1 to 0 through item4 to 3, and that index is what the
     * listener receives.
     */
    private void initListener(){
        item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        item3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        item4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });
    }

    /**
     * Can also be called directly. Tapping the third slot calls selectTab(2), which whitens every
     * label and passes 2 to the listener if one is set; otherwise it only whitens the labels.
     */
    public void selectTab(int position){
        clearChoice();
        if(listener != null){
            listener.OnSelectBottomTabClick(position);
        }
    }

    public void setOnSelectBottomTabListener(OnSelectBottomTabListener listener){
        this.listener = listener;
    }

    private void startActivityByClassName(String className){
        Intent intent = new Intent();
        intent.setClassName("com.brisaza.SenseCMS",className);
        _context.startActivity(intent);
    }

    /**
     * Sets all four label colors to opaque white, parsing the hex string again on each call.
     */
    public void clearChoice(){
        tv1.setTextColor(Color.parseColor("#ffffff"));
        tv2.setTextColor(Color.parseColor("#ffffff"));
        tv3.setTextColor(Color.parseColor("#ffffff"));
        tv4.setTextColor(Color.parseColor("#ffffff"));
    }

    public interface OnSelectBottomTabListener{
        void OnSelectBottomTabClick(int position);
    }
}
