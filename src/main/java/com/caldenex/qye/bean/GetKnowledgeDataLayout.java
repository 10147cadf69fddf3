/*
 * Describes one list row as either a title row or a data row, switched by isTitle. The setters do
 * not clear the fields that belong to the other kind of row, so code that reuses an object for a
 * different kind must reset them itself.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

public class GetKnowledgeDataLayout implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isTitle;// 为false是 正常数据 true 是标题 不是不同布局
	private boolean isZhuanjiaWenDa = false;// isTitle为false时起作用
											// 是否是专家问答的布局
											// 正常数据一般是今日知识
	private long itemTitleColor;// isTitle为true时起作用 item标题颜色
	private long itemTitleImage;// isTitle为true时起作用 item标题图标
	private String itemTitle;// isTitle为true时起作用 item标题
	private GetKnowledgeData data;

	/**
	 * Named isTitle with setter setTitle, so bean-style introspection sees a boolean property
	 * called title rather than isTitle; the same holds for isZhuanjiaWenDa.
	 */
	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isZhuanjiaWenDa() {
		return isZhuanjiaWenDa;
	}

	public void setZhuanjiaWenDa(boolean isZhuanjiaWenDa) {
		this.isZhuanjiaWenDa = isZhuanjiaWenDa;
	}

	public long getItemTitleColor() {
		return itemTitleColor;
	}

	public void setItemTitleColor(long itemTitleColor) {
		this.itemTitleColor = itemTitleColor;
	}

	public long getItemTitleImage() {
		return itemTitleImage;
	}

	public void setItemTitleImage(long itemTitleImage) {
		this.itemTitleImage = itemTitleImage;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public GetKnowledgeData getData() {
		return data;
	}

	public void setData(GetKnowledgeData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label reads GetTodayKnowledgeLayout, not this class's name, so a search of printed
		// output for GetKnowledgeDataLayout will not match these lines.
		return "GetTodayKnowledgeLayout [isTitle=" + isTitle
				+ ", isZhuanjiaWenDa=" + isZhuanjiaWenDa + ", itemTitleColor="
				+ itemTitleColor + ", itemTitleImage=" + itemTitleImage
				+ ", itemTitle=" + itemTitle + ", data=" + data + "]";
	}
	
	

}
