/*
 * Runs once at startup as a command-line runner. It first publishes the bound AppProperty into the
 * static Global holder, then runs the license check when asked. After that it logs the active
 * Spring profiles, scans the org.velsavan and app packages for framework annotations, and
 * registers the permission-management module. Global.ap must be assigned before the license test,
 * because that test reads it back through Global.
 */
package org.velsavan.frame._init;

import app.frame.appmodule.common.AppModule;
import app.frame.appmodule.common.AppModuleManager;
import app.frame.config.FrameConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.velsavan.frame._init.scan.FileScan;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.vendor.lic.LicenseCheck;

/**   
 * <p>Title: InitFrame.java</p>  
 * <p>Description: APP 初始化,显示内容</p>
 *
 */
@Component
@Order(100)
public class InitFrame implements CommandLineRunner {
	private static final Logger log = LoggerFactory.getLogger(InitFrame.class);

	@Autowired
	private  	AppProperty 				ap;	
	@Autowired
	private		LicenseCheck        		licenseCheck;

	@Override
	public void run(String... args) throws Exception {
		Global.ap=ap;

        // The check runs when the global flag is on, or when license settings exist and request a
        // check in the current state; a missing license block alone skips it.
        if(Global.checkLicense||
        		(Global.ap.getLicense()!=null&&Global.ap.getLicense().isCheckDevState())
        		){
        	licenseCheck.check();
        }
		log.info("框架初始化......");
		init();
		
	}
	private void initDatas(){
	}

	private void printCurProfile(){
	  	String[] activeProfiles = Api.Spring.getActiveProfiles();
        log.info("Spring Boot 使用profile为 ");
        for(String profile : activeProfiles){
            log.info(profile + "\t");
        }
        log.info("\n");

	}

	//初始化框架
	private void init() {
		printCurProfile();
		// A null scan-data string makes FileScan scan the classpath instead of loading a
		// previously saved JSON result.
		FileScan.scan(new String[] {"org.velsavan", "app"}, null);
		AppModuleManager.setModule(new AppModule().setName(FrameConfig.Module_权限管理).setExists(true).setMenuShow(true));
	}

}
