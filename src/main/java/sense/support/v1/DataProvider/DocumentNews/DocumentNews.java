/*
 * Holds one news document as received from the server: ids, titles, body, dates, media paths,
 * three title-picture slots and counters, each in its own field with a getter and setter.
 * ParseJson fills the fields from a JSON object using keys identical to the field names. It reads
 * integers with getInt, most texts through StringUtils.filterNull, and dates by parsing filtered
 * text with DateTimeHelper.ParseStringToDate. Parsing stops at the first missing or mistyped key,
 * and every field after it keeps its prior value. No method in the class combines or checks
 * fields.
 */
package sense.support.v1.DataProvider.DocumentNews;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sense.support.v1.Tools.DateTimeHelper;
import sense.support.v1.Tools.StringUtils;

/**
 * A mutable holder with only Java's defaults: int fields start at 0, and String and Date fields
 * start at null until set.
 */
public class DocumentNews {

	// 文档新闻ID
	private int DocumentNewsId;

	public int getDocumentNewsId() {
		return this.DocumentNewsId;
	}

	public void setDocumentNewsId(int value) {
		this.DocumentNewsId = value;
	}

	// 站点编号
	private int SiteId;

	public int getSiteId() {
		return this.SiteId;
	}

	public void setSiteId(int value) {
		this.SiteId = value;
	}

	// 频道号
	private int ChannelId;

	public int getChannelId() {
		return this.ChannelId;
	}

	public void setChannelId(int value) {
		this.ChannelId = value;
	}

	// 频道名称
	private String ChannelName;

	/**
	 * ParseJson stores this straight from getString, without the filterNull step that most other
	 * texts get.
	 */
	public String getChannelName() {
		return this.ChannelName;
	}

	public void setChannelName(String value) {
		this.ChannelName = value;
	}

	// 文档新闻引用标题
	private String DocumentNewsCiteTitle;

	public String getDocumentNewsCiteTitle() {
		return this.DocumentNewsCiteTitle;
	}

	public void setDocumentNewsCiteTitle(String value) {
		this.DocumentNewsCiteTitle = value;
	}

	// 文档新闻标题
	private String DocumentNewsTitle;

	public String getDocumentNewsTitle() {
		return this.DocumentNewsTitle;
	}

	public void setDocumentNewsTitle(String value) {
		this.DocumentNewsTitle = value;
	}

	// 文档新闻副标题
	private String DocumentNewsSubTitle;

	public String getDocumentNewsSubTitle() {
		return this.DocumentNewsSubTitle;
	}

	public void setDocumentNewsSubTitle(String value) {
		this.DocumentNewsSubTitle = value;
	}

	// 文档新闻短标题
	private String DocumentNewsShortTitle;

	public String getDocumentNewsShortTitle() {
		return this.DocumentNewsShortTitle;
	}

	public void setDocumentNewsShortTitle(String value) {
		this.DocumentNewsShortTitle = value;
	}

	// 文档新闻简介
	private String DocumentNewsIntro;

	public String getDocumentNewsIntro() {
		return this.DocumentNewsIntro;
	}

	public void setDocumentNewsIntro(String value) {
		this.DocumentNewsIntro = value;
	}

	// 文档新闻内容
	private String DocumentNewsContent;

	public String getDocumentNewsContent() {
		return this.DocumentNewsContent;
	}

	public void setDocumentNewsContent(String value) {
		this.DocumentNewsContent = value;
	}

	// 发布日期
	private Date PublishDate;

	/**
	 * Holds the Date that ParseStringToDate made from the filtered PublishDate text; ShowDate and
	 * ShowFullDate are parsed from their own keys and not derived from it.
	 */
	public Date getPublishDate() {
		return this.PublishDate;
	}

	public void setPublishDate(Date value) {
		this.PublishDate = value;
	}

	// 来源名称
	private String SourceName;

	public String getSourceName() {
		return this.SourceName;
	}

	public void setSourceName(String value) {
		this.SourceName = value;
	}

	// 管理用户名
	private String ManageUserName;

	public String getManageUserName() {
		return this.ManageUserName;
	}

	public void setManageUserName(String value) {
		this.ManageUserName = value;
	}

	// 作者
	private String Author;

