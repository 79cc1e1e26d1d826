/*
 * Periodically reads the license's expireDate feature and treats the license as expired from the
 * start of the day after that date. It sets flags in Global and publishes one event once expiry
 * has passed and another once the early-warning window has begun. The scheduled check runs only
 * when the global checkLicense switch is on or the license settings ask for a check in development
 * state, while checkExpireDate can also be called directly.
 */
package org.velsavan.frame.vendor.lic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.vendor.lic.event.LicenseExpiredEarlyWarningEvent;
import org.velsavan.frame.vendor.lic.event.LicenseExpiredEvent;

/**
 * License校验<br>
 * ①License已过期会触发{@link LicenseExpiredEvent}<br>
 * ②License即将过期会触发{@link LicenseExpiredEarlyWarningEvent}
 */
@Component
public class LicenseCheck {
	
	private static final Logger log = LoggerFactory.getLogger(LicenseCheck.class);
	
	@Autowired
	private AppProperty ap;
	
	/**
	 * 定时执行校验<br>
	 * ①启动后15分钟<br>
	 * ②每15分钟
	 */
	@Scheduled(initialDelay=1000L*60*15L,fixedRate=1000L*60*15L)
	public void check() {
		// Same condition that makes LicenseReadUtil load the license, so the getString call below
		// has a loaded license to read from.
		if(Global.checkLicense
		   ||(Global.ap.getLicense()!=null && Global.ap.getLicense().isCheckDevState())) {
			log.debug("checkLicense...");
			checkExpireDate();
		}
	}
	
	/**
	 * 校验过期日期
	 */
	public void checkExpireDate() {
		//
		// 获取截止日期 (逻辑次日00:00:00过期)
		//
		String expireDateStr = LicenseReadUtil.getString("expireDate");
		Calendar expireDate  = null;
		try {
			expireDate  = Calendar.getInstance();
			// A value that does not match yyyy-MM-dd throws ParseException, which skips both
			// checks and only prints the stack trace.
			expireDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(expireDateStr));
			// Adding one day moves the expiry moment to 00:00 of the next day, so a license with
			// date D stays valid for the whole of D.
			expireDate.add(Calendar.DAY_OF_MONTH,1);
			if(expireDate.getTime().before(new Date())) {
				// The flag is only ever set to true here and never reset, and the event is
				// published again on every run after expiry.
				Global.isLicenseExpiredDate = true;
				//
				// 已过期-触发事件
				//
				new LicenseExpiredEvent(expireDate.getTime()).publish();
			}
			//
			// 即将过期-预警触发事件
			//
			if(ap.getLicense()!=null) {
				Calendar expireDateEarlyWarning = Calendar.getInstance();
				expireDateEarlyWarning.setTime(expireDate.getTime());
				// With 7 reserve days and date D, the expiry moment D+1 00:00 minus 7 days gives
				// D-6 00:00, so warnings start then and keep firing after expiry too.
				expireDateEarlyWarning.add(Calendar.DAY_OF_MONTH,-1*ap.getLicense().getReserveDaysExpiredEarlyWarning());
				if(expireDateEarlyWarning.getTime().before(new Date())) {
					Global.isLicenseExpiredDate_EarlyWarning = true;
					new LicenseExpiredEarlyWarningEvent(expireDate.getTime(),ap.getLicense().getReserveDaysExpiredEarlyWarning()).publish();
				}
			}
		} catch (ParseException e) {e.printStackTrace();}
	}
}
