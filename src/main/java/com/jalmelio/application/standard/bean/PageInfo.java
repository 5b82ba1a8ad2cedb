/*
 * Holds paging state for a list: current page, previous and next page URLs, a total count, maximum
 * page and row counts, and whether the first request is still due. maxPage and maxRowCout start at
 * -1, and curPage starts at 0. The records-per-page value is a constant 10 shared by every
 * instance.
 */
package com.jalmelio.application.standard.bean;

public class PageInfo {
	
	private int curPage=0;//当前的页数
	private String prepageUrl;//上一页的url
	private String nextPageUrl;// 下一页的url
	private int maxTotal;
	private int maxPage=-1;//最大的页数
	private int maxRowCout=-1;//最大的数据行数
	private boolean firstRequest=true;//有无第一次请求过
	private final static int recordsPerPage=10;//每一页的记录数量

	public PageInfo(){
		this.curPage=0;
	}
	
	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public String getPrepageUrl() {
		return prepageUrl;
	}

	public void setPrepageUrl(String prepageUrl) {
		this.prepageUrl = prepageUrl;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
	

	public int getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}

	//重置分页状态
	public void reset(){
		// Restores only maxPage, maxRowCout and firstRequest to their initial values. curPage,
		// both URLs and maxTotal keep their current values, so a caller restarting from page 0
		// must also call setCurPage(0).
		maxPage=-1;
		maxRowCout=-1;
		firstRequest=true;
	}
	
	public boolean isFirstRequest() {
		return firstRequest;
	}

	public void setFirstRequest(boolean firstRequest) {
		this.firstRequest = firstRequest;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public int getMaxRowCout() {
		return maxRowCout;
	}

	public void setMaxRowCout(int maxRowCout) {
		this.maxRowCout = maxRowCout;
	}

	/**
	 * Static, so it needs no instance and always returns 10.
	 */
	public static int getRecordsperpage() {
		return recordsPerPage;
	}

}