	public String getAuthor() {
		return this.Author;
	}

	public void setAuthor(String value) {
		this.Author = value;
	}

	// 状态
	private int State;

	/**
	 * Kept as the raw integer from key State; no states are defined or checked here.
	 */
	public int getState() {
		return this.State;
	}

	public void setState(int value) {
		this.State = value;
	}

	// 显示全日期
	private Date ShowFullDate;

	public Date getShowFullDate() {
		return this.ShowFullDate;
	}

	public void setShowFullDate(Date value) {
		this.ShowFullDate = value;
	}

	// 显示日期
	private Date ShowDate;

	public Date getShowDate() {
		return this.ShowDate;
	}

	public void setShowDate(Date value) {
		this.ShowDate = value;
	}

	// 显示小时
	private int ShowHour;

	/**
	 * ShowHour, ShowMinute and ShowSecond are separate integers read from their own keys, not
	 * taken from ShowDate or ShowFullDate, so nothing here keeps them in step.
	 */
	public int getShowHour() {
		return this.ShowHour;
	}

	public void setShowHour(int value) {
		this.ShowHour = value;
	}

	// 显示分钟
	private int ShowMinute;

	public int getShowMinute() {
		return this.ShowMinute;
	}

	public void setShowMinute(int value) {
		this.ShowMinute = value;
	}

	// 显示秒
	private int ShowSecond;

	public int getShowSecond() {
		return this.ShowSecond;
	}

	public void setShowSecond(int value) {
		this.ShowSecond = value;
	}

	// 直接链接地址
	private String DirectUrl;

	/**
	 * Stored as getString returns it, without filterNull, like VideoUrl and AudioUrl.
	 */
	public String getDirectUrl() {
		return this.DirectUrl;
	}

	public void setDirectUrl(String value) {
		this.DirectUrl = value;
	}

	// 列表中显示多图
	private int ShowMutiPicInClientList;

	public int getShowMutiPicInClientList() {
		return this.ShowMutiPicInClientList;
	}

	public void setShowMutiPicInClientList(int value) {
		this.ShowMutiPicInClientList = value;
	}

	// 应用列表的图标类型
	private int ClientIconType;

	public int getClientIconType() {
		return this.ClientIconType;
	}

	public void setClientIconType(int value) {
		this.ClientIconType = value;
	}

	// 视频路径
	private String VideoUrl;

	public String getVideoUrl() {
		return this.VideoUrl;
	}

	public void setVideoUrl(String value) {
		this.VideoUrl = value;
	}

	// 音频路径
	private String AudioUrl;

	public String getAudioUrl() {
		return this.AudioUrl;
	}

	public void setAudioUrl(String value) {
		this.AudioUrl = value;
	}

	// 视频封面上传文件编号
	private int VideoCoverUploadFileId;

	public int getVideoCoverUploadFileId() {
		return this.VideoCoverUploadFileId;
	}

	public void setVideoCoverUploadFileId(int value) {
		this.VideoCoverUploadFileId = value;
	}

	// 使用客户端阅读
	private int UseClientRead;

	public int getUseClientRead() {
		return this.UseClientRead;
	}

	public void setUseClientRead(int value) {
		this.UseClientRead = value;
	}

	// 标题图片1上传文件编号
	private int TitlePic1UploadFileId;

	/**
	 * Slots 1 to 3 each pair an int file id with three path strings, all read from keys that
	 * differ only by the digit. A further slot would need four fields and four matching ParseJson
	 * calls.
	 */
	public int getTitlePic1UploadFileId() {
		return this.TitlePic1UploadFileId;
	}

	public void setTitlePic1UploadFileId(int value) {
		this.TitlePic1UploadFileId = value;
	}

	// 标题图片1上传文件路径
	private String TitlePic1UploadFilePath;

	public String getTitlePic1UploadFilePath() {
		return this.TitlePic1UploadFilePath;
	}

	public void setTitlePic1UploadFilePath(String value) {
		this.TitlePic1UploadFilePath = value;
	}

	// 标题图片1上传文件移动端路径
	private String TitlePic1UploadFileMobilePath;

	public String getTitlePic1UploadFileMobilePath() {
		return this.TitlePic1UploadFileMobilePath;
	}

