/*
 * JSON pack, aliased NFHeartBeat, with no fields of its own.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.annotation.WBJsonAlias;

/**
 * @category 心跳帧
 */
@WBJsonAlias("NFHeartBeat")
public class NFHeartBeat extends AbstractPushPack
{

	private static final long serialVersionUID = 4549543276164977037L;

}
