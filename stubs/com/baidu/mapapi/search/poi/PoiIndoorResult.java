// Stand-in for the Baidu search SDK's PoiIndoorResult: the stand-in search answers no indoor queries.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
