/*
 * Immutable page of results: all four values are fixed in the constructor, and content keeps the
 * caller's list instance, so changes to that list show through getContent.
 */
package org.velsavan.frame.base.domain.pageable;

import java.util.List;

/**
 * 不依赖 Spring Data 的分页结果: number 为 0 起始的页号
 */
public class GltPage<T> {
	private final List<T> content;
	private final long totalElements;
	private final int number;
	private final int size;

	public GltPage(List<T> content, long totalElements, int number, int size) {
		this.content = content;
		this.totalElements = totalElements;
		this.number = number;
		this.size = size;
	}

	public List<T> getContent() {
		return content;
	}

	public long getTotalElements() {
		return totalElements;
	}

	public int getNumber() {
		return number;
	}

	public int getSize() {
		return size;
	}
}
