/*
 * Checks the ParseJson methods of ClientApp and DocumentNews on JSON built by json. In that JSON
 * each field holds its 1-based position as a string, and the date fields hold DATE. Because every
 * value is a known position, each assertion traces back to one key. A second parse, after one key
 * is removed, shows which fields still get values and which keep their defaults. The string "null"
 * is read as an empty string.
 */
package sense.support.v1.DataProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sense.support.v1.DataProvider.ClientApp.ClientApp;
import sense.support.v1.DataProvider.DocumentNews.DocumentNews;
import sense.support.v1.Tools.DateTimeHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParseJsonTest {

    /**
     * One timestamp serves every date field, and tests compare it through
     * DateTimeHelper.ParseStringToDate.
     */
    private static final String DATE = "2020-06-18 10:30:00";

    /** Each key gets its position as value, date keys get DATE. */
    private static JSONObject json(String keys, String dateKeys) throws Exception {
        JSONObject json = new JSONObject();
        String[] names = keys.split(" ");
        for (int i = 0; i < names.length; i++) {
            // Padding both strings with spaces makes a key match only a whole name in dateKeys,
            // never part of a longer one. The value is the position counted from 1, so the
            // eleventh name, VersionCode, gets "11".
            json.put(names[i], (" " + dateKeys + " ").contains(" " + names[i] + " ") ? DATE : String.valueOf(i + 1));
        }
        return json;
    }

    @Test
    public void clientApp() throws Exception {
        JSONObject json = json("ClientAppId SiteId ClientAppType ClientAppName CreateDate UpdateDate ManageUserId ForceUpdateApp"
                + " ForceUpdateCache ForceUpdateCacheDate VersionCode VersionName VersionIntro ShowVersionTitle ShowVersionIntro State"
                + " UpdateUrl UpdateNewUrl AppleAppId AppleAppUrl PackageName AppSkin", "CreateDate UpdateDate ForceUpdateCacheDate");
        json.put("VersionName", "null");
        ClientApp app = new ClientApp();
        app.ParseJson(json);
        // VersionCode is key 11, PackageName key 21 and AppSkin key 22; numeric fields are read
        // from their strings.
        assertEquals(11, app.getVersionCode());
        // The text "null" becomes an empty string.
        assertEquals("", app.getVersionName());
        assertEquals(DateTimeHelper.ParseStringToDate(DATE), app.getForceUpdateCacheDate());
        assertEquals("21", app.getPackageName());
        assertEquals(22, app.getAppSkin());

        // ForceUpdateCacheDate is key 10. Without it, ForceUpdateCache (key 9) is still read, but
        // VersionCode and PackageName, which come later in the list, keep their defaults of 0 and
        // null.
        json.remove("ForceUpdateCacheDate");
        app = new ClientApp();
        app.ParseJson(json);
        assertEquals(9, app.getForceUpdateCache());
        assertEquals(0, app.getVersionCode());
        assertNull(app.getPackageName());
    }

    @Test
    public void documentNews() throws Exception {
        JSONObject json = json("DocumentNewsId SiteId ChannelId ChannelName DocumentNewsCiteTitle DocumentNewsTitle DocumentNewsSubTitle"
                + " DocumentNewsShortTitle DocumentNewsIntro DocumentNewsContent PublishDate SourceName ManageUserName Author State ShowDate"
                + " ShowFullDate ShowHour ShowMinute ShowSecond DirectUrl ShowMutiPicInClientList ClientIconType VideoUrl AudioUrl"
                + " UseClientRead TitlePic1UploadFileId TitlePic1UploadFilePath TitlePic1UploadFileMobilePath TitlePic1UploadFileCutPath1"
                + " TitlePic2UploadFileId TitlePic2UploadFilePath TitlePic2UploadFileMobilePath TitlePic2UploadFileCutPath1"
                + " TitlePic3UploadFileId TitlePic3UploadFilePath TitlePic3UploadFileMobilePath TitlePic3UploadFileCutPath1 VirtualHit Hit"
                + " OpenComment CommentCount AgreeCount SpeechVoiceMaleUploadFileId SpeechVoiceMaleUploadFilePath"
                + " SpeechVoiceFemaleUploadFileId SpeechVoiceFemaleUploadFilePath Remark", "PublishDate ShowDate ShowFullDate");
        // Title and subtitle replace their position numbers here.
        json.put("DocumentNewsTitle", "标题");
        json.put("DocumentNewsSubTitle", "null");
        DocumentNews news = new DocumentNews();
        news.ParseJson(json);
        assertEquals(1, news.getDocumentNewsId());
        assertEquals("标题", news.getDocumentNewsTitle());
        assertEquals("", news.getDocumentNewsSubTitle());
        // ShowHour is key 18 and Remark key 48.
        assertEquals(DateTimeHelper.ParseStringToDate(DATE), news.getShowFullDate());
        assertEquals(18, news.getShowHour());
        assertEquals("48", news.getRemark());

        // ShowDate is key 16. Without it, State (key 15) is still read, while ShowFullDate,
        // ShowHour and Remark, which come later, stay null or 0.
        json.remove("ShowDate");
        news = new DocumentNews();
        news.ParseJson(json);
        assertEquals(15, news.getState());
        assertNull(news.getShowFullDate());
        assertEquals(0, news.getShowHour());
        assertNull(news.getRemark());
    }
}
