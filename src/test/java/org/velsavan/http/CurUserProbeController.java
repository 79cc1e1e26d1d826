package org.velsavan.http;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.velsavan.frame.vendor.spring.springmvc.bu.UserUtil;

/** Answers the current user's id as the program sees it within a request (login tests). */
@RestController
public class CurUserProbeController {
	@RequestMapping("/test/curUserId")
	public String curUserId() {
		// A missing id comes back as the text "null".
		return String.valueOf(UserUtil.getCurUserId());
	}
}
