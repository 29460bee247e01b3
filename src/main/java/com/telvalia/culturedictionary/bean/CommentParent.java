/*
 * Holds one page of comments and the total page count, on top of ParentBean's status and message.
 */
package com.telvalia.culturedictionary.bean;

import java.util.List;

/**
 * 评论列表（分页）
 */
public class CommentParent extends ParentBean {
	private int totalpage;
	private List<CommentData> data;

	public int getTotalpage() {
		return totalpage;
	}

	public List<CommentData> getData() {
		return data;
	}
}
