/*
 * Event that LicenseCheck publishes once the expiry moment has passed, carrying that moment and
 * code ERR_SYS00910 for BaseEvent.
 */
package org.velsavan.frame.vendor.lic.event;

import java.util.Date;

import org.velsavan.frame.base.event.BaseEvent;

public class LicenseExpiredEvent extends BaseEvent {
	
	private Date expireDate;
	
	public LicenseExpiredEvent(Date expireDate) {
		super("ERR_SYS00910","License已过期！");
		this.expireDate = expireDate;
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public LicenseExpiredEvent setExpireDate(final Date expireDate) {
		this.expireDate = expireDate;
		return this;
	}
}
