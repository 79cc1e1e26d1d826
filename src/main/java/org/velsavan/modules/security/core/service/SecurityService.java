/*
 * At startup, builds a static table from Ant-style URL patterns to the inspections configured for
 * them, and then runs those inspections for request URLs. init inverts the urlFilterMap property
 * (inspection bean name to patterns), takes each inspection from the injected IInspection beans,
 * and keeps the exclusion map. checkUrl_NeedMatchAndDeal tries each pattern that matches the URL.
 * For a match, inspect_Http first drops the inspections that checkNeedExclude skips for that URL,
 * then runs the rest through Inspections. init must have run before any check, and @PostConstruct
 * arranges that.
 */
package org.velsavan.modules.security.core.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.modules.security.modules.inspection.base.IInspection;
import org.velsavan.modules.security.modules.inspection.base.Inspections;

@Service
public class SecurityService {
    @Autowired
    private Map<String, IInspection> map_IInspection;
    /**
     * Maps an inspection's getName() value to Ant patterns of URLs where that inspection is
     * skipped; it stays null when none are configured.
     */
    private Map<String, List<String>> urlFilterMapExclusion;

    @Autowired
    private AppProperty ap;

    private PathMatcher matcher = new AntPathMatcher();

    /**
     * 全局的
     */
    private static Map<String, Inspections> map_inspection_http = new HashMap<>();

    @PostConstruct
    protected void init() {
        if (ap == null || ap.getSecurity() == null) return;
        if (ap.getSecurity().getUrlFilterMap() != null && ap.getSecurity().getUrlFilterMap().size() > 0) {
            for (Map.Entry<String, List<String>> entry : ap.getSecurity().getUrlFilterMap().entrySet()) {
                List<String> urls = entry.getValue();
                for (String matchUrl : urls) {
                    if (map_inspection_http.get(matchUrl) == null) {
                        map_inspection_http.put(matchUrl, new Inspections());
                    }
                    IInspection i = map_IInspection.get(entry.getKey());
                    map_inspection_http.get(matchUrl).getList_inspection().add(i);
                }
            }
        }
        if (ap.getSecurity().getUrlFilterMapExclusion() != null && ap.getSecurity().getUrlFilterMapExclusion().size() > 0) {
            urlFilterMapExclusion = ap.getSecurity().getUrlFilterMapExclusion();
        }
    }

    public CheckResult inspect_Http(HttpServletRequest req, HttpSession httpSession, String key, String url) {
        Inspections defaultInspections = map_inspection_http.get(key);
        // Filters into a new list, so the configured list stays intact for later requests with
        // other URLs.
        List<IInspection> newList = defaultInspections.getList_inspection().stream().filter(s -> checkNeedExclude(s,url) == false).collect(Collectors.toList());
        Inspections inspections = new Inspections().setList_inspection(newList);
        if (inspections != null) {
            return inspections.inspect(req, httpSession);
        }
        CheckResult cr = new CheckResult();
        cr.setSuccess(true);
        return cr;
    }

    /**
     * 检查是否需要排除该检查功能
     */
    private boolean checkNeedExclude(IInspection s, String url) {
        if(urlFilterMapExclusion!=null) {
            for (Map.Entry<String, List<String>> entry : urlFilterMapExclusion.entrySet()) {
                String k = entry.getKey();
                List<String> v = entry.getValue();
                if(k.equals(s.getName())){
                    for(String exclusionUrl:v){
                        if(matcher.match(exclusionUrl,url)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public CheckResult checkUrl_NeedMatchAndDeal(HttpServletRequest req, HttpSession httpSession, String url) {
        CheckResult checkResult = new CheckResult();
        // Every matching pattern is tried in HashMap order, so one URL can run several inspection
        // lists; the first failing result ends the loop and is returned.
        for(String matchUrl:map_inspection_http.keySet()){
            boolean result= matcher.match(matchUrl, url);
            if(result==false){
                continue;
            }
            checkResult = inspect_Http(req, httpSession, matchUrl,url);
            boolean isPass = checkResult.isSuccess();
            if(isPass==false){
                break;
            }
        }
        return checkResult;
    }
}
