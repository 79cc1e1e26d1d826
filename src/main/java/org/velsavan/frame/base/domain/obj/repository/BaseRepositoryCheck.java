/*
 * Carries the flags that IBaseRepository's save, delete and batch-save overloads take to switch
 * checks. The general check is on by default. The domain and owner flags copy their defaults from
 * OnOff when each instance is built. Setters return this so calls can be chained.
 */
package org.velsavan.frame.base.domain.obj.repository;

import org.velsavan.frame.global.OnOff;

public class BaseRepositoryCheck 
{
	private boolean blnCheck 			= true;
	private boolean blnCheckDomain 		= OnOff.DomainCheck;
	private boolean blnCheckOwner 		= OnOff.OwnerCheck;
	
	public boolean isBlnCheck() 
	{
		return blnCheck;
	}
	public boolean isBlnCheckDomain() 
	{
		return blnCheckDomain;
	}
	public boolean isBlnCheckOwner() 
	{
		return blnCheckOwner;
	}
	
	public BaseRepositoryCheck setBlnCheck(boolean blnCheck) 
	{
		this.blnCheck = blnCheck;
		return this;
	}
	public BaseRepositoryCheck setBlnCheckDomain(boolean blnCheckDomain) 
	{
		this.blnCheckDomain = blnCheckDomain;
		return this;
	}
	public BaseRepositoryCheck setBlnCheckOwner(boolean blnCheckOwner) 
	{
		this.blnCheckOwner = blnCheckOwner;
		return this;
	}
}
