package com.brisaza.SenseCMS.Gen;

/**
 * 主界面里的任务网页。DefaultGen 只持有它，并把请求码 100 的结果转发给它。
 */
public class WebViewManageFragment extends BaseFragment {
}
