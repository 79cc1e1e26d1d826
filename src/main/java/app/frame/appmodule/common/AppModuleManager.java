/*
 * Keeps a single static registry of modules keyed by name, where registering a second module under
 * the same name replaces the first; lookups check the exists flag and list the names flagged for
 * the menu.
 */
package app.frame.appmodule.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AppModuleManager {
	private static Map<String, AppModule> moduleMap = new HashMap<>();

	public static void setModule(AppModule module) {
		moduleMap.put(module.getName(), module);
	}

	public static boolean checkModuleExists(String moduleName) {
		AppModule module = moduleMap.get(moduleName);
		// An unregistered name returns false, the same as a registered module whose exists flag is
		// off.
		if (module != null && module.isExists())
			return true;
		else
			return false;
	}

	public static List<String> getModules_ShowMenu() {
		// Names come out in HashMap iteration order, so the list has no fixed order.
		return moduleMap.entrySet().stream().filter(m -> m.getValue().isMenuShow()).map(m -> m.getValue().getName())
				.collect(Collectors.toList());
	}
}
