/*
 * Binds each DocumentNews in the list to a row showing its title, channel name, update time, state
 * label and first title picture, and gives each row two buttons that open web-based management
 * screens. Both buttons start an activity through the hosting BaseGen with startActivityForResult,
 * passing the row position and a management URL built from the site URL and the document id, so
 * the host can match the result back to that row. Rows are recycled through a ViewHolder kept in
 * the view's tag. The busy flag set from outside is read when the row picture is loaded.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.R;

import java.util.Date;

import sense.support.v1.DataProvider.DocumentNews.DocumentNews;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsCollections;
import sense.support.v1.Tools.DateTimeHelper;

public class DocumentNewsManageFragmentAdapter extends ArrayAdapter<DocumentNews> {
    private BaseGen _context;
    private int _resourceNormal;
    /**
     * The same list is handed to ArrayAdapter in the constructor, so the row count and the row
     * data come from one object.
     */
    private DocumentNewsCollections _documentNewsCollections;//当前列表的数据
    /**
     * Written by setFlagBusy and read in getView just before the picture is loaded.
     */
    private boolean mBusy = false;
    LayoutInflater inflater;//布局映射器

    /**
     * Passing documentNewsCollections to super makes ArrayAdapter count rows from this list, so it
     * must be a List of DocumentNews. Changes to it appear after notifyDataSetChanged.
     */
    public DocumentNewsManageFragmentAdapter(BaseGen context, int resourceNormal, DocumentNewsCollections documentNewsCollections ) {
        super(context, resourceNormal, documentNewsCollections);
        this._context = context;
        this._resourceNormal = resourceNormal;
        this._documentNewsCollections = documentNewsCollections;
        // Created once here and reused for every row that has to be inflated.
        inflater = LayoutInflater.from(context);
    }

    public void setFlagBusy(boolean flagBusy) {
        this.mBusy = flagBusy;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderNormal viewHolderNormal = null;
        // A null convertView means there is no recycled row. Inflating with attachToRoot false
        // takes layout params from parent and leaves attaching to the list.
        if (convertView == null) {
            convertView = inflater.inflate(_resourceNormal, parent, false);
            viewHolderNormal = new ViewHolderNormal();
            viewHolderNormal.tvNewsTitle = convertView.findViewById(R.id.news_title);
            viewHolderNormal.tvNewsTime = convertView.findViewById(R.id.news_time);
            viewHolderNormal.tvNewsState = convertView.findViewById(R.id.news_state);
            viewHolderNormal.ivNewsTitlePic1 = convertView.findViewById(R.id.news_title_pic_1);
            viewHolderNormal.tvChannelName = convertView.findViewById(R.id.channel_name);
            viewHolderNormal.btnModifyDocument = convertView.findViewById(R.id.document_modify_btn);
            viewHolderNormal.btnModifyDocumentState = convertView.findViewById(R.id.document_modify_state_btn);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolderNormal);
        } else {
            viewHolderNormal = (ViewHolderNormal) convertView.getTag();
        }
        //文档ID
        final int documentNewsId = _documentNewsCollections.get(position).getDocumentNewsId();
        //频道名称
        final String channelName = _documentNewsCollections.get(position).getChannelName();
        //文档标题
        final String documentNewsTitle = _documentNewsCollections.get(position).getDocumentNewsTitle();
        //状态
        int state = _documentNewsCollections.get(position).getState();
        //摘要
        final String documentNewsIntro = _documentNewsCollections.get(position).getDocumentNewsIntro();
        //更新时间
        Date d_showFullDate = _documentNewsCollections.get(position).getShowFullDate();
        Date currentDate = new Date(System.currentTimeMillis());
        // The time shown depends on how many minutes have passed since the show date.
        int flagGap = DateTimeHelper.MinutesBetween(d_showFullDate, currentDate);
        String updateDate = "";
        // A gap under 120 minutes shows a relative time: a gap of 45 gives "45分钟前". A gap of 120
        // or more shows the date in MM-dd form.
        if (flagGap < 120) {
            updateDate = flagGap + "分钟前";
        } else {
            updateDate = DateTimeHelper.FormatToString(d_showFullDate, "MM-dd");
        }
        //标题图片1 路径
        String titlePic1UploadFileMobilePath = _documentNewsCollections.get(position).getTitlePic1UploadFileMobilePath();
        //标题图片2 路径
        String titlePic2UploadFileMobilePath = _documentNewsCollections.get(position).getTitlePic2UploadFileMobilePath();
        //标题图片3 路径
        String titlePic3UploadFileMobilePath = _documentNewsCollections.get(position).getTitlePic3UploadFileMobilePath();

        //加载数据到控件上
        viewHolderNormal.tvNewsTitle.setText(documentNewsTitle);
        viewHolderNormal.tvNewsTime.setText(updateDate);
        // Turns the numeric state into its display label. Codes that getStateName does not list
        // give an empty label.
        String stateName = getStateName(state);
        viewHolderNormal.tvNewsState.setText(stateName);
        viewHolderNormal.tvChannelName.setText(channelName);

        //编辑文档
        viewHolderNormal.btnModifyDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(_context, DocumentNewsModifyManageGen.class);
                Bundle bundle = new Bundle();
                // position and documentNewsId are captured as finals for this binding. When a
                // recycled row is bound again, its new listener replaces the old one, so a click
                // always refers to the row currently shown.
                bundle.putInt("position", position);

                // The document id is appended to the site's management path. The target activity
                // loads this URL in a WebView.
                String newURL = _context.productConfig.getSiteUrl() + "/default.php?secu=manage&mod=document_news&m=modify&document_news_editor=h5&document_news_id=" + documentNewsId;
                bundle.putString("url", newURL);
                intent.putExtras(bundle);
                // The edit and state-change request codes let the host's onActivityResult tell
                // the two results apart.
                _context.startActivityForResult(intent, DocumentNewsManageGen.DOCUMENT_NEWS_MODIFY_REQUESTCODE);
            }
        });

        //编辑文档状态
        viewHolderNormal.btnModifyDocumentState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(_context, DocumentNewsModifyStateManageGen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);

                // The same pattern as the edit button, but it points to the state-change view and
                // uses the state request code.
                String newURL = _context.productConfig.getSiteUrl() + "/default.php?secu=manage&mod=document_news&m=get_modify_state_view&document_news_id=" + documentNewsId;
                bundle.putString("url", newURL);
                intent.putExtras(bundle);
                _context.startActivityForResult(intent, DocumentNewsManageGen.DOCUMENT_NEWS_MODIFY_STATE_REQUESTCODE);
            }
        });

        // Keeps the stored path unless it is relative. For example, "/upload/a.jpg" becomes the
        // site URL followed by "/upload/a.jpg". Null, empty and absolute http/https paths pass
        // through unchanged.
        String _titlePic1UploadFileMobilePath = titlePic1UploadFileMobilePath;
        if (titlePic1UploadFileMobilePath != null && !titlePic1UploadFileMobilePath.equals("") && !titlePic1UploadFileMobilePath.contains("http://") && !titlePic1UploadFileMobilePath.contains("https://")) {
            _titlePic1UploadFileMobilePath = _context.productConfig.getSiteUrl() + titlePic1UploadFileMobilePath;
        }
        if (!mBusy) {
            // Glide's into() on the recycled ImageView replaces any earlier load for that view, so
            // an old row's image does not land in the rebound row.
            Glide.with(_context).load(_titlePic1UploadFileMobilePath).into(viewHolderNormal.ivNewsTitlePic1);
        }
        else {
            Glide.with(_context).load(_titlePic1UploadFileMobilePath).into(viewHolderNormal.ivNewsTitlePic1);
        }
        return convertView;
    }

    /**
     * 根据stateId获得显示的state名称
     */
    private String getStateName(int stateId) {
        // Starts empty so any code without a case returns "". For example, state 3 leaves the
        // state text blank.
        String stateName = "";
        switch (stateId) {
            case 0:
                stateName = "新稿";
                break;
            case 2:
                stateName = "返工";
                break;
            case 1:
                stateName = "已编";
                break;
            case 30:
                stateName = "已发";
                break;
            case 20:
                stateName = "已否";
                break;
            case 11:
                stateName = "一审";
                break;
            case 12:
                stateName = "二审";
                break;
            case 13:
                stateName = "三审";
                break;
            case 14:
                stateName = "终审";
                break;
            default:
                break;
        }

        return stateName;
    }

    /**
     * 标准的类型
     */
    static class ViewHolderNormal {
        /**
         * Each holder is filled once, when its row is inflated, and reused for every later binding
         * of that row.
         */
        TextView tvNewsTitle;
        TextView tvNewsTime;
        TextView tvNewsState;
        ImageView ivNewsTitlePic1;
        TextView tvChannelName;
        Button btnModifyDocument;
        Button btnModifyDocumentState;
    }
}
