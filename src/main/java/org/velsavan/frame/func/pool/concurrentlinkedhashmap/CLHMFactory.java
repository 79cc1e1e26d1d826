package org.velsavan.frame.func.pool.concurrentlinkedhashmap;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class CLHMFactory extends BasePooledObjectFactory<ConcurrentLinkedHashMap> {

	@Override
	public ConcurrentLinkedHashMap create() throws Exception {
		// Builds an unbounded map starting at capacity 5 for each pooled instance; the builder
		// requires a maximum, so the largest one is given.
		return new ConcurrentLinkedHashMap.Builder().initialCapacity(5).maximumWeightedCapacity(Long.MAX_VALUE).build();
	}

	@Override
	public PooledObject<ConcurrentLinkedHashMap> wrap(ConcurrentLinkedHashMap map) {
		return new DefaultPooledObject<ConcurrentLinkedHashMap>(map);
	}

	@Override
	public void passivateObject(PooledObject<ConcurrentLinkedHashMap> pooledObject) {
		// Clearing on return to the pool keeps one borrower's entries from being seen by the next.
		pooledObject.getObject().clear();
	}

}
