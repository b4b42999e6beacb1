// Stand-in for the Mapbar SDK's PoiQueryInitParams: the page size and search range (metres) of the POI query.
package com.mapbar.poiquery;

public class PoiQueryInitParams {
    public int pageSize = 10;
    public int searchRange = 1000;
}
