package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's description of something to lay over the map; the app only
 * lays markers ({@link MarkerOptions}).
 */
public abstract class OverlayOptions {
}
