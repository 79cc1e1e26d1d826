/*
 * Changes the superclass of a named class at runtime with Javassist and defines the modified class
 * in the current class loader. It returns false after logging when a class cannot be found or
 * compiled.
 */
package org.velsavan.frame.vendor.func.bytecode.javassist;

import javassist.CannotCompileException;
import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavassistUtil {
	private static final Logger log = LoggerFactory.getLogger(JavassistUtil.class);

	public static boolean changeSuperClass(String clzStr, String superClzStr) {
		ClassPool pool = ClassPool.getDefault();
		// Adding this class's classpath lets the default pool find classes visible to this class
		// loader, not only those on the system path.
		pool.insertClassPath(new ClassClassPath(JavassistUtil.class));

		CtClass cc = null;
		try {
			cc = pool.get(clzStr);
			cc.setSuperclass(pool.get(superClzStr));
			// toClass defines the class anew, so this must run before the JVM has loaded the
			// target class.
			cc.toClass();
			return true;
		} catch (NotFoundException | CannotCompileException e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}

}
