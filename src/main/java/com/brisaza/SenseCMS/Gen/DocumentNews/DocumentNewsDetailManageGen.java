/*
 * Web page showing document details, titled "文档详情" when no "name" extra is given.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

import android.os.Bundle;

import com.brisaza.SenseCMS.Gen.WebViewManageGen;

/**
 * 文档详情网页（extras "url"、"position"）。
 */
public class DocumentNewsDetailManageGen extends WebViewManageGen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (name == null) {
            titleTxt.setText("文档详情");
        }
    }
}
