/*
 * Carries one page of theme results: the items on the page, the URLs of the neighbouring pages, a
 * type tag, a count and the current page id. Every field is public, so callers may bypass the
 * getters and setters. currentPageTheme, prePageUrl and nextPageUrl stay null until a setter or a
 * direct assignment fills them.
 */
package com.jalmelio.application.standard.bean;

public class ThemePageInfo implements BeanInterface {

	public Group<ThemeItemInfo> currentPageTheme = null;
	
	public String prePageUrl=null;
	public String nextPageUrl=null;
	public String type_tag;
	public int count;
	public int curr_pageid;
	public Group<ThemeItemInfo> getCurrentPageTheme() {
		return currentPageTheme;
	}
	public void setCurrentPageTheme(Group<ThemeItemInfo> currentPageTheme) {
		this.currentPageTheme = currentPageTheme;
	}
	public String getPrePageUrl() {
		return prePageUrl;
	}
	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}
	public String getNextPageUrl() {
		return nextPageUrl;
	}
	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	public String getType_tag() {
		return type_tag;
	}
	public void setType_tag(String type_tag) {
		this.type_tag = type_tag;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCurr_pageid() {
		return curr_pageid;
	}
	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}
	public String ThemePageInfo = null;
}
