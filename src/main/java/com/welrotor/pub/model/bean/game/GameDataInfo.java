/*
 * Holds one game data entry: the game it belongs to, a type code (1 for game data, 2 for a pushed
 * game message), the data string and the result. Unlike the chat and comment beans, it has no key
 * field and does not override getBusinessColName. Its accessors pass values through unchanged.
 */
package com.welrotor.pub.model.bean.game;

import com.evsavo.util.db.BaseBean;

public class GameDataInfo extends BaseBean<Long>{
	
	
	private static final long serialVersionUID = -3229727017907174111L;

		/**关联的游戏编号*/
		private Long gameId;
		
		/**数据类型:  1  游戏数据    2  游戏推送消息*/
		private Integer dataType;
		
		/**数据信息:
		 * 实力游戏格式              1172404-投注金额,1172405-投注金额,1172406-投注金额
		 * 挑数字游戏格式           1172405-011,10-111,10-111,10-111,10-111,10-111
		 * 多面板(赔率)游戏格式  1172660-赔率,1172661-赔率,1172662-赔率,1172664-赔率,1172665-赔率
		 */
		private String gameData;
		
		/**游戏结果*/
		private String gameResult;
		

		public Long getGameId() {
			return gameId;
		}

		public void setGameId(Long gameId) {
			this.gameId = gameId;
		}

		public Integer getDataType() {
			return dataType;
		}

		public void setDataType(Integer dataType) {
			this.dataType = dataType;
		}

		/**
		 * Returns the raw comma-separated text, where each entry joins an id and a value with a
		 * hyphen; no parsing happens here, so callers split it themselves.
		 */
		public String getGameData() {
			return gameData;
		}

		public void setGameData(String gameData) {
			this.gameData = gameData;
		}

		public String getGameResult() {
			return gameResult;
		}

		public void setGameResult(String gameResult) {
			this.gameResult = gameResult;
		}


		
		
	

}
