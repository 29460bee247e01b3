/*
 * Response for an entry's details. data holds the entry content and a list of comments.
 * DetailContent carries the title, body, category and a list of image strings. Every nested type
 * has getters only.
 */
package com.telvalia.culturedictionary.bean;

import java.util.List;

/**
 * 词条详情：内容与前几条评论
 */
public class DetailParent extends ParentBean {
	private DetailData data;

	public DetailData getData() {
		return data;
	}

	public static class DetailData {
		private DetailContent content;
		private List<CommentData> comment;

		public DetailContent getContent() {
			return content;
		}

		public List<CommentData> getComment() {
			return comment;
		}
	}

	public static class DetailContent {
		private String title;
		private String content;
		private String classify;
		/**
		 * An entry here can have several images, unlike the single image string in EntryListChild.
		 */
		private List<String> image;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getClassify() {
			return classify;
		}

		public List<String> getImage() {
			return image;
		}
	}
}