	public void setTitlePic1UploadFileMobilePath(String value) {
		this.TitlePic1UploadFileMobilePath = value;
	}

	// 标题图片1上传文件截取路径1
	private String TitlePic1UploadFileCutPath1;

	public String getTitlePic1UploadFileCutPath1() {
		return this.TitlePic1UploadFileCutPath1;
	}

	public void setTitlePic1UploadFileCutPath1(String value) {
		this.TitlePic1UploadFileCutPath1 = value;
	}

	// 标题图片2上传文件编号
	private int TitlePic2UploadFileId;

	public int getTitlePic2UploadFileId() {
		return this.TitlePic2UploadFileId;
	}

	public void setTitlePic2UploadFileId(int value) {
		this.TitlePic2UploadFileId = value;
	}

	// 标题图片2上传文件路径
	private String TitlePic2UploadFilePath;

	public String getTitlePic2UploadFilePath() {
		return this.TitlePic2UploadFilePath;
	}

	public void setTitlePic2UploadFilePath(String value) {
		this.TitlePic2UploadFilePath = value;
	}

	// 标题图片2上传文件移动端路径
	private String TitlePic2UploadFileMobilePath;

	public String getTitlePic2UploadFileMobilePath() {
		return this.TitlePic2UploadFileMobilePath;
	}

	public void setTitlePic2UploadFileMobilePath(String value) {
		this.TitlePic2UploadFileMobilePath = value;
	}

	// 标题图片2上传文件截取路径1
	private String TitlePic2UploadFileCutPath1;

	public String getTitlePic2UploadFileCutPath1() {
		return this.TitlePic2UploadFileCutPath1;
	}

	public void setTitlePic2UploadFileCutPath1(String value) {
		this.TitlePic2UploadFileCutPath1 = value;
	}

	// 标题图片3上传文件编号
	private int TitlePic3UploadFileId;

	public int getTitlePic3UploadFileId() {
		return this.TitlePic3UploadFileId;
	}

	public void setTitlePic3UploadFileId(int value) {
		this.TitlePic3UploadFileId = value;
	}

	// 标题图片3上传文件路径
	private String TitlePic3UploadFilePath;

	public String getTitlePic3UploadFilePath() {
		return this.TitlePic3UploadFilePath;
	}

	public void setTitlePic3UploadFilePath(String value) {
		this.TitlePic3UploadFilePath = value;
	}

	// 标题图片3上传文件移动端路径
	private String TitlePic3UploadFileMobilePath;

	public String getTitlePic3UploadFileMobilePath() {
		return this.TitlePic3UploadFileMobilePath;
	}

	public void setTitlePic3UploadFileMobilePath(String value) {
		this.TitlePic3UploadFileMobilePath = value;
	}

	// 标题图片3上传文件截取路径1
	private String TitlePic3UploadFileCutPath1;

	public String getTitlePic3UploadFileCutPath1() {
		return this.TitlePic3UploadFileCutPath1;
	}

	public void setTitlePic3UploadFileCutPath1(String value) {
		this.TitlePic3UploadFileCutPath1 = value;
	}

	// 虚拟点击数
	private int VirtualHit;

	/**
	 * VirtualHit and Hit are kept apart; this class never adds them or picks one over the other.
	 */
	public int getVirtualHit() {
		return this.VirtualHit;
	}

	public void setVirtualHit(int value) {
		this.VirtualHit = value;
	}

	// 点击数
	private int Hit;

	public int getHit() {
		return this.Hit;
	}

	public void setHit(int value) {
		this.Hit = value;
	}

	// 开启评论
	private int OpenComment;

	/**
	 * An integer flag from key OpenComment; nothing here ties it to CommentCount.
	 */
	public int getOpenComment() {
		return this.OpenComment;
	}

	public void setOpenComment(int value) {
		this.OpenComment = value;
	}

	// 评论数
	private int CommentCount;

	public int getCommentCount() {
		return this.CommentCount;
	}

	public void setCommentCount(int value) {
		this.CommentCount = value;
	}

	// 赞数
	private int AgreeCount;

	public int getAgreeCount() {
		return this.AgreeCount;
	}

	public void setAgreeCount(int value) {
		this.AgreeCount = value;
	}

