package com.welrotor.http.constant;

/**
 * 
 * 异常枚举类
 */
public interface EdIFCode {

	/**
	 * Error codes are four-character strings, so leading zeros survive and they must be compared
	 * as strings. Each ERR_xxxx pairs with the EMSG_xxxx of the same suffix, and a new code needs
	 * both constants. The first digit groups the area: 0 is account and general, 1 is resources
	 * and session, 2 is chat groups, 3 is parties, 4 is invite codes, 5 is payment, 7 is games,
	 * and 9 is busy.
	 */
	String ERR_0000	= "0000";
	String ERR_0001	= "0001";
	String ERR_0002	= "0002";
	String ERR_0003	= "0003";
	String ERR_0004	= "0004";
	String ERR_0005	= "0005";
	/**
	 * EMSG_0006 holds a {0} slot for the expiry date. Pass it through a formatter that fills {0},
	 * or the braces show as written.
	 */
	String ERR_0006	= "0006";
	String ERR_0007	= "0007";
	String ERR_0008	= "0008";
	String ERR_0009	= "0009";
	String ERR_0010	= "0010";
	String ERR_0013	= "0013";
	String ERR_0014	= "0014";
	String ERR_0015	= "0015";
	String ERR_0016	= "0016";
	String ERR_0017	= "0017";
	String ERR_0018	= "0018";
	String ERR_0019	= "0019";
	String ERR_0020	= "0020";
	/**
	 * 0099 and 0101 are generic failure codes, for an operation that failed and for a server-side
	 * error.
	 */
	String ERR_0099	= "0099";
	String ERR_0100	= "0100";
	String ERR_0101	= "0101";
	/**
	 * 1014 repeats the meaning of 0005 (logged in on another device), with wording that asks the
	 * user to log in again.
	 */
	String ERR_1011	= "1011";
	String ERR_1012	= "1012";
	String ERR_1013	= "1013";
	String ERR_1014	= "1014";
	/**
	 * These strings share digits with int interface IDs such as IF_ADD_VSHOW = 2001, but the types
	 * differ, so an error code never equals an interface ID.
	 */
	String ERR_2001	= "2001";
	String ERR_2002	= "2002";
	String ERR_2003	= "2003";
	String ERR_2004	= "2004";
	String ERR_2005	= "2005";
	String ERR_2006	= "2006";
	String ERR_2007	= "2007";
	String ERR_2008	= "2008";
	/**
	 * 3004 and 3005 report the state of a party application rather than a fault.
	 */
	String ERR_3001	= "3001";
	String ERR_3002	= "3002";
	String ERR_3003	= "3003";
	String ERR_3004	= "3004";
	String ERR_3005	= "3005";
	String ERR_3006	= "3006";
	String ERR_3007	= "3007";
	String ERR_3008	= "3008";
	String ERR_3009	= "3009";
	String ERR_3010	= "3010";
	String ERR_3011	= "3011";
	String ERR_3012	= "3012";
	String ERR_4001	= "4001";
	String ERR_4002	= "4002";
	String ERR_4003	= "4003";
	/**
	 * 5004 asks the user to join the party before paying.
	 */
	String ERR_5001	= "5001";
	String ERR_5002	= "5002";
	String ERR_5003	= "5003";
	String ERR_5004	= "5004";
	/**
	 * ERR_7001 and IF_GAME_CREATE both read 7001, one as a String and one as an int. Keep the two
	 * kinds apart when comparing.
	 */
	String ERR_7001	= "7001";
	String ERR_7002	= "7002";
	String ERR_7003	= "7003";
	String ERR_7004	= "7004";
	/**
	 * The busy code ends the range and sits apart from the area groups.
	 */
	String ERR_9999	= "9999";
	
