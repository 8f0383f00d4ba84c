// Baidu stand-in (stubs/baidu): what is to be put on the map; the only overlays here are markers.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker toMarker();
}
