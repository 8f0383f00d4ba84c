// Baidu stand-in (stubs/baidu): a change of the map's status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(status.target != null ? status.target : current.target,
				status.zoom != 0 ? status.zoom : current.zoom);
	}
}
