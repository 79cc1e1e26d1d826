/*
 * Commons Pool factory for Databus objects, each wrapping a ConcurrentLinkedHashMap. The pool
 * calls create and wrap to add instances, and calls passivateObject when an instance is returned,
 * so the next borrower starts from a reset Databus.
 */
package org.velsavan.frame.func.pool.databus;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.velsavan.frame.func.databus.Databus;

public class DatabusFactory extends BasePooledObjectFactory<Databus> {

    @Override
    public Databus create() throws Exception {
        // The defaults are an initial capacity of 5 and a maximum weighted capacity of 100. Past
        // that limit the map evicts its least recently used entries.
        return create(5, 100L);
    }

    public Databus create(int initCapacity, long maxCapacity) throws Exception {
        return new Databus(new ConcurrentLinkedHashMap.Builder().initialCapacity(initCapacity).maximumWeightedCapacity(maxCapacity).build());
    }

    @Override
    public PooledObject<Databus> wrap(Databus databus) {
        return new DefaultPooledObject<Databus>(databus);
    }

    @Override
    public void passivateObject(PooledObject<Databus> pooledObject) {
        pooledObject.getObject().reset();
    }

}
