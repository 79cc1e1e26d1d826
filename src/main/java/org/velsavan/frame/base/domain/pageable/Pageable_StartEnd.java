/*
 * Mutable start/end pair with chainable setters; nothing checks that start is at most end or that
 * either is non-negative.
 */
package org.velsavan.frame.base.domain.pageable;

/**
 * 按起止位置分页: start 为 0 起始的偏移, end 不含
 */
public class Pageable_StartEnd {
	private int start;
	private int end;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public Pageable_StartEnd setStart(final int start) {
		this.start = start;
		return this;
	}

	public Pageable_StartEnd setEnd(final int end) {
		this.end = end;
		return this;
	}
}