	// 用户账号不存在
	String EMSG_0001 = "用户账号不存在";
	String EMSG_0000 = "";
	// 密码错误
	String EMSG_0002 = "密码错误";
	// 验证码过期
	String EMSG_0003 = "验证码过期，请重新获取验证码";
	// 验证码取得错误
	String EMSG_0004 = "验证码取得错误";
	// 当前账号通过其他设备登录了
	String EMSG_0005 = "当前账号通过其他设备登录了";
	// 会员服务已到期，{0}为到期日期
	String EMSG_0006 = "您的会员服务已到期，到期日期为{0}，请联系购买。客服400-000-0000。";
	// 主键冲突
	String EMSG_0007 = "主键冲突";
	// 发布失败
	String EMSG_0008 = "发布失败";
	// 更新失败
	String EMSG_0009 = "更新失败";
	// 文件读写失败
	String EMSG_0010 = "文件读写失败";
	// 手机号码没有设置
	String EMSG_0013 = "手机号码没有设置";
	// 手机号码设置错误，不能正确发送短信，请与管理员联系。
	String EMSG_0014 = "手机号码设置错误，不能正确发送短信，请与管理员联系。";
	// 验证码错误
	String EMSG_0015 = "验证码错误";
	// 手机号码已经注册
	String EMSG_0016 = "手机号码已经注册";
	// 邮箱已注册
	String EMSG_0017 = "邮箱已注册";
	// 手机号和邮箱已注册
	String EMSG_0018 = "手机号和邮箱已注册";
	// 注册失败
	String EMSG_0019 = "注册失败";
	// 信息已经被绑定
	String EMSG_0020 = "信息已经被绑定";
	// 操作失败
	String EMSG_0099 = "操作失败";
	// 存在敏感词
	String EMSG_0100 = "存在敏感词";
	// 服务器处理异常
	String EMSG_0101 = "服务器处理异常";

	/** 资源文件不存在 */
	String EMSG_1011 = "资源文件不存在";
	/** 资源文件类型不正确 */
	String EMSG_1012 = "资源文件类型不正确";
	/** 服务器获取文件ID失败 */
	String EMSG_1013 = "服务器获取文件ID失败";
	/** 当前账号通过其他设备登录过，请重新登录。 */
	String EMSG_1014 = "当前账号通过其他设备登录过，请重新登录。";

	/** 消息发送失败 */
	String EMSG_2001 = "消息发送失败";
	/** 创建聊天群失败 */
	String EMSG_2002 = "创建聊天群失败";
	/** 修改聊天群失败 */
	String EMSG_2003 = "修改聊天群失败";
	/** 添加群成员群失败 */
	String EMSG_2004 = "添加群成员群失败";
	/** 删除群成员群失败 */
	String EMSG_2005 = "删除群成员群失败";
	/** 修改群昵称群失败 */
	String EMSG_2006 = "修改群昵称群失败";
	/** 聊天群不存在，或者您不在聊天中 */
	String EMSG_2007 = "聊天群不存在，或者您不在聊天中";
	/** 不是群管理员 */
	String EMSG_2008 = "不是群管理员";

	/** 活动不存在 */
	String EMSG_3001 = "活动不存在";
	/** 活动报名已结束 */
	String EMSG_3002 = "活动报名已结束";
	/** 举报对象不存在 */
	String EMSG_3003 = "举报对象不存在";
	/** 您的活动申请已通过审核。 */
	String EMSG_3004 = "您的活动申请已通过审核。";
	/** 您的活动申请已进入审核阶段，请耐心等待。 */
	String EMSG_3005 = "您的活动申请已进入审核阶段，请耐心等待。";
	/** 该成员还没有加入活动 */
	String EMSG_3006 = "该成员还没有加入活动";
	/** 对不起，此活动参加用户人数已经达到上限，看看其他活动吧！ */
	String EMSG_3007 = "对不起，此活动参加用户人数已经达到上限，看看其他活动吧！";
	/** 活动开始之后不能修改 */
	String EMSG_3008 = "活动开始之后不能修改";
	/** 活动开始之后不能取消 */
	String EMSG_3009 = "活动开始之后不能取消";
	/** 当前活动有电子券已使用，不能取消 */
	String EMSG_3010 = "当前活动有电子券已使用，不能取消";
	/** 当前活动有未使用的电子券，请先通知购买成员申请退款 */
	String EMSG_3011 = "当前活动有未使用的电子券，请先通知购买成员申请退款";
	/** 不是活动发布者，不能操作 */
	String EMSG_3012 = "不是活动发布者，不能操作";

