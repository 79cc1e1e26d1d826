/*
 * Holds shared static instances of Spring, Domain and POJO as entry points to the framework APIs.
 */
package org.velsavan.frame.api;

public class Api{

	//--------------------  基础
	/**
	 * spring相关api
	 */
	public static Spring Spring = new Spring();

	//--------------------  框架
	/**
	 * 与domain相关的api信息
	 */
	public static Domain Domain = new Domain();

	/**
	 * 与pojo相关的api信息
	 */
	public static POJO POJO = new POJO();

}
