// Content API of the CMS stand-in: the module sections of the app's tabs, the channels of a site, and news documents
// (the manager's own, by channels, by site: filtered, newest first, paged), each document filled out to every key the
// app reads; it also serves a small picture for every /upload/ path the data file names.
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class ContentApi {

    private static final String DOCUMENT_INT_KEYS = "DocumentNewsId SiteId ChannelId State ShowHour ShowMinute ShowSecond"
            + " ShowMutiPicInClientList ClientIconType UseClientRead TitlePic1UploadFileId TitlePic2UploadFileId"
            + " TitlePic3UploadFileId VirtualHit Hit OpenComment CommentCount AgreeCount SpeechVoiceMaleUploadFileId"
            + " SpeechVoiceFemaleUploadFileId";
    private static final String DOCUMENT_TEXT_KEYS = "ChannelName DocumentNewsCiteTitle DocumentNewsTitle DocumentNewsSubTitle"
            + " DocumentNewsShortTitle DocumentNewsIntro DocumentNewsContent PublishDate SourceName ManageUserName Author"
            + " ShowDate ShowFullDate DirectUrl VideoUrl AudioUrl TitlePic1UploadFilePath TitlePic1UploadFileMobilePath"
            + " TitlePic1UploadFileCutPath1 TitlePic2UploadFilePath TitlePic2UploadFileMobilePath TitlePic2UploadFileCutPath1"
            + " TitlePic3UploadFilePath TitlePic3UploadFileMobilePath TitlePic3UploadFileCutPath1"
            + " SpeechVoiceMaleUploadFilePath SpeechVoiceFemaleUploadFilePath Remark";

    static void register(CmsServer cms) throws java.io.IOException {
        pictures(cms, cms.data);
        cms.register("manage_client_mod", "list", r -> {
            JsonArray mods = new JsonArray();
            for (JsonElement element : cms.data.getAsJsonArray("mods")) {
                if (element.getAsJsonObject().get("TabIndex").getAsInt() == r.getInt("tab_index", 0)) {
                    mods.add(element);
                }
            }
            return mods;
        });
        cms.register("channel", "list_of_site", r -> {
            JsonArray channels = new JsonArray();
            for (JsonElement element : cms.data.getAsJsonArray("channels")) {
                if (element.getAsJsonObject().get("SiteId").getAsInt() == r.getInt("site_id", 0)) {
                    channels.add(element);
                }
            }
            return channels;
        });
        cms.register("document_news", "list_of_manage_user", r -> {
            JsonObject user = ManageApi.manager(cms, r);
            int channelId = r.getInt("channel_id", -1);
            int state = r.getInt("search_state", -1);
            String key = r.get("search_key") == null ? "" : r.get("search_key");
            return documents(cms, r, d -> user != null && d.get("ManageUserId").equals(user.get("ManageUserId"))
                    && (channelId <= 0 || d.get("ChannelId").getAsInt() == channelId || parentOf(cms, d) == channelId)
                    && (state == -1 || d.get("State").getAsInt() == state)
                    && d.get("DocumentNewsTitle").getAsString().contains(key));
        });
        cms.register("document_news", "list_of_channels", r -> {
            List<String> channelIds = Arrays.asList(String.valueOf(r.get("channel_ids")).split(","));
            return documents(cms, r, d -> channelIds.contains(d.get("ChannelId").getAsString()));
        });
        cms.register("document_news", "list_of_site", r -> {
            boolean clientIndex = r.getInt("show_in_client_index", -1) == 1;
            return documents(cms, r, d -> !clientIndex || d.has("ShowInClientIndex") && d.get("ShowInClientIndex").getAsInt() == 1);
        });
        cms.register("document_news", "get_one", r -> {
            JsonObject document = ManageApi.find(cms.data.getAsJsonArray("document_news"), "DocumentNewsId", r.get("document_news_id"));
            return document == null ? JsonNull.INSTANCE : full(cms, document);
        });
    }

    /** The site's documents that pass the filter, newest first, page p (from 1) of size ps. */
    private static JsonArray documents(CmsServer cms, CmsServer.Request r, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : cms.data.getAsJsonArray("document_news")) {
            JsonObject document = element.getAsJsonObject();
            if (document.get("SiteId").getAsInt() == r.getInt("site_id", 0) && filter.test(document)) {
                found.add(document);
            }
        }
        found.sort((a, b) -> b.get("ShowFullDate").getAsString().compareTo(a.get("ShowFullDate").getAsString()));
        int size = Math.max(1, r.getInt("ps", 30));
        int from = (Math.max(1, r.getInt("p", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.add(full(cms, found.get(i)));
        }
        return page;
    }

    /** Every key the app reads: the stored ones, names from the channel and manager, the date's parts, else "" or 0. */
    private static JsonObject full(CmsServer cms, JsonObject document) {
        JsonObject full = new JsonObject();
        for (String key : DOCUMENT_INT_KEYS.split(" ")) {
            full.addProperty(key, 0);
        }
        for (String key : DOCUMENT_TEXT_KEYS.split(" ")) {
            full.addProperty(key, "");
        }
        JsonObject channel = ManageApi.find(cms.data.getAsJsonArray("channels"), "ChannelId", document.get("ChannelId").getAsString());
        JsonObject user = ManageApi.find(cms.data.getAsJsonArray("manage_users"), "ManageUserId", document.get("ManageUserId").getAsString());
        full.add("ChannelName", channel.get("ChannelName"));
        full.add("ManageUserName", user.get("ManageUserName"));
        String date = document.get("ShowFullDate").getAsString();
        full.addProperty("PublishDate", date);
        full.addProperty("ShowDate", date);
        full.addProperty("ShowHour", Integer.parseInt(date.substring(11, 13)));
        full.addProperty("ShowMinute", Integer.parseInt(date.substring(14, 16)));
        full.addProperty("ShowSecond", Integer.parseInt(date.substring(17, 19)));
        for (String key : document.keySet()) {
            full.add(key, document.get(key));
        }
        return full;
    }

    private static int parentOf(CmsServer cms, JsonObject document) {
        return ManageApi.find(cms.data.getAsJsonArray("channels"), "ChannelId", document.get("ChannelId").getAsString()).get("ParentId").getAsInt();
    }

    /** A plain coloured square (PNG) for each /upload/ picture path in the data that has no file yet. */
    private static void pictures(CmsServer cms, JsonElement element) throws java.io.IOException {
        if (element.isJsonObject()) {
            for (String key : element.getAsJsonObject().keySet()) {
                pictures(cms, element.getAsJsonObject().get(key));
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                pictures(cms, item);
            }
        } else if (element.isJsonPrimitive() && element.getAsString().matches("/upload/.*\\.(png|jpg)")
                && !cms.files.containsKey(element.getAsString())) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(element.getAsString().hashCode() & 0xffffff));
            graphics.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            cms.files.put(element.getAsString(), png.toByteArray());
        }
    }
}
