/*
 * Popup list built from a list of maps, where each map's "name" entry becomes an option's text and
 * its "value" entry becomes the option's tag. The constructor inflates the given root layout as
 * the content, finds menu_layout inside it, and fills it with one row and one separator per entry.
 * refreshView clears the rows and refills them from a new list. A tap on an option hands its text
 * and tag to the registered listener and dismisses the popup; with no listener set, a tap does
 * nothing.
 */
package com.brisaza.SenseCMS.Control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaza.SenseCMS.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpinnerPopupWindow extends PopupWindow {
    private Context mContext;
    private List<Map<String, String>> mDataList = new ArrayList<>();
    private int mSpinerViewSourceId;
    private int mSpineritemViewSourceId;
    private int mSpineritemSplitLineViewSourceId;
    private OnSelectItemListener onSelectItemListener;

    private View rootView;
    private LinearLayout menuLayout;
    private RelativeLayout menuItemLayout;
    private LinearLayout menuItemSplitLine;

    /**
     * The three ids are layout resources. The root must contain menu_layout, the row must be a
     * RelativeLayout holding spinner_option, and the separator must be a LinearLayout, or the
     * casts in showView fail.
     */
    public SpinnerPopupWindow(Context context, List<Map<String, String>> dataList,
                              int spinerViewSourceId,
                              int spineritemViewSourceId,
                              int spineritemSplitLineViewSourceId){
        super(context);
        this.mContext = context;
        this.mSpinerViewSourceId = spinerViewSourceId;
        this.mSpineritemViewSourceId = spineritemViewSourceId;
        this.mSpineritemSplitLineViewSourceId = spineritemSplitLineViewSourceId;
        this.mDataList = dataList;
        initView();
        showView();
    }

    public void refreshView(List<Map<String, String>> dataList){
        this.mDataList = dataList;
        // Old rows are removed before rebuilding so the menu never shows both lists together.
        menuLayout.removeAllViews();
        showView();
    }

    private void initView(){
        rootView = LayoutInflater.from(mContext).inflate(mSpinerViewSourceId, null);
        setContentView(rootView);
        menuLayout = rootView.findViewById(R.id.menu_layout);
    }

    /**
     * A null list adds nothing. A list of three maps yields six children, with rows and separators
     * alternating and a separator after the last row as well.
     */
    private void showView(){
        if(mDataList != null){
            for (int i = 0; i < mDataList.size(); i++) {
                menuItemLayout = (RelativeLayout) LayoutInflater.from(mContext)
                        .inflate(mSpineritemViewSourceId,menuLayout, false);
                TextView text = menuItemLayout.findViewById(R.id.spinner_option);
                text.setText(mDataList.get(i).get("name"));
                text.setTag(mDataList.get(i).get("value"));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onSelectItemListener != null){
                            String text = ((TextView) v).getText().toString();
                            String tag = ((TextView) v).getTag().toString();
                            onSelectItemListener.OnSelectItemClick(text, tag);
                            dismiss();
                        }
                    }
                });
                menuLayout.addView(menuItemLayout);
                menuItemSplitLine = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(mSpineritemSplitLineViewSourceId, menuLayout, false);
                menuLayout.addView(menuItemSplitLine);
            }
        }
    }

    /**
     * 选择器监听接口
     */
    public void setOnSelectItemListener(OnSelectItemListener listener){
        this.onSelectItemListener = listener;
    }

    public interface OnSelectItemListener{
        void OnSelectItemClick(String text, String tag);
    }
}
