/*
 * Gives per-key mutual exclusion between threads. Each key maps to a queue of capacity one: lock
 * puts a token, waiting while one is present, and unlock takes it. Each lock must be paired with
 * an unlock on the same key, because take waits while the queue is empty.
 */
package org.velsavan.frame.func.blocking;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 进程阻塞
 *
 */
@Component
public class Blocking 
{	
	private static final Logger log = LoggerFactory.getLogger(Blocking.class);

	private Lock lockObj = new ReentrantLock();
	
	private ConcurrentLinkedHashMap<String, ArrayBlockingQueue<Object>> map = new ConcurrentLinkedHashMap
		.Builder<String, ArrayBlockingQueue<Object>>()
		.initialCapacity(5)
		.maximumWeightedCapacity(1000000) 
		.build();
	
	/**
	 * 加锁
	 * @param key
	 */
	public void lock(String key)
	{
		if(map.get(key) == null)
		{
			createIfNotExist(key);
		}
		
		try
		{
			map.get(key).put(1);// 阻塞加锁
		}
		catch (InterruptedException e)
		{
			// If interrupted while waiting, no token was placed; the interrupt flag is restored
			// and the method returns.
			log.error(e.getMessage(), e);
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * 解锁
	 * @param key
	 */
	public void unlock(String key)
	{
		if(map.get(key) != null)
		{
			try
			{
				map.get(key).take();// 阻塞解锁
			}
			catch (InterruptedException e)
			{
				log.error(e.getMessage(), e);
				Thread.currentThread().interrupt();
			}
		}
	}
	
	private void createIfNotExist(String key)
	{
		lockObj.lock();
		try
		{
			// Checked again under lockObj so that two threads racing on a new key share one queue.
			if(map.get(key) == null)
			{
				 // 锁的粒度设置为 1 即可
				map.put(key, new ArrayBlockingQueue<>(1));
			}
		}
		finally
		{
			lockObj.unlock();
		}
	}
}
