/*
 * Checks the server for a newer app build and, if one is found, offers to download and open the
 * APK. CheckAndUpdate asks ClientAppData for the StartCheck record using the configured site id.
 * CheckHandler compares that record's version code with the installed one and shows a confirm
 * dialog. Accepting starts a GetAppFile download into filePath, and FileHandler then opens the
 * saved file with the package installer.
 */
package sense.support.v1.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.brisaza.SenseCMS.R;

import java.io.File;

import sense.support.v1.DataProvider.ClientApp.ClientApp;
import sense.support.v1.DataProvider.ClientApp.ClientAppData;
import sense.support.v1.DataProvider.ClientApp.ClientAppDataOperateType;

/**
 * 应用更新：向服务器做启动检查，版本比本应用新时询问更新，下载APK到filePath后打开安装；
 * 强制更新时以“取消并退出”代替“取消”
 */
public class AppAutoUpdate {

    private final Context context;
    /**
     * Endpoint passed to ClientAppData for the version check.
     */
    private final String newUrl;
    /**
     * Directory for the downloaded APK; the file name comes from the last path segment of the
     * update URL.
     */
    private final String filePath;
    /**
     * Title and content are fallbacks, used when the server's own title or intro is empty.
     */
    private final String title;
    private final String content;
    private final String okText;
    private final String cancelText;
    private final String cancelAndExitText;

    public AppAutoUpdate(Context context, String newUrl, String filePath, String title, String content,
                         String okText, String cancelText, String cancelAndExitText) {
        this.context = context;
        this.newUrl = newUrl;
        this.filePath = filePath;
        this.title = title;
        this.content = content;
        this.okText = okText;
        this.cancelText = cancelText;
        this.cancelAndExitText = cancelAndExitText;
    }

    public void CheckAndUpdate() {
        // CheckHandler is constructed here with the default Handler constructor, which binds it to
        // this thread's Looper. CheckAndUpdate therefore needs a thread with a Looper, such as the
        // main thread, for the dialog to be shown.
        ClientAppData clientAppData = new ClientAppData(newUrl, context.getString(R.string.config_site_id), new CheckHandler());
        clientAppData.GetDataFromHttp(ClientAppDataOperateType.StartCheck);
    }

    /**
     * Returns the installed versionCode, or 0 if the lookup fails, so any server version above 0
     * then counts as newer.
     */
    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private class CheckHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // Any other message code, including errors, is ignored, so a failed check shows
            // nothing.
            if (msg.what == HttpClientStatus.FINISH_GET.ordinal()) {
                ClientApp clientApp = (ClientApp) msg.obj;
                // Example: a server code of 12 against an installed 11 shows the dialog; equal or
                // lower codes do nothing.
                if (clientApp.getVersionCode() > getVersionCode()) {
                    showUpdateDialog(clientApp);
                }
            }
        }
    }

    private void showUpdateDialog(final ClientApp clientApp) {
        // The server's title and intro win whenever StringUtils.isNull is false for them.
        String showTitle = StringUtils.isNull(clientApp.getShowVersionTitle()) ? title : clientApp.getShowVersionTitle();
        String showContent = StringUtils.isNull(clientApp.getShowVersionIntro()) ? content : clientApp.getShowVersionIntro();
        // Only the value 1 marks a forced update; any other value keeps the plain cancel button.
        final boolean force = clientApp.getForceUpdateApp() == 1;
        DialogHelper.Confirm(context, showTitle, showContent, okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                download(clientApp.getUpdateUrl());
            }
        }, force ? cancelAndExitText : cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (force) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    // finish ends only this activity, so killing the process also stops any others
                    // still running.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }, !force);
    }

    private void download(String updateUrl) {
        ClientAppData clientAppData = new ClientAppData(updateUrl, new FileHandler());
        clientAppData.setFileSavePath(filePath);
        // Example: an update URL ending in /app-2.apk saves as app-2.apk. Without a slash,
        // lastIndexOf returns -1 and the whole URL becomes the name.
        clientAppData.setFileSaveName(updateUrl.substring(updateUrl.lastIndexOf('/') + 1));
        clientAppData.GetDataFromHttp(ClientAppDataOperateType.GetAppFile);
    }

    private class FileHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // START_GET only shows a toast; FINISH_GET carries the saved file path as a String in
            // msg.obj.
            if (msg.what == HttpClientStatus.START_GET.ordinal()) {
                new ToastObject(context, "正在下载新版本...");
            } else if (msg.what == HttpClientStatus.FINISH_GET.ordinal()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
                // NEW_TASK is needed because context may not be an Activity when startActivity is
                // called.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Every other what value is treated as a download failure.
                new ToastObject(context, "下载失败，请稍后重试");
            }
        }
    }
}
