package org.velsavan.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.func.message.util.MessageUtil;
import org.velsavan.frame.vendor.spring.springmvc.bu.UserUtil;
import org.velsavan.http.HttpTestBase;
import org.velsavan.modules.commonservice.dic.domain.model.po.Dic;
import org.velsavan.modules.commonservice.dic.domain.repository.DicRepository;

/**
 * The framework's checked save and delete, auditing and SQL comment, through the program's own
 * repositories.
 */
public class DataLayerTest extends HttpTestBase {

	@Autowired
	private DicRepository dicRepository;

	private static Dic dic(String name, String code) {
		return new Dic().setDicName(name).setCode(code).setValue("v" + code).setOrderNo(1);
	}

	@AfterEach
	void clear() {
		UserUtil.clearCurThreadUserId(null);
		jdbc.update("delete from zen_dic where dic_name like 't4_%'");
	}

	@Test
	void checkedSaveUniqueRuleValidationAndUpdate() throws Exception {
		Dic d = dic("t4_a", "1");
		dicRepository.save(new CheckResult(), d);
		assertEquals(32, d.getId().length());
		assertEquals("0", jdbc.queryForObject("select has_del from zen_dic where id=?", String.class, d.getId()));

		CheckResultException dup = assertThrows(CheckResultException.class, () -> dicRepository.save(new CheckResult(), dic("t4_a", "1")));
		assertTrue(MessageUtil.getMsgByCr(dup.getCr()).contains("该字典已存在"));

		CheckResultException invalid = assertThrows(CheckResultException.class, () -> dicRepository.save(new CheckResult(), dic("t4_a", "")));
		assertTrue(MessageUtil.getMsgByCr(invalid.getCr()).contains("字典项"), MessageUtil.getMsgByCr(invalid.getCr()));

		String created = jdbc.queryForObject("select bae003 from zen_dic where id=?", String.class, d.getId());
		Dic update = dic("t4_a", "2");
		update.setId(d.getId());
		dicRepository.save(new CheckResult(), update);
		assertEquals(created, jdbc.queryForObject("select bae003 from zen_dic where id=?", String.class, d.getId()));
		assertEquals("2", jdbc.queryForObject("select code from zen_dic where id=?", String.class, d.getId()));
	}

	@Test
	void deleteMarksRowAndHidesIt() throws Exception {
		Dic d = dic("t4_b", "1");
		dicRepository.save(new CheckResult(), d);
		dicRepository.delete(new CheckResult(), d.getId());
		assertEquals(32, jdbc.queryForObject("select has_del from zen_dic where id=?", String.class, d.getId()).length());
		assertTrue(dicRepository.findAll().stream().noneMatch(x -> x.getId().equals(d.getId())));
	}

	@Test
	void batchSavesAllOrNone() throws Exception {
		dicRepository.save_batch_detached(new CheckResult(), new ArrayList<>(Arrays.asList(dic("t4_c", "1"), dic("t4_c", "2"))));
		assertEquals(2, jdbc.queryForObject("select count(*) from zen_dic where dic_name='t4_c'", Integer.class));
		assertThrows(CheckResultException.class, () -> dicRepository.save_batch_detached(new CheckResult(),
				new ArrayList<>(Arrays.asList(dic("t4_d", "1"), dic("t4_d", "")))));
		assertEquals(0, jdbc.queryForObject("select count(*) from zen_dic where dic_name='t4_d'", Integer.class));
	}

	@Test
	void auditingAndSqlCommentFollowThreadUser() throws Exception {
		jdbc.update("delete from zen_sys_user where id='u4'");
		jdbc.update("insert into zen_sys_user(id,has_del,login_name,name,password) values('u4','0','t4user','用户4','x')");
		UserUtil.setCurThreadUserId("u4");
		Logger sqlLog = (Logger) LoggerFactory.getLogger("org.hibernate.SQL");
		ListAppender<ILoggingEvent> sql = new ListAppender<>();
		sql.start();
		sqlLog.addAppender(sql);
		sqlLog.setLevel(Level.DEBUG);
		Dic d = dic("t4_e", "1");
		try {
			dicRepository.save(new CheckResult(), d);
		} finally {
			sqlLog.detachAppender(sql);
		}
		assertEquals("u4", jdbc.queryForObject("select bae002 from zen_dic where id=?", String.class, d.getId()));
		assertEquals("u4", jdbc.queryForObject("select bae004 from zen_dic where id=?", String.class, d.getId()));
		assertNotNull(jdbc.queryForObject("select bae005 from zen_dic where id=?", String.class, d.getId()));
		assertTrue(sql.list.stream().anyMatch(e -> e.getFormattedMessage().startsWith("/*uid=u4=uid*/insert into zen_dic")));
	}
}
