/*
 * Builds paging objects for controllers from request parameters. Paging data sits in a nested map
 * under the key gltName + OutResult.Glt_Property and holds a 1-based curPage and a pageSize. Each
 * value is read with toString and parsed as an int, so a missing key or a non-numeric value
 * throws.
 */
package app.frame.vendor.spring.springmvc.common.usercontext;

import java.util.Map;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.base.domain.pageable.Pageable_StartEnd;

public abstract class BaseController extends BaseController_Web {

    /**
     * 从请求参数获取分页信息
     *
     * @param map
     * @param gltName
     * @return
     */
    protected Pageable getPageableFromRequest(Map map, String gltName, Sort sort) {
        Map map_page = (Map) map.get(gltName + OutResult.Glt_Property);
        return getPageableFromRequest(map_page, sort);
    }

    /**
     * 从请求参数获取分页信息
     *
     * @param map_page
     * @return
     */
    protected Pageable getPageableFromRequest(Map map_page, Sort sort) {
        Pageable pageable = null;
        // A null Sort selects the unsorted PageRequest overload.
        if (sort == null) {
            // PageRequest pages are zero-based, hence the minus one. PageRequest.of rejects a
            // negative page or a size below one, so curPage 0 or pageSize 0 throws
            // IllegalArgumentException.
            pageable = PageRequest.of(
                    Integer.parseInt(map_page.get("curPage").toString()) - 1,
                    Integer.parseInt(map_page.get("pageSize").toString()));
        } else {
            pageable = PageRequest.of(
                    Integer.parseInt(map_page.get("curPage").toString()) - 1,
                    Integer.parseInt(map_page.get("pageSize").toString()),
                    sort);
        }
        return pageable;
    }

    /**
     * 从请求参数获取分页信息
     *
     * @param map
     * @return
     */
    protected Pageable_StartEnd getPageable_StartEndFromRequest(Map map, String gltName) {
        Map map_page = (Map) map.get(gltName + OutResult.Glt_Property);
        // The page becomes zero-based. For example, curPage 3 with pageSize 10 gives curPage 2, so
        // start is 20 and end is 30.
        Integer curPage = Integer.parseInt(map_page.get("curPage").toString()) - 1;
        Integer pageSize = Integer.parseInt(map_page.get("pageSize").toString());
        return new Pageable_StartEnd()
                .setStart(curPage * pageSize)
                .setEnd((curPage + 1) * pageSize);
    }
}
