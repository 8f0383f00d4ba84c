package com.welrotor.http.constant;

/**
 * 消息类型
 * 
 */
public interface INotifyType {
	/** 系统通知*/
	int SYS_NOTIFY = 1000;
	/** 聊天群消息 */
	int GROUP_CHAT = 1001;
	/** 客户端心跳游戏*/
	int GAME_CHAT = 1002;
	/** VShow发布通知*/
	int VSHOW_PUB = 2001;
	/** VShow修改通知*/
	int VSHOW_MOD = 2002;
	/** VShow删除通知*/
	int VSHOW_DEL = 2003;
	/** VShow点赞通知*/
	int VSHOW_LIKE_ADD = 2004;
	/** VShow新增评论*/
	int VSHOW_EVAL_ADD = 2006;
	/** 用户关注通知*/
	int USER_ATTENTION_ADD = 3001;
	/** 用户取消关注通知*/
	int USER_ATTENTION_DEL = 3002;
	/** 用户资料修改*/
	int USER_MOD = 3003;
	/** 活动申请审核*/
	int PARTY_MEM_AUDIT = 4001;
	/** 活动动态发布*/
	int PARTY_LATEST_PUB = 4002;
	/** 活动动态删除*/
	int PARTY_LATEST_DEL = 4003;
	/** 活动聊天消息*/
	int PARTY_MESSAGE_PUB = 4004;
	/** 退出登陆*/
	int LOGOUT = 9000;
	/** 新版本更新*/
	int NEW_VER = 9001;
}
