// Stand-in for the Mapbar SDK's PoiFavoriteInfo: one found place and its distance in metres from the query point.
package com.mapbar.poiquery;

public class PoiFavoriteInfo {
    public final PoiFavorite fav = new PoiFavorite();
    public int distance;
}
