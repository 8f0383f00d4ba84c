// Baidu stand-in (stubs/baidu): a named place on the map's base layer. The stand-in draws none, so
// it makes none.
package com.baidu.mapapi.map;

public class MapPoi {
	private String name;

	public String getName() {
		return name;
	}
}
