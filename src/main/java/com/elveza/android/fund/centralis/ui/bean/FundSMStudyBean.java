/*
 * Models the study module of the fund purchase home page by adding a list of article items to the
 * shared FundHomeModule fields. Each item holds an article code, a title, content text, an author
 * nickname, an image, a read count and a link, all with plain getters and setters. The item list
 * is stored by reference and is null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.util.List;

/**
 * 购买基金-首页-学习
 * 
 */
public class FundSMStudyBean extends FundHomeModule {
	/**
	 * A non-static inner class, so creating an ItemBean requires an enclosing FundSMStudyBean
	 * instance.
	 */
	public class ItemBean {

		private String ArtCode;
		private String Title;
		private String Content;
		private String NickName;
		private String ArtImage;
		/**
		 * Kept as a string, so the count is shown as received and is never checked to be numeric.
		 */
		private String ReadCount;
		private FundHomeMoreLinkItem Link;

		public String getArtCode() {
			return ArtCode;
		}

		public void setArtCode(String ArtCode) {
			this.ArtCode = ArtCode;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String Content) {
			this.Content = Content;
		}

		public String getNickName() {
			return NickName;
		}

		public void setNickName(String NickName) {
			this.NickName = NickName;
		}

		public String getArtImage() {
			return ArtImage;
		}

		public void setArtImage(String ArtImage) {
			this.ArtImage = ArtImage;
		}

		public String getReadCount() {
			return ReadCount;
		}

		public void setReadCount(String ReadCount) {
			this.ReadCount = ReadCount;
		}

		public FundHomeMoreLinkItem getLink() {
			return Link;
		}

		public void setLink(FundHomeMoreLinkItem Link) {
			this.Link = Link;
		}

	}

	/**
	 * The setter assigns the given list directly, so later changes to that list by the caller are
	 * visible through getItems.
	 */
	private List<ItemBean> Items;

	public List<ItemBean> getItems() {
		return Items;
	}

	public void setItems(List<ItemBean> Items) {
		this.Items = Items;
	}

}
