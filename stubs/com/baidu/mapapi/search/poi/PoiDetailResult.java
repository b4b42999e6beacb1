// Stand-in for the Baidu search SDK's PoiDetailResult: the stand-in search answers no detail queries.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