	/** 注册邀请码不存在 */
	String EMSG_4001 = "注册邀请码不存在";
	/** 注册邀请码已使用 */
	String EMSG_4002 = "注册邀请码已使用";
	/** 注册邀请码不在有效期间内 */
	String EMSG_4003 = "注册邀请码不在有效期间内";

	/** 用户余额不足 */
	String EMSG_5001 = "用户余额不足";
	/** 支付密码不正确 */
	String EMSG_5002 = "支付密码不正确";
	/** 支付对象不存在 */
	String EMSG_5003 = "支付对象不存在";
	/** 请先加入活动 */
	String EMSG_5004 = "请先加入活动";

	/** 游戏不存在 */
	String EMSG_7001 = "游戏不存在";
	/** 游戏已结束 */
	String EMSG_7002 = "游戏已结束";
	/** 游戏还未开始 */
	String EMSG_7003 = "游戏还未开始";
	/** 游戏已开始 */
	String EMSG_7004 = "游戏已开始";

	/** 服务繁忙请稍候再试. */
	String EMSG_9999 = "服务繁忙请稍候再试.";

	// 接口定义.
	/** 获取客户端升级信息 */
	int IF_CHECKVER = 1101;
	/** 系统日期参数请求 */
	int IF_SYS_DATA = 1102;

	// 用户系统
	/** 主动登陆 */
	int IF_LOGIN = 1001;
	/** 重置密码 */
	int IF_RESET_PWD = 1008;

	/** 用户注销 */
	int IF_LOGOUT = 1007;
	/** 生成一个随机密码 */
	int IF_RANDOMPWD = 1002;
	/** 检查注册验证码是否过期 */
	int IF_REGVALIDCHK = 1003;
	/** 用户注册参数 */
	int IF_REGISTER = 1004;
	/** 注册验证码校验 */
	int IF_VERIFYCODE = 1005;
	/** 注册完成校验 */
	int IF_REGISTER_OVER = 1006;

	// VShow
	/** 发布VShow */
	int IF_ADD_VSHOW = 2001;
	/** 修改VShow */
	int IF_MOD_VSHOW = 2002;
	/** 删除VShow */
	int IF_DEL_VSHOW = 2003;
	/** 浏览VShow */
	int IF_VIEW_VSHOW = 2004;
	/** 查询VShow列表 */
	int IF_LIST_VSHOW = 2011;
	/** 用户VShow */
	int IF_USER_VSHOW = 2012;
	/** 查询热门VShow,关注用户 */
	int IF_TOP_VSHOW = 2013;
	/** 过滤VShow */
	int IF_FILTER_VSHOW = 2014;
	/** 查询PartyVShow */
	int IF_PARTY_VSHOW = 2015;
	/** 显示一个VShow */
	int IF_ONE_VSHOW = 2016;

	// 评论点赞
	/** 赞 */
	int IF_ADD_LIKE = 3101;
	/** 取消赞 */
	int IF_DEL_LIKE = 3102;
	/** 赞列表 */
	int IF_LIST_LIKE = 3103;
	/** 增加评论 */
	int IF_ADD_EVALUATE = 3201;
	/** 删除评论 */
	int IF_DEL_EVALUATE = 3202;
	/** 查询评论列表 */
	int IF_LIST_EVALUATE = 3203;

	// 文件
	/** 文件下载 */
	int IF_FILE_DOWNLOAD = 3901;
	/** 文件上传 */
	int IF_FILE_UPLOAD = 3902;

	// 用户
	/** 查询用户信息 */
	int IF_LIST_USER = 4001;
	/** 查询关注用户信息 */
	int IF_LIST_ATTENTION_USER = 4002;
	/** 查询关注用户数 */
	int IF_GET_ATTENTION_COUNT = 4005;
	/** 关注用户 */
	int IF_ADD_ATTENTION_USER = 4003;
	/** 取消关注用户 */
	int IF_DEL_ATTENTION_USER = 4004;
	/** 用户资料 */
	int IF_MOD_USER = 4006;
	/** 获取品牌用户信息 */
	int IF_USER_BRAND = 4007;
	/** 搜索用户微信昵称 */
	int IF_USER_SEARCH = 4008;
	/** 用户绑定(银行，微信) */
	int IF_USER_BIND = 4009;
	/** 获取用户的信息(含金额信息) */
	int IF_USER_BALANCE = 4010;
	/** 余额支付 */
	int IF_USER_PAY = 4011;
	/** 点赞 */
	int IF_LIKE_USER = 4012;
	/** 推荐用户 */
	int IF_TOP_USER = 4013;

