/*
 * Opens the module behind a home item. goItem picks the target in this order: isH5 == 1 opens the
 * web page, known tags open their native activity, and any other tag shows an EmptyManageFragment
 * in the host's frame_container. Activities receive "url", made absolute when relative, plus
 * "name" and "tag". Call setH5Url and setProductConfig before goItem so the url is set and can be
 * resolved.
 */
package com.brisaza.SenseCMS.Gen.home;

import android.content.Intent;
import android.os.Bundle;

import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.Gen.DocumentNews.DocumentNewsManageGen;
import com.brisaza.SenseCMS.Gen.EmptyManageFragment;
import com.brisaza.SenseCMS.Gen.MeetingSignIn.MeetingSignInGen;
import com.brisaza.SenseCMS.Gen.WebViewManageGen;
import com.brisaza.SenseCMS.R;

import sense.support.v1.DataProvider.Product.ProductConfig;

/**
 * 打开一个模块：H5 模块进网页页面，原生模块按标签进各自页面，没有页面的标签在主界面显示空白模块页。
 */
public class ItemIntent {
    /** 文档管理（DocumentNewsManageGen） */
    public static final String TAG_DOCUMENT_NEWS = "document_news_list";
    /** 会议签到（MeetingSignInGen，地址取模块的 RemoteUrl） */
    public static final String TAG_MEETING_SIGN_IN = "meeting_sign_in";

    /**
     * Host used both to start activities and for switchFragment.
     */
    private BaseGen context;
    private String tag;
    /**
     * Only 1 means H5; because it is checked first, the tag is then ignored.
     */
    private int isH5;
    private String title;
    private String h5Url;
    private ProductConfig productConfig;

    public ItemIntent(BaseGen context, String tag, int isH5, String title) {
        this.context = context;
        this.tag = tag;
        this.isH5 = isH5;
        this.title = title;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setProductConfig(ProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    /** 站内相对地址补上站点地址 */
    private String fullUrl() {
        // Plain concatenation with no slash added: site S with "/m/list" gives S + "/m/list". URLs
        // starting with "http", including https, pass through unchanged, as does any url when no
        // config is set.
        if (h5Url != null && !h5Url.startsWith("http") && productConfig != null) {
            return productConfig.getSiteUrl() + h5Url;
        }
        return h5Url;
    }

    public void goItem() {
        Intent intent;
        if (isH5 == 1) {
            intent = new Intent(context, WebViewManageGen.class);
        } else if (TAG_DOCUMENT_NEWS.equals(tag)) {
            intent = new Intent(context, DocumentNewsManageGen.class);
            intent.setAction("document_news_list");
        } else if (TAG_MEETING_SIGN_IN.equals(tag)) {
            intent = new Intent(context, MeetingSignInGen.class);
        } else {
            // A new fragment is built on each call, so switchFragment always adds a fresh one.
            EmptyManageFragment fragment = new EmptyManageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("name", title);
            fragment.setArguments(arguments);
            // 显示在主界面（DefaultGen）的 Fragment 容器中
            context.switchFragment(R.id.frame_container, fragment);
            return;
        }
        // The "url" extra is null when no h5Url was set.
        intent.putExtra("url", fullUrl());
        intent.putExtra("name", title);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }
}
