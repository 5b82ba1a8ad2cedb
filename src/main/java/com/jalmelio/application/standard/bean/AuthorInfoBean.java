/*
 * Holds an author's id, account and name. Only the name can be read back; id and account have
 * setters only.
 */
package com.jalmelio.application.standard.bean;

/**
 * 编辑（作者）：id，微博帐号，名字。
 */
public class AuthorInfoBean implements BeanInterface {
	private String id;
	private String account;
	private String username;

	public void setId(String id) {
		this.id = id;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
