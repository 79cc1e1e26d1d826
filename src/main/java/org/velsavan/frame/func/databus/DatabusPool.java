/*
 * Lends Databus objects from a shared commons-pool2 pool, and makes a fresh one outside the pool
 * when none can be lent.
 */
package org.velsavan.frame.func.databus;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.func.pool.databus.DatabusFactory;

/**
 * Databus 对象池: get 从不阻塞, 池已借空时新建一个不入池的 Databus
 */
public class DatabusPool {
	private static final Logger log = LoggerFactory.getLogger(DatabusPool.class);

	private static final DatabusFactory factory = new DatabusFactory();
	private static final GenericObjectPool<Databus> pool = new GenericObjectPool<>(factory);

	static {
		// Without this, borrowObject would wait for a returned object once the pool is exhausted,
		// instead of throwing so that get can fall back.
		pool.setBlockWhenExhausted(false);
	}

	public static Databus get() {
		try {
			return pool.borrowObject();
		} catch (Exception e) {
			try {
				return factory.create();
			} catch (Exception e1) {
				throw new IllegalStateException(e1);
			}
		}
	}

	public static void back(Databus dbs) {
		try {
			// commons-pool2 throws IllegalStateException for an object it did not lend, such as
			// the fallback ones from get.
			pool.returnObject(dbs);
		} catch (IllegalStateException e) {
			log.debug("Databus 不属于对象池, 不归还");
		}
	}
}
