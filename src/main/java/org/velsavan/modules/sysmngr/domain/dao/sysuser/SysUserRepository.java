/*
 * Spring Data repository for SysUser rows keyed by a String id, with derived lookups by login name
 * and by a set of ids.
 */
package org.velsavan.modules.sysmngr.domain.dao.sysuser;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository.BaseRepository;
import org.velsavan.modules.sysmngr.domain.model.po.sysuser.SysUser;

public interface SysUserRepository extends BaseRepository<SysUser, String>{

	@Modifying
	@Query(value = "DELETE FROM ZEN_SYS_USER WHERE 1=1",nativeQuery = true)
	void deleteAll();
	
	SysUser findOneByLoginName(String loginName);
	
	Long countByLoginName(String loginName);
	
	/**
	 * Counts users with this login name whose id differs from the given one.
	 */
	Long countByLoginNameAndIdNot(String loginName,String id);
	
	List<SysUser> findByIdIn(Collection<String> ids);

}
