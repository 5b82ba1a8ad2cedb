/*
 * Holds one page of comments together with the next page URL and a resid string. These are plain
 * properties with no checks, and each stays null until set.
 */
package com.jalmelio.application.standard.bean;

public class CommentPageInfoBean implements BeanInterface {
	private Group<CommentInfoBean> commentGroup;
	private String nextPageUrl;
	private String resid;
	public String getResid() {
		return resid;
	}
	public void setResid(String resid) {
		this.resid = resid;
	}
	public Group<CommentInfoBean> getCommentGroup() {
		return commentGroup;
	}
	public void setCommentGroup(Group<CommentInfoBean> commentGroup) {
		this.commentGroup = commentGroup;
	}
	public String getNextPageUrl() {
		return nextPageUrl;
	}
	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	
}