	// 男性语音上传文件编号
	private int SpeechVoiceMaleUploadFileId;

	/**
	 * The male and female voices each pair an int file id with a filtered path string, and
	 * ParseJson reads each voice's id before its path.
	 */
	public int getSpeechVoiceMaleUploadFileId() {
		return this.SpeechVoiceMaleUploadFileId;
	}

	public void setSpeechVoiceMaleUploadFileId(int value) {
		this.SpeechVoiceMaleUploadFileId = value;
	}

	// 男性语音上传文件路径
	private String SpeechVoiceMaleUploadFilePath;

	public String getSpeechVoiceMaleUploadFilePath() {
		return this.SpeechVoiceMaleUploadFilePath;
	}

	public void setSpeechVoiceMaleUploadFilePath(String value) {
		this.SpeechVoiceMaleUploadFilePath = value;
	}

	// 女性语音上传文件编号
	private int SpeechVoiceFemaleUploadFileId;

	public int getSpeechVoiceFemaleUploadFileId() {
		return this.SpeechVoiceFemaleUploadFileId;
	}

	public void setSpeechVoiceFemaleUploadFileId(int value) {
		this.SpeechVoiceFemaleUploadFileId = value;
	}

	// 女性语音上传文件路径
	private String SpeechVoiceFemaleUploadFilePath;

	public String getSpeechVoiceFemaleUploadFilePath() {
		return this.SpeechVoiceFemaleUploadFilePath;
	}

	public void setSpeechVoiceFemaleUploadFilePath(String value) {
		this.SpeechVoiceFemaleUploadFilePath = value;
	}

	// 备注
	private String Remark;

	public String getRemark() {
		return this.Remark;
	}

	public void setRemark(String value) {
		this.Remark = value;
	}

