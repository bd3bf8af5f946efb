package com.brisaza.SenseCMS.Gen;

/**
 * 管理端界面基类
 */
public class BaseManageGen extends BaseGen {
}
