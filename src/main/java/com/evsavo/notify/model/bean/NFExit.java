/*
 * JSON pack, aliased NFExit, with no fields of its own.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.annotation.WBJsonAlias;

/**
 * @category 用户退出客户端帧
 */
@WBJsonAlias("NFExit")
public class NFExit extends AbstractPushPack
{

	private static final long serialVersionUID = 5936322864148682450L;

}