	/**
	 * Copies keys into fields in the order written, and every key must be present. getInt and
	 * getString throw JSONException on a missing key, and getInt also throws on a non-numeric
	 * value. Either failure skips all later keys.
	 */
	public void ParseJson(JSONObject jsonObject) {

		try {

			// getInt accepts numbers sent as strings and cuts fractions, so "42", 42 and 42.6 all
			// set DocumentNewsId to 42.
			setDocumentNewsId(jsonObject.getInt("DocumentNewsId"));
			setSiteId(jsonObject.getInt("SiteId"));
			setChannelId(jsonObject.getInt("ChannelId"));
			// ChannelName keeps the raw getString result, while the cite title and the other
			// titles below pass through filterNull.
			setChannelName(jsonObject.getString("ChannelName"));
			setDocumentNewsCiteTitle(StringUtils.filterNull(jsonObject.getString("DocumentNewsCiteTitle")));

			setDocumentNewsTitle(StringUtils.filterNull(jsonObject.getString("DocumentNewsTitle")));

			setDocumentNewsSubTitle(StringUtils.filterNull(jsonObject.getString("DocumentNewsSubTitle")));

			setDocumentNewsShortTitle(StringUtils.filterNull(jsonObject.getString("DocumentNewsShortTitle")));

			setDocumentNewsIntro(StringUtils.filterNull(jsonObject.getString("DocumentNewsIntro")));

			// The body is kept as one filtered string; nothing here splits or formats it.
			setDocumentNewsContent(StringUtils.filterNull(jsonObject.getString("DocumentNewsContent")));

			// The text is filtered before parsing, so ParseStringToDate sees filterNull's output
			// rather than the raw value.
			setPublishDate(DateTimeHelper.ParseStringToDate(StringUtils.filterNull(jsonObject.getString("PublishDate"))));
			setSourceName(StringUtils.filterNull(jsonObject.getString("SourceName")));

			setManageUserName(StringUtils.filterNull(jsonObject.getString("ManageUserName")));

			setAuthor(StringUtils.filterNull(jsonObject.getString("Author")));

			setState(jsonObject.getInt("State"));
			setShowDate(DateTimeHelper.ParseStringToDate(StringUtils.filterNull(jsonObject.getString("ShowDate"))));
			setShowFullDate(DateTimeHelper.ParseStringToDate(StringUtils.filterNull(jsonObject.getString("ShowFullDate"))));
			// The time parts are stored as sent, so ShowHour 9 is kept even if ShowFullDate
			// carries another hour.
			setShowHour(jsonObject.getInt("ShowHour"));
			setShowMinute(jsonObject.getInt("ShowMinute"));
			setShowSecond(jsonObject.getInt("ShowSecond"));
			// DirectUrl, VideoUrl and AudioUrl are stored as getString returns them, without
			// filterNull.
			setDirectUrl(jsonObject.getString("DirectUrl"));

			setShowMutiPicInClientList(jsonObject.getInt("ShowMutiPicInClientList"));
			setClientIconType(jsonObject.getInt("ClientIconType"));
			setVideoUrl(jsonObject.getString("VideoUrl"));
			setAudioUrl(jsonObject.getString("AudioUrl"));

			setUseClientRead(jsonObject.getInt("UseClientRead"));

			// Each title picture is read as id, path, mobile path, then cut path 1, for slots 1, 2
			// and 3 in turn. If TitlePic2UploadFileId is missing, slot 1 is filled while slots 2
			// and 3 keep their prior values.
			setTitlePic1UploadFileId(jsonObject.getInt("TitlePic1UploadFileId"));

			setTitlePic1UploadFilePath(StringUtils.filterNull(jsonObject.getString("TitlePic1UploadFilePath")));

			setTitlePic1UploadFileMobilePath(StringUtils.filterNull(jsonObject.getString("TitlePic1UploadFileMobilePath")));

			setTitlePic1UploadFileCutPath1(StringUtils.filterNull(jsonObject.getString("TitlePic1UploadFileCutPath1")));

			setTitlePic2UploadFileId(jsonObject.getInt("TitlePic2UploadFileId"));

			setTitlePic2UploadFilePath(StringUtils.filterNull(jsonObject.getString("TitlePic2UploadFilePath")));

			setTitlePic2UploadFileMobilePath(StringUtils.filterNull(jsonObject.getString("TitlePic2UploadFileMobilePath")));

			setTitlePic2UploadFileCutPath1(StringUtils.filterNull(jsonObject.getString("TitlePic2UploadFileCutPath1")));

			setTitlePic3UploadFileId(jsonObject.getInt("TitlePic3UploadFileId"));

			setTitlePic3UploadFilePath(StringUtils.filterNull(jsonObject.getString("TitlePic3UploadFilePath")));

			setTitlePic3UploadFileMobilePath(StringUtils.filterNull(jsonObject.getString("TitlePic3UploadFileMobilePath")));

			setTitlePic3UploadFileCutPath1(StringUtils.filterNull(jsonObject.getString("TitlePic3UploadFileCutPath1")));

			// Counters are read as plain ints with no range check, so a negative count from the
			// server is kept as is.
			setVirtualHit(jsonObject.getInt("VirtualHit"));
			setHit(jsonObject.getInt("Hit"));
			setOpenComment(jsonObject.getInt("OpenComment"));
			setCommentCount(jsonObject.getInt("CommentCount"));
			setAgreeCount(jsonObject.getInt("AgreeCount"));
			// The male voice pair is read before the female pair, so a failure on the male id
			// leaves both pairs unchanged.
			setSpeechVoiceMaleUploadFileId(jsonObject.getInt("SpeechVoiceMaleUploadFileId"));

			setSpeechVoiceMaleUploadFilePath(StringUtils.filterNull(jsonObject.getString("SpeechVoiceMaleUploadFilePath")));

			setSpeechVoiceFemaleUploadFileId(jsonObject.getInt("SpeechVoiceFemaleUploadFileId"));

			setSpeechVoiceFemaleUploadFilePath(StringUtils.filterNull(jsonObject.getString("SpeechVoiceFemaleUploadFilePath")));

			// Remark is the last key, so it is set only when every earlier key parsed.
			setRemark(StringUtils.filterNull(jsonObject.getString("Remark")));

		} catch (JSONException e) {
			// The exception is printed and not rethrown, so ParseJson returns normally after a
			// partial fill. For example, if "Hit" is missing, VirtualHit and everything before it
			// are set, while Hit, OpenComment, CommentCount, AgreeCount, the voice fields and
			// Remark keep their previous values.
			e.printStackTrace();
		}
	}

}
