/*
 * Holds paging state as plain, unchecked fields: a long total record count, the page size and the
 * current page.
 */
package org.velsavan.frame.base.domain.obj.context.glt;

public class GltProperty 
{
	private long count;
	private int pageSize;
	private int curPage;
	
	public long getCount() {
		return count;
	}
	public int  getPageSize() {
		return pageSize;
	}
	public int getCurPage() {
		return curPage;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
}
