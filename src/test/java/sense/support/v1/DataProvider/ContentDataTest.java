package sense.support.v1.DataProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.List;

import org.junit.Test;

import sense.support.v1.DataProvider.Channel.Channel;
import sense.support.v1.DataProvider.Channel.ChannelCollections;
import sense.support.v1.DataProvider.Channel.ChannelManageData;
import sense.support.v1.DataProvider.Channel.ChannelManageDataOperateType;
import sense.support.v1.DataProvider.DocumentNews.DocumentNews;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsCollections;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsManageData;
import sense.support.v1.DataProvider.DocumentNews.DocumentNewsManageDataOperateType;
import sense.support.v1.DataProvider.Mod.ModCollections;
import sense.support.v1.DataProvider.Mod.ModData;
import sense.support.v1.DataProvider.Mod.ModDataOperateType;
import sense.support.v1.DataProvider.Mod.ModItem;
import sense.support.v1.DataProvider.Site.Site;
import sense.support.v1.DataProvider.Site.SiteCollections;
import sense.support.v1.DataProvider.Site.SiteManageData;
import sense.support.v1.DataProvider.Site.SiteManageDataOperateType;
import sense.support.v1.Tools.HttpClientStatus;

public class ContentDataTest extends CmsTestBase {

    private static final int FINISH = HttpClientStatus.FINISH_GET.ordinal();

    private SiteCollections sites(Site site) {
        Capture capture = new Capture();
        SiteManageData data = new SiteManageData(capture);
        data.setSite(site);
        data.GetDataFromHttp(SiteManageDataOperateType.GetSiteListByManageUserId);
        Message msg = capture.await(1).get(0);
        return msg.what == FINISH ? (SiteCollections) msg.obj : null;
    }

    @Test
    public void sitesAreThoseTheManagerManages() {
        loginAndStore("editor");
        SiteCollections sites = sites(site(1));
        assertEquals(2, sites.size());
        assertEquals("示例新闻", sites.get(0).getSiteName());
        assertEquals(2, sites.get(1).getSiteId());
        loginAndStore("writer");
        assertEquals(1, sites(site(1)).size());

        Site down = site(1);
        down.setSiteUrl("http://127.0.0.1:1");
        assertEquals(null, sites(down));
    }

    @Test
    public void modulesOfATabComeWithStartThenFinish() {
        Capture capture = new Capture();
        ModData data = new ModData(capture);
        data.setSite(site(1));
        data.setTab_index(1);
        data.GetDataFromHttp(ModDataOperateType.NULL, false);
        List<Message> messages = capture.await(2);
        assertEquals(HttpClientStatus.START_GET.ordinal(), messages.get(0).what);
        assertEquals(FINISH, messages.get(1).what);
        ModCollections mods = (ModCollections) messages.get(0).obj;
        assertEquals(1, mods.size());
        assertEquals("协同办公", mods.get(0).getManageClientModClassName());
        ModItem task = mods.get(0).getItems().get(0);
        assertEquals(1, task.getIsH5());
        assertTrue(task.getRemoteUrl().contains("mod=manage_task_project"));
        assertEquals(3, mods.get(0).getItems().size());
    }

    @Test
    public void channelsOfASiteWithTheirParents() {
        Capture capture = new Capture();
        ChannelManageData data = new ChannelManageData(capture);
        data.setSite(site(1));
        data.GetDataFromHttp(ChannelManageDataOperateType.GetListBySiteId);
        Message msg = capture.await(1).get(0);
        assertEquals(FINISH, msg.what);
        ChannelCollections channels = (ChannelCollections) msg.obj;
        assertEquals(5, channels.size());
        for (Channel channel : channels) {
            assertEquals(channel.getChannelId() < 10 ? 0 : channel.getChannelId() / 10, channel.getParentId());
        }
    }

