// Stand-in for the Aliyun short-video downloader manager (com.aliyun.svideo.downloader.DownloaderManager): makes its download folder.
package com.aliyun.svideo.downloader;

import android.content.Context;

import java.io.File;

public class DownloaderManager {
    private static final DownloaderManager instance = new DownloaderManager();

    public static DownloaderManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        new File(context.getFilesDir(), "downloader").mkdirs();
    }
}
