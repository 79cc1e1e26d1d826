/*
 * Splits a Spring Data Page into its content and a GltProperty under the suffixed key. Any other
 * value goes to OutResultUtil_Web.
 */
package org.velsavan.frame.base.domain.obj;

import org.springframework.data.domain.Page;
import org.velsavan.frame.base.domain.obj.context.glt.GltProperty;

public class OutResultUtil {
	public static OutResult addGlt(OutResult obj, String gltName, Object value) {
		if (value instanceof Page) {
			Page page = (Page) value;
			obj.datas.put(gltName, page.getContent());
			GltProperty gp = new GltProperty();
			gp.setCount(page.getTotalElements());
			// Page numbers start at zero, so page 0 of size 20 with 45 elements gives curPage 1,
			// pageSize 20, count 45.
			gp.setCurPage(page.getNumber() + 1);
			gp.setPageSize(page.getSize());
			obj.datas.put(gltName + OutResult.Glt_Property, gp);
		} else {
			OutResultUtil_Web.addGlt(obj, gltName, value);
		}
		return obj;
	}
}
