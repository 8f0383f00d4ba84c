/*
 * Offset and row count for a query's LIMIT; zero length means no limit.
 */
package com.evsavo.util.db;

/** 数据库Limit分页使用*/
public class Range {
	int location;
	int length;
	public Range(){
		this(0, 0);
	}
	public Range(int len){
		this(0, len);
	}
	public Range(int loc, int len){
		location = loc;
		length = len;
	}
}
