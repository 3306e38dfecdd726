// Stand-in for the map SDK (com.baidu.mapapi 1.x): a walking route search result. The stand-in runs no such search, so it
// is only the type the search listener names.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
