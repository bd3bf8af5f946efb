/*
 * Web page for creating a document; it watches page navigations for the success or failure marker
 * paths and closes with the matching toast.
 */
package com.brisaza.SenseCMS.Gen.DocumentNews;

import android.os.Bundle;

import com.brisaza.SenseCMS.Gen.WebViewManageGen;

import sense.support.v1.Tools.ToastObject;

/**
 * 新建文档网页。网页跳到 /client/create_success 时以结果码 1 返回（列表刷新），
 * 跳到 /client/create_fail 时提示失败并关闭。
 */
public class DocumentNewsCreateManageGen extends WebViewManageGen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A default title is used only when no "name" extra was given, since the superclass
        // already set the title from it.
        if (name == null) {
            titleTxt.setText("新建文档");
        }
    }

    @Override
    protected void onNavigate(String newUrl) {
        // Matches the marker anywhere in the URL; the failure marker is checked first.
        if (newUrl.indexOf("/client/create_fail") >= 0) {
            new ToastObject(getApplicationContext(), "新建失败！");
            finish();
        } else if (newUrl.indexOf("/client/create_success") >= 0) {
            // Result code 1, not RESULT_OK (-1), is what tells the caller to refresh.
            setResult(1);
            new ToastObject(getApplicationContext(), "新建成功！");
            finish();
        }
    }
}
