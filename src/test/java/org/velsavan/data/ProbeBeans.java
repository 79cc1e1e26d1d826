/*
 * Beans that the tests hook into the framework: dictionary providers, a security check service, a
 * guarded endpoint, an adder whose calls an around advice logs, and a controller left out of
 * scanning. They share no state; only AdderLog reaches another of them, through its pointcut on
 * Adder.
 */
package org.velsavan.data;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.velsavan.frame.base.domain.annotation.dic.Zen_Dic_DD;
import org.velsavan.frame.base.domain.obj.IOutResult;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.base.dic.IDicDel;
import org.velsavan.frame.base.dic.IDicText;
import org.velsavan.frame.vendor.spring.util.AopDebugLogUtil;
import org.velsavan.modules.commonservice.dic.domain.model.vo.DicItemVO;
import org.velsavan.modules.securitycheck.annotation.Zen_AppSecurity;
import org.velsavan.modules.securitycheck.service.IAppSecurityService;

/** The tests' own beans for the framework's dictionary, security-check and logging hooks. */
public class ProbeBeans {

	@Component
	public static class EchoDic {
		/**
		 * Both methods serve dictionaries through the same bean name. echo returns one item with
		 * code "1" whose text is the map's "q" value, so a map without "q" gives the text "null"
		 * and a null map throws.
		 */
		@Zen_Dic_DD(dicName = "dd_t4_echo", beanName = "echoDic")
		public List<DicItemVO> echo(Map param) {
			return Collections.singletonList(new DicItemVO().setCode("1").setText(String.valueOf(param.get("q"))));
		}

		@Zen_Dic_DD(dicName = "dd_t14_first", beanName = "echoDic")
		public List<DicItemVO> first(Map param, int count) {
			// The list from echo has one element, so count must be 0 or 1; any other value makes
			// subList throw IndexOutOfBoundsException.
			return echo(param).subList(0, count);
		}
	}

	/**
	 * Dictionary values with a text label and a deleted flag; only OLD is flagged as deleted.
	 */
	public enum Level implements IDicText, IDicDel {
		LOW("低", false), OLD("旧", true), HIGH("高", false);

		private final String text;
		private final boolean del;

		Level(String text, boolean del) {
			this.text = text;
			this.del = del;
		}

		@Override
		public String text() { return text; }

		@Override
		public boolean isDel() { return del; }
	}

	/** Refuses every call marked "deny". */
	@Component
	public static class DenySecurity implements IAppSecurityService {
		@Override
		public IOutResult check(Zen_AppSecurity appSecurity, Object[] args) {
			OutResult or = new OutResult().setMsg("拒绝");
			// Success is false only when the annotation's type is "deny"; the message is set
			// either way.
			or.setSuccess(!"deny".equals(appSecurity.type()));
			return or;
		}
	}

	@RestController
	public static class GuardedController {
		@Zen_AppSecurity(type = "deny")
		@RequestMapping("/test/guarded")
		public String guarded() {
			return "ran";
		}
	}

	@Component
	public static class Adder implements IntBinaryOperator {
		public int add(int a, int b) {
			return a + b;
		}

		@Override
		public int applyAsInt(int a, int b) {
			return add(a, b);
		}
	}

	@Aspect
	@Component
	public static class AdderLog {
		static final java.util.logging.Logger log = java.util.logging.Logger.getLogger(AdderLog.class.getName());

		/**
		 * The pointcut matches the execution of every method of Adder. The advice hands the call
		 * and this class's java.util.logging logger to AopDebugLogUtil and returns what it
		 * returns.
		 */
		@Around("execution(* org.velsavan.data.ProbeBeans.Adder.*(..))")
		public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
			return AopDebugLogUtil.runAndLog(log, joinPoint);
		}
	}

	/** Registered and removed at run time by the test (no stereotype: the scan leaves it out). */
	public static class LateController {
		@ResponseBody
		@RequestMapping("/test/late")
		public String late() {
			return "late";
		}
	}
}
