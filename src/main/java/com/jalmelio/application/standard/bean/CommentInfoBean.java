/*
 * Plain holder for one comment. The id and time can be set but have no getters, so only the author
 * and content can be read back.
 */
package com.jalmelio.application.standard.bean;

/**
 * 一条评论。
 */
public class CommentInfoBean implements BeanInterface {
	private String comment_id;
	private String comment_author;
	private String comment_content;
	private long comment_time;

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment_author() {
		return comment_author;
	}
	public void setComment_author(String comment_author) {
		this.comment_author = comment_author;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public void setComment_time(long comment_time) {
		this.comment_time = comment_time;
	}
}
