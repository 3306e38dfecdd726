// Stand-in for the map SDK (com.baidu.mapapi 1.x): a layer drawn over a MapView. The stand-in
// draws no layers.
package com.baidu.mapapi;

/**
 * No draw method, unlike the SDK's Overlay.
 */
public class Overlay {
}
