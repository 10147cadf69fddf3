/*
 * Holds a status code and a message as text, plus a list of groups; each group carries its own
 * text fields and a list of video items. Data sits in a two-level tree: GetvideoGroup owns the
 * group list, and each GetvideoGroupData owns its item list. The toString methods chain down that
 * tree, so printing the top object also prints every group and item it holds. All three types are
 * Serializable with plain getters and setters, and none of them checks or converts the values they
 * store.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: GetvideoGroup
 */
public class GetvideoGroup implements Serializable {
	/**
	 * Fixed at 1L, so serialized streams still match after fields are added or removed; Java then
	 * fills new fields with defaults and skips unknown ones instead of rejecting the stream.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The code is kept as text, so any check against it must compare strings; nothing here parses
	 * it.
	 */
	private String code;

	private String msg;

	/**
	 * Null until setData is called; getData then returns null and toString prints data=null.
	 */
	private List<GetvideoGroupData> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns the stored list itself, so callers that add or remove entries change this object's
	 * contents.
	 */
	public List<GetvideoGroupData> getData() {
		return data;
	}

	public void setData(List<GetvideoGroupData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Concatenating data calls List.toString, which calls each GetvideoGroupData.toString, so
		// the whole nested tree ends up in this text; any null field shows as the word null.
		return "GetvideoGroup [code=" + code + ", msg=" + msg + ", data="
				+ data + "]";
	}

	/**
	 * Declared without static, so each instance is tied to an enclosing GetvideoGroup: it can only
	 * be created as outer.new GetvideoGroupData(), and serializing it also writes that enclosing
	 * object.
	 */
	public class GetvideoGroupData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String addaname;

		/**
		 * Times such as addtime and updatetime are raw strings; no format is enforced or parsed
		 * here.
		 */
		private String addtime;

		private String cid;

		private String cname;

		private String description;

		/**
		 * Kept as text, so a count arriving here is never checked to be numeric.
		 */
		private String hits;

		private String image;

		private String isattention;

		private String mavinachievement;

		private String mavindescription;

		private String mavinimage;

		private String mavinttatle;

		private String title;

		private String updateaname;

		private String updatetime;

		private String vgid;

		/**
		 * Each group's item list; its entries use the static nested item type, which needs no
		 * enclosing instance.
		 */
		private List<GetvideoGroupDataitem> videos;

		public String getAddaname() {
			return addaname;
		}

		public void setAddaname(String addaname) {
			this.addaname = addaname;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getHits() {
			return hits;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getIsattention() {
			return isattention;
		}

		public void setIsattention(String isattention) {
			this.isattention = isattention;
		}

		public String getMavinachievement() {
			return mavinachievement;
		}

		public void setMavinachievement(String mavinachievement) {
			this.mavinachievement = mavinachievement;
		}

		public String getMavindescription() {
			return mavindescription;
		}

		public void setMavindescription(String mavindescription) {
			this.mavindescription = mavindescription;
		}

		public String getMavinimage() {
			return mavinimage;
		}

		public void setMavinimage(String mavinimage) {
			this.mavinimage = mavinimage;
		}

		public String getMavinttatle() {
			return mavinttatle;
		}

		public void setMavinttatle(String mavinttatle) {
			this.mavinttatle = mavinttatle;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUpdateaname() {
			return updateaname;
		}

		public void setUpdateaname(String updateaname) {
			this.updateaname = updateaname;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getVgid() {
			return vgid;
		}

		public void setVgid(String vgid) {
			this.vgid = vgid;
		}

		/**
		 * Returns the live list, so changes made to its items, such as setting clickFlag, are seen
		 * by anyone holding this group.
		 */
		public List<GetvideoGroupDataitem> getVideos() {
			return videos;
		}

		public void setVideos(List<GetvideoGroupDataitem> videos) {
			this.videos = videos;
		}

		@Override
		public String toString() {
			// Ends with videos, so each item's own toString text is appended inside this one.
			return "GetvideoGroupData [addaname=" + addaname + ", addtime="
					+ addtime + ", cid=" + cid + ", cname=" + cname
					+ ", description=" + description + ", hits=" + hits
					+ ", image=" + image + ", isattention=" + isattention
					+ ", mavinachievement=" + mavinachievement
					+ ", mavindescription=" + mavindescription
					+ ", mavinimage=" + mavinimage + ", mavinttatle="
					+ mavinttatle + ", title=" + title + ", updateaname="
					+ updateaname + ", updatetime=" + updatetime + ", vgid="
					+ vgid + ", videos=" + videos + "]";
		}

	}

	/**
	 * Declared static, unlike GetvideoGroupData, so items can be built on their own with new
	 * GetvideoGroupDataitem().
	 */
	public static class GetvideoGroupDataitem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String addaname;

		private String addtime;

		private String deductiongold;

		private String isassociator;

		private String isshow;

		private String listorder;

		private String updateaname;

		private String updatetime;

		private String vid;

		private String videotime;

		private String videotitle;

		private String videourl;

		/**
		 * Starts at 0 for every new item and changes only through setClickFlag.
		 */
		private int clickFlag = 0;
		
		/**
		 * Defaults to 0 when never set, so an item at 0 cannot be told apart from one whose value
		 * was never assigned.
		 */
		private int poistion;
		
		public int getClickFlag() {
			return clickFlag;
		}

		public void setClickFlag(int clickFlag) {
			this.clickFlag = clickFlag;
		}

		public int getPoistion() {
			return poistion;
		}

		public void setPoistion(int poistion) {
			this.poistion = poistion;
		}

		public String getIsshow() {
			return isshow;
		}

		public void setIsshow(String isshow) {
			this.isshow = isshow;
		}

		public String getAddaname() {
			return addaname;
		}

		public void setAddaname(String addaname) {
			this.addaname = addaname;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getDeductiongold() {
			return deductiongold;
		}

		public void setDeductiongold(String deductiongold) {
			this.deductiongold = deductiongold;
		}

		public String getIsassociator() {
			return isassociator;
		}

		public void setIsassociator(String isassociator) {
			this.isassociator = isassociator;
		}

		public String getListorder() {
			return listorder;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public String getUpdateaname() {
			return updateaname;
		}

		public void setUpdateaname(String updateaname) {
			this.updateaname = updateaname;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getVideotime() {
			return videotime;
		}

		public void setVideotime(String videotime) {
			this.videotime = videotime;
		}

		public String getVideotitle() {
			return videotitle;
		}

		public void setVideotitle(String videotitle) {
			this.videotitle = videotitle;
		}

		public String getVideourl() {
			return videourl;
		}

		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}

		@Override
		public String toString() {
			// Prints isshow and poistion after videourl rather than in field order, and leaves out
			// clickFlag, so two items that differ only in clickFlag print the same text.
			return "GetvideoGroupDataitem [addaname=" + addaname
					+ ", addtime=" + addtime + ", deductiongold="
					+ deductiongold + ", isassociator=" + isassociator
					+ ", listorder=" + listorder + ", updateaname="
					+ updateaname + ", updatetime=" + updatetime + ", vid="
					+ vid + ", videotime=" + videotime + ", videotitle="
					+ videotitle + ", videourl=" + videourl + ", isshow="
					+ isshow + ", poistion=" + poistion + "]";
		}

	}
}
