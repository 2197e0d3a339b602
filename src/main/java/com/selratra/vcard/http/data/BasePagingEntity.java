/*
 * Paging fields shared by list replies: the current page number and whether a next page follows.
 * Subclasses such as TradesEntity add the items.
 */
package com.selratra.vcard.http.data;

public class BasePagingEntity {

	private int  curPage; //当前返回的页数
	private boolean hasNext; //是否有下页

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public boolean getHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
