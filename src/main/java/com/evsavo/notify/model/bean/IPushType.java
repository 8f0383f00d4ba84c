/*
 * Bit flags for push criteria; getUnionType ORs several into one int, and the by* helpers test
 * whether a given flag is set in it.
 */
package com.evsavo.notify.model.bean;

/**
 * @category  定义推送类型
 */
public final class IPushType
{
	public static final int NF_BUSINESS_ID	= 0x1,//按业务
			NF_ORG_ID 	= 0x2,//按公司
			NF_APP_ID 	= 0x4,//按App编号
			
			NF_CLIENT_VERSION	= 0x8,//按客户端版本
			NF_CLIENT_OS		= 0x10,//按运行系统
			NF_CLIENT_MAC		= 0x20,//按客户端mac地址
			NF_TOKEN_ID			= 0x40;//按客户端单独推
	
	/**
	 * 获取支持多类型推送的Type
	 * @param type
	 * @return
	 */
	public static int getUnionType(int... type)
	{
		// No arguments gives 0, which matches no flag; for example NF_ORG_ID with NF_APP_ID gives
		// 0x6.
		int result = 0;
		
		for (int i : type)
			result |= i;
		
		return result;
	}
	
	public static boolean byBusinessId(int t)
	{
		return is(t, NF_BUSINESS_ID);
	}
	
	public static boolean byOrgId(int t)
	{
		return is(t, NF_ORG_ID);
	}
	
	public static boolean byAppId(int t)
	{
		return is(t, NF_APP_ID);
	}
	
	public static boolean byClientVersion(int t)
	{
		return is(t, NF_CLIENT_VERSION);
	}
	
	public static boolean byClientOs(int t)
	{
		return is(t, NF_CLIENT_OS);
	}
	
	public static boolean byClientMac(int t)
	{
		return is(t, NF_CLIENT_MAC);
	}
	
	public static boolean byTokenId(int t)
	{
		return is(t, NF_TOKEN_ID);
	}
	
	private static boolean is(int src, int dst)
	{
		// True only when every bit of dst is set in src; for example 0x6 tested with 0x2 gives
		// true.
		return (src & dst) == dst;
	}
}