    private DocumentNewsCollections documents(DocumentNewsManageDataOperateType type, int channelId, String channelIds,
                                              int page, int size, String key, int state) {
        Channel channel = new Channel();
        channel.setChannelId(channelId);
        channel.setChannelIds(channelIds);
        Capture capture = new Capture();
        DocumentNewsManageData data = new DocumentNewsManageData(capture);
        data.setSite(site(1));
        data.setChannel(channel);
        data.setPageIndex(page);
        data.setPageSize(size);
        data.setSearchType(-1);
        data.setSearchKey(key);
        data.setSearchState(state);
        data.setShowInClientIndex(type == DocumentNewsManageDataOperateType.GetListBySite ? 1 : -1);
        data.GetDataFromHttp(type, false);
        Message msg = capture.await(1).get(0);
        assertEquals(FINISH, msg.what);
        return (DocumentNewsCollections) msg.obj;
    }

    @Test
    public void managersDocumentsArePagedSearchedAndFiltered() {
        loginAndStore("editor");
        DocumentNewsManageDataOperateType mine = DocumentNewsManageDataOperateType.GetListOfManageUser;
        DocumentNewsCollections all = documents(mine, -1, null, 1, 100, "", -1);
        assertEquals(36, all.size());
        for (DocumentNews document : all) {
            assertEquals("editor", document.getManageUserName());
            assertEquals(1, document.getSiteId());
        }
        assertNotNull(all.get(0).getRemark());
        assertTrue(all.get(0).getShowFullDate().after(all.get(1).getShowFullDate()));

        assertEquals(30, documents(mine, -1, null, 1, 30, "", -1).size());
        DocumentNewsCollections page2 = documents(mine, -1, null, 2, 30, "", -1);
        assertEquals(6, page2.size());
        assertEquals(all.get(30).getDocumentNewsId(), page2.get(0).getDocumentNewsId());

        DocumentNewsCollections found = documents(mine, -1, null, 1, 30, "暴雨", -1);
        assertEquals(6, found.size());
        for (DocumentNews document : found) {
            assertTrue(document.getDocumentNewsTitle().contains("暴雨"));
        }
        DocumentNewsCollections published = documents(mine, -1, null, 1, 30, "", 30);
        assertEquals(4, published.size());
        for (DocumentNews document : published) {
            assertEquals(30, document.getState());
        }
        for (DocumentNews document : documents(mine, 1, null, 1, 30, "", -1)) {
            assertTrue(document.getChannelName().endsWith("新闻"));
        }
        assertEquals(9, documents(mine, 11, null, 1, 30, "", -1).size());
    }

    @Test
    public void documentsByChannelsAndBySite() {
        for (DocumentNews document : documents(DocumentNewsManageDataOperateType.GetListByChannels, 0, "11,21", 1, 30, "", -1)) {
            assertTrue(document.getChannelId() == 11 || document.getChannelId() == 21);
        }
        DocumentNewsCollections site = documents(DocumentNewsManageDataOperateType.GetListBySite, 0, null, 1, 30, "", -1);
        assertEquals(4, site.size());
        for (DocumentNews document : site) {
            assertEquals(30, document.getState());
        }
    }

    @Test
    public void getOneDocumentOrError() {
        for (int id : new int[]{3, 999}) {
            Capture capture = new Capture();
            DocumentNewsManageData data = new DocumentNewsManageData(capture);
            data.setSite(site(1));
            data.setDocumentNewsId(id);
            data.GetDataFromHttp(DocumentNewsManageDataOperateType.GetOne);
            Message msg = capture.await(1).get(0);
            if (id == 999) {
                assertEquals(HttpClientStatus.ERROR_GET.ordinal(), msg.what);
                return;
            }
            DocumentNews document = (DocumentNews) msg.obj;
            assertEquals(3, document.getDocumentNewsId());
            assertEquals("专题报道", document.getChannelName());
            assertEquals("/upload/document/3.jpg", document.getTitlePic1UploadFileMobilePath());
            assertEquals(document.getShowHour(), document.getShowFullDate().getHours());
        }
    }
}
