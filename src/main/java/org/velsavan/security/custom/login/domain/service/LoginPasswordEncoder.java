/*
 * Checks a submitted password against the stored value. Each is passed through
 * PWUtil.restorePwFromFront when its length calls for it, and the two results are then compared as
 * strings. A submitted value 84 long is restored once, and the result is restored again if it is
 * then 52 or 64 long. The stored value is restored only when it is 52 or 64 long.
 */
package org.velsavan.security.custom.login.domain.service;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.velsavan.modules.login.util.PWUtil;

@Component
public class LoginPasswordEncoder implements PasswordEncoder{

	@Override
	public String encode(CharSequence rawPW) {
		return rawPW.toString();
	}

	@Override
	public boolean matches(CharSequence rawPW, String encodedPW) {
		// The placeholder stored value ends the check before any restoring.
		if("userNotFoundPassword".equals(encodedPW)){//用户不存在时的占位密码，直接判定不匹配
			return false;
		}
		
		String restoredRaw = "";
		String restoredEncoded = "";
		if(rawPW!=null) {
			if(rawPW.toString().length()==84) {//长度为84时先还原一次
				restoredRaw = decodePw(rawPW.toString());
			}else {
				restoredRaw = rawPW.toString();
			}
			
			if(restoredRaw.length()==52 || restoredRaw.length()==64) {//长度为52或者64时需还原
				restoredRaw = decodePw(restoredRaw);
			}
			
			if(encodedPW.length()==52 || encodedPW.length()==64) {
				restoredEncoded = decodePw(encodedPW);
			}else{
				restoredEncoded = encodedPW;
			}
			
			return StringUtils.equals(restoredRaw, restoredEncoded);
		}
		// A null submitted password never matches.
		return false;
	}
	
	private String decodePw(String pw) {
		if(pw!=null) {
			return PWUtil.restorePwFromFront(pw);
		}else {
			return null;
		}
	}

}
