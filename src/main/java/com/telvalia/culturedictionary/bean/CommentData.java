/*
 * Holds one comment's nickname, text and avatar. There are only getters, so the object is
 * read-only once built.
 */
package com.telvalia.culturedictionary.bean;

/**
 * 一条评论
 */
public class CommentData {
	private String nickname;
	private String content;
	private String headimg;

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getHeadimg() {
		return headimg;
	}
}