	// 聊天系统
	/** 查询最新消息,群成员 */
	int IF_LIST_NOTIFY = 5000;
	/** 消息内容 */
	int IF_LIST_MSG = 5001;
	/** 发送消息 */
	int IF_USER_CHAT = 5002;
	/** 发送群聊天 */
	int IF_GROUP_CHAT = 5004;
	/** 查询聊天群 */
	int IF_GET_GROUP = 5005;
	/** 创建聊天群 */
	int IF_ADD_GROUP = 5006;
	/** 修改聊天群 */
	int IF_MOD_GROUP = 5007;
	/** 添加群成员 */
	int IF_ADD_GROUP_MEM = 5008;
	/** 移除群成员 */
	int IF_DEL_GROUP_MEM = 5009;
	/** 修改聊天群名称 */
	int IF_MOD_NICK = 5010;
	/** 添加举报 */
	int IF_ADD_REPORT = 5011;
	/** 查询关系群 */
	int IF_RELATION_GROUP = 5012;
	/** 加入活动Party群 */
	int IF_JOIN_PARTY_GROUP = 5013;
	/** 查询群信息 */
	int IF_LIST_GROUP_MEM = 5014;

	// 活动系统
	/** 发布活动 */
	int IF_ADD_PARTY = 6001;
	/** 修改活动 */
	int IF_MOD_PARTY = 6002;
	/** 删除活动 */
	int IF_DEL_PARTY = 6003;
	/** 浏览活动 */
	int IF_VIEW_PARTY = 6004;
	/** 查询活动列表 */
	int IF_LIST_PARTY = 6005;
	/** 添加活动的动态 */
	int IF_ADD_LATEST = 6006;
	/** 删除活动的动态 */
	int IF_DEL_LATEST = 6008;
	/** 查询活动的动态列表 */
	int IF_PARTY_LATEST = 6009;
	/** 查询活动的成员 */
	int IF_PARTY_MEM = 6010;
	/** 成员加入活动 */
	int IF_PARTY_JOIN = 6011;
	/** 成员退出活动 */
	int IF_PARTY_EXIT = 6012;
	/** 活动评价 */
	int IF_PARTY_EVAL = 6013;
	/** 查询我的活动列表 */
	int IF_MY_PARTY = 6014;
	/** 查看活动前5掌权,非持权者查询此内容 */
	int IF_PARTY_TOP_MEM = 6015;
	/** 申请的活动和自己发布的活动列表 */
	int IF_PERSONAL_PARTY = 6016;
	/** 活动申请审核 */
	int IF_PARTY_MEM_AUDIT = 6017;
	/** 查看指定活动的详细信息，含会员申请审核 */
	int IF_PARTY_INFO = 6018;
	// Party搜索
	int IF_PARTY_SEARCH = 6019;
	// 邀请访客
	int IF_PARTY_INVITE = 6020;

	// 惊喜游戏
	/** 游戏信息 */
	int IF_GAME_INFO = 7000;
	/** 创建一个游戏 */
	int IF_GAME_CREATE = 7001;
	/** 加入一个游戏 */
	int IF_GAME_JOIN = 7002;
	/** 退出一个游戏 */
	int IF_GAME_EXIT = 7003;
	/** 游戏参与人/猜词者 */
	int IF_GAME_MEM = 7004;
	/** 开始游戏 */
	int IF_GAME_START = 7005;
	/** 结束游戏 */
	int IF_GAME_FINISH = 7006;
	/** 调取游戏结果信息 */
	int IF_GAME_DATA = 7008;
	/** 发送/获取聊天消息,猜词 */
	int IF_GAME_MSG = 7009;
	/** 获取聊天历史消息 */
	int IF_GAME_MSGLIST = 7010;
	/** 聊天游戏心跳(轮询) */
	int IF_GAME_HEARTBEAT = 7011;

}
