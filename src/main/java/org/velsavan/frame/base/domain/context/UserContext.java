/*
 * Holds a context's name and bases equality, hashing and text form on that name alone, so two
 * contexts with the same name act as one map key.
 */
package org.velsavan.frame.base.domain.context;

import java.util.Objects;

/**
 * 用户上下文: 由控制器创建, 按名称区分 (消息模板以其为键)
 */
public class UserContext {
	private String name;

	public String getName() {
		return name;
	}

	public UserContext setName(final String name) {
		this.name = name;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UserContext && Objects.equals(name, ((UserContext) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return "UserContext(name=" + name + ")";
	}
}
