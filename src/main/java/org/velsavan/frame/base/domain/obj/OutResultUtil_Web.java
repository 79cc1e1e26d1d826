/*
 * Splits a GltPage into its content and a GltProperty stored under the name plus Glt_Property. Any
 * other value, including null, is stored as it is.
 */
package org.velsavan.frame.base.domain.obj;

import org.velsavan.frame.base.domain.obj.context.glt.GltProperty;
import org.velsavan.frame.base.domain.pageable.GltPage;

public class OutResultUtil_Web {
	public static OutResult addGlt(OutResult obj, String gltName, Object value) {
		if (value instanceof GltPage) {
			GltPage page = (GltPage) value;
			obj.datas.put(gltName, page.getContent());
			GltProperty gp = new GltProperty();
			gp.setCount(page.getTotalElements());
			// curPage is getNumber plus one, so a GltPage reporting number 2 shows as page 3.
			gp.setCurPage(page.getNumber() + 1);
			gp.setPageSize(page.getSize());
			obj.datas.put(gltName + OutResult.Glt_Property, gp);
		} else {
			obj.datas.put(gltName, value);
			return obj;
		}

		return obj;
	}
}
