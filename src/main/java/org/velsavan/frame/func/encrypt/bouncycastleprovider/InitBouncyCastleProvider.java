/*
 * Registers BouncyCastleProvider with Security at most once. A fixed key on a private Blocking
 * instance makes concurrent callers run the check-and-add one at a time.
 */
package org.velsavan.frame.func.encrypt.bouncycastleprovider;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.velsavan.frame.func.blocking.Blocking;

public class InitBouncyCastleProvider 
{
	private static Blocking b = new Blocking();
	private static boolean isInit = false;
	
	public static void init() 
	{
		String str = "InitBouncyCastleProvider Creating";
		try 
		{
			b.lock(str);
			if(!isInit) 
			{
				Security.addProvider(new BouncyCastleProvider());
				isInit = true;
			}
		}
		finally
		{
			b.unlock(str);
		}
	}
}
