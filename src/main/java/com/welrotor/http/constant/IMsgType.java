package com.welrotor.http.constant;

/**
 * 消息类型
 * 
 */
public interface IMsgType {
	/** 一般消息*/
	int MSG_NORMAL = 0;
	/** 系统消息*/
	int MSG_SYSTEM = 1;
	/** 私聊消息*/
	int MSG_USER_CHAT = 2;
	/** 聊天组初始化成员*/
	int MSG_ADD_CHAT_GROUP = 11;
	/** 人工设置群名称*/
	int MSG_NAME_CHAT_GROUP = 12;
	/** 人工添加群组*/
	int MSG_MAN_CHAT_GROUP = 13;
	/** 添加成员*/
	int MSG_ADD_CHAT_MEM = 14;
	/** 删除成员*/
	int MSG_DEL_CHAT_MEM = 15;
	/** 修改成员昵称*/
	int MSG_MOD_CHAT_MEM = 16;
}
