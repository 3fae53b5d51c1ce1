/*
 * With page size 10, setCurrentPage(1, 10) makes nextPage() 2 and isLastPage() false;
 * setCurrentPage(2, 4) then marks the last page.
 */
package com.bm.unimpeded.helper;

/**
 * 分页: 页码从1开始. nextPage()是下一次要请求(或刚刚请求)的页码, 只有请求成功后
 * setCurrentPage()才会前进; 收到的条数少于每页条数时即为最后一页, setFirstPage()重新开始.
 */
public class Pager {

	private int pageSize;
	private int currentPage;// 已加载的页码, 0为还没有加载
	private boolean lastPage;

	public Pager(int pageSize) {
		this.pageSize = pageSize;
		setFirstPage();
	}

	public void setFirstPage() {
		currentPage = 0;
		lastPage = false;
	}

	public int nextPage() {
		return currentPage + 1;
	}

	public String nextPageToStr() {
		return String.valueOf(nextPage());
	}

	/**
	 * @param page 已加载的页码
	 * @param receivedCount 这一页收到的条数
	 */
	public void setCurrentPage(int page, int receivedCount) {
		currentPage = page;
		// A full page never counts as last, so exactly 20 items at size 10 need one more request
		// that returns 0.
		lastPage = receivedCount < pageSize;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
