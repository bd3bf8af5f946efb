/*
 * Holds one row of module data as a LitePal DataSupport subclass, so its fields map to table
 * columns and an instance is written through the inherited save methods. Every field is a plain
 * int or String with a matching getter and setter, and no setter checks or converts its value.
 */
package com.brisaza.SenseCMS.model;

import org.litepal.crud.DataSupport;

/**
 * ModClick
 * 功能：点击模块的信息，保存在数据表中
 */
public class ModClick extends DataSupport {

    /**
     * Int fields default to 0 and String fields to null, so a row saved without calling a setter
     * stores those defaults.
     */
    private int UserId;
    private int ManageClientModId;
    private int count;
    private String ManageClientModTitle;
    private int ManageClientModUploadFileId;
    private String ManageClientUploadFilePath;
    /**
     * Stored as an int, not a boolean, and setIsH5 enforces no range.
     */
    private int IsH5;
    private String RemoteUrl;
    private String ManageClientModTag;
    private int Sort;
    private int State;
    private int tab_index;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getManageClientModId() {
        return ManageClientModId;
    }

    public void setManageClientModId(int manageClientModId) {
        ManageClientModId = manageClientModId;
    }

    public int getCount() {
        return count;
    }

    /**
     * Accepts any int, negative included, and replaces the previous value rather than adding to
     * it.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getManageClientModTitle() {
        return ManageClientModTitle;
    }

    public void setManageClientModTitle(String manageClientModTitle) {
        ManageClientModTitle = manageClientModTitle;
    }

    public int getManageClientModUploadFileId() {
        return ManageClientModUploadFileId;
    }

    public void setManageClientModUploadFileId(int manageClientModUploadFileId) {
        ManageClientModUploadFileId = manageClientModUploadFileId;
    }

    public String getManageClientUploadFilePath() {
        return ManageClientUploadFilePath;
    }

    public void setManageClientUploadFilePath(String manageClientUploadFilePath) {
        ManageClientUploadFilePath = manageClientUploadFilePath;
    }

    public int getIsH5() {
        return IsH5;
    }

    public void setIsH5(int isH5) {
        IsH5 = isH5;
    }

    public String getRemoteUrl() {
        return RemoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        RemoteUrl = remoteUrl;
    }

    public String getManageClientModTag() {
        return ManageClientModTag;
    }

    public void setManageClientModTag(String manageClientModTag) {
        ManageClientModTag = manageClientModTag;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getTab_index() {
        return tab_index;
    }

    /**
     * Stores any int as given; no range is checked here.
     */
    public void setTab_index(int tab_index) {
        this.tab_index = tab_index;
    }
}
