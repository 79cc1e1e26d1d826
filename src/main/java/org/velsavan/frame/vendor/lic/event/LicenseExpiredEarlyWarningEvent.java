/*
 * Event that LicenseCheck publishes once the early-warning window has begun, carrying the expiry
 * moment and the number of warning days. The super call supplies the error code and message to
 * BaseEvent, and the setters return this so they can be chained.
 */
package org.velsavan.frame.vendor.lic.event;

import java.util.Date;

import org.velsavan.frame.base.event.BaseEvent;

public class LicenseExpiredEarlyWarningEvent extends BaseEvent {
	
	private Date expireDate;
	private int reserveDaysExpiredEarlyWarning;
	
	/**
	 * expireDate is the start of the day after the license's date, as computed in LicenseCheck,
	 * not the raw license value.
	 */
	public LicenseExpiredEarlyWarningEvent(Date expireDate,int reserveDaysExpiredEarlyWarning) {
		super("ERR_SYS00911","License即将过期！");
		this.expireDate = expireDate;
		this.reserveDaysExpiredEarlyWarning = reserveDaysExpiredEarlyWarning;
		
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public int getReserveDaysExpiredEarlyWarning(){return this.reserveDaysExpiredEarlyWarning;}
	public LicenseExpiredEarlyWarningEvent setExpireDate(final Date expireDate) {
		this.expireDate = expireDate;
		return this;
	}
	public LicenseExpiredEarlyWarningEvent setReserveDaysExpiredEarlyWarning(final int reserveDaysExpiredEarlyWarning) {
		this.reserveDaysExpiredEarlyWarning = reserveDaysExpiredEarlyWarning;
		return this;
	}
}
