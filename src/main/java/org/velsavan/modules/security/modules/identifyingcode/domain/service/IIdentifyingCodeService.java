/*
 * Declares a single verification contract taking a result holder, the HTTP session and an untyped
 * value object, and returning a CheckResult.
 */
package org.velsavan.modules.security.modules.identifyingcode.domain.service;

import javax.servlet.http.HttpSession;

import org.velsavan.frame.base.domain.obj.CheckResult;

public interface IIdentifyingCodeService {
    /**
     * 验证码验证
     * @param cr
     */
    CheckResult verify(CheckResult cr, HttpSession session,Object vo);
}
