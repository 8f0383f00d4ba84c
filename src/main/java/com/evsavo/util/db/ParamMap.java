/*
 * Holds one result row, or one set of column values, keyed by column name.
 */
package com.evsavo.util.db;

import java.util.HashMap;

/** 以列表形式输出一行数据的map*/
public class ParamMap extends HashMap<String, Object>{
	private static final long serialVersionUID = 3018933599621000326L;
}
