/*
 * JPA entity for system users stored in zen_sys_user. The @Where clause keeps rows whose has_del
 * is not '0' out of entity queries. Its setters return this, so calls can be chained.
 */
package org.velsavan.modules.sysmngr.domain.model.po.sysuser;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Where;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.BaseModel;

@Entity(name = "zen_sys_user")
@Where(clause = "has_del='0'")
public class SysUser extends BaseModel {

	@Column
	private String name;// 姓名
	@Column
	private String loginName;// 登录账号
	/**
	 * Jackson leaves this field out when it serializes a user, so JSON replies never carry the
	 * password.
	 */
	@JsonIgnore
	@Column
	private String password;// 密码

	public String getName() {
		return name;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public SysUser setName(final String name) {
		this.name = name;
		return this;
	}

	public SysUser setLoginName(final String loginName) {
		this.loginName = loginName;
		return this;
	}

	public SysUser setPassword(final String password) {
		this.password = password;
		return this;
	}

}
