/*
 * Gathers points of interest around one position by querying five POI type names through PoiQuery,
 * one after another, and collecting everything into a single results list. The call order is as
 * follows. queryNearby issues the query for the type at typeIndex and advances the index. When
 * that query is answered, the caller invokes loadResults or finishSearch. Each of these either
 * chains the next queryNearby on the saved location or, once every type has been issued, runs
 * sortAndFilter and sends the list to the listener. typeIndex and results are never reset, so one
 * instance covers a single search.
 */
package com.talnodex.geo;

import android.graphics.Point;
import android.os.Message;

import com.talnodex.StringResources;
import com.talnodex.dao.PointInfo;
import com.talnodex.mgm.R;
import com.mapbar.mapdal.WorldManager;
import com.mapbar.poiquery.PoiFavoriteInfo;
import com.mapbar.poiquery.PoiQuery;
import com.mapbar.poiquery.PoiTypeManager;
import com.mapbar.poiquery.ReverseGeocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyPoiSearcher {
	public BaseDataHandler.MessageListener listener;

	/**
	 * Names are resolved once, when the class loads. Their order is the order in which the types
	 * are queried.
	 */
	public static final String[] poiTypeNames = new String[] {
		StringResources.getString(R.string.dasha_shangwulou),
		StringResources.getString(R.string.huangjindibiao),
		StringResources.getString(R.string.quanbugonggongsheshi_fuwu),
		StringResources.getString(R.string.jiajudian_jiancaishichang),
		StringResources.getString(R.string.jiaochalukou)
	};

	/**
	 * Defaults to 0, and sortAndFilter drops every point farther than this value, so it must be
	 * set before the results are delivered.
	 */
	private float maxDistance;

	/**
	 * Index of the next type to query. It equals poiTypeNames.length once all five queries have
	 * been issued.
	 */
	private int typeIndex = 0;

	private PoiQuery poiQuery;

	private ReverseGeocoder reverseGeocoder;

	private ArrayList<PointInfo> results = new ArrayList<PointInfo>();

	/**
	 * Saved so that finishSearch and loadResults can chain the next type's query without being
	 * given the position again.
	 */
	private Point location = null;

	private PointInfo myPoint = null;

	public NearbyPoiSearcher(PoiQuery poiQuery, ReverseGeocoder reverseGeocoder) {
		this.poiQuery = poiQuery;
		this.reverseGeocoder = reverseGeocoder;
	}

	public void setMyPoint(PointInfo myPoint) {
		this.myPoint = myPoint;
	}

	public void setListener(BaseDataHandler.MessageListener listener) {
		this.listener = listener;
	}

	public void setMaxDistance(float maxDistance) {
		this.maxDistance = maxDistance;
	}

	public void queryNearby(Point curPosition) {
		this.location = curPosition;
		if(typeIndex + 1 > poiTypeNames.length) return;
		String typeName = poiTypeNames[typeIndex];
		// The index advances even when curPosition is null, so a null position uses up a type
		// without any query being sent.
		typeIndex++;
		int typeIdx = PoiTypeManager.getInstance().getIndexByName(typeName);
		if(curPosition != null) {
			poiQuery.queryNearby(curPosition, typeIdx, null);
		}
	}

	public void reverseGeocode(Point curPosition) {
		reverseGeocoder.start(curPosition);
	}

	public void finishSearch(String locationErrorMsg) {
		// This path reports 10010 with the caller's error text when filtering leaves nothing.
		// loadResults has no such check.
		if(typeIndex >= poiTypeNames.length) {
			sortAndFilter();
			if(results.size() == 0) {
				Message msg = new Message();
				msg.obj = locationErrorMsg;
				msg.what = 10010;
				if(listener != null) {
					listener.onMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.obj = results;
				msg.what = 10009;
				if(listener != null) {
					listener.onMessage(msg);
				}
			}
		} else {
			queryNearby(location);
		}
	}
	public void loadResults() {
		new Thread() {
			@Override
			public void run() {
				// Only the current page of the query is read, from its first index to its last
				// index inclusive.
				if(poiQuery.getResultNumber() != 0) {
					int firstIdx = poiQuery.getCurrentPageFirstResultIndex();
					int lastIdx = poiQuery.getCurrentPageLastResultIndex();
					for(int i = firstIdx; i <= lastIdx; i++) {
						PoiFavoriteInfo poiFavoriteInfo = poiQuery.getResultAsPoiFavoriteInfo(i);
						if(poiFavoriteInfo != null) {
							PointInfo p = new PointInfo();
							p.setPoiName(poiFavoriteInfo.fav.name);
							String address = buildAddress(poiFavoriteInfo.fav.pos);
							// The region prefix is added only when the POI's own address does not
							// already contain it, which avoids text like "CityDistrictCityDistrict
							// Road 5".
							if(poiFavoriteInfo.fav.address.contains(address)) {
								p.setAddress(poiFavoriteInfo.fav.address);
							} else {
								p.setAddress(address + poiFavoriteInfo.fav.address);
							}
							p.setDistance(poiFavoriteInfo.distance);
							// Map positions are integers scaled by 100000. For example, an x of
							// 11639750 becomes a longitude of 116.3975.
							p.setLongitude(poiFavoriteInfo.fav.pos.x / 100000f);
							p.setLatitude(poiFavoriteInfo.fav.pos.y / 100000f);

							results.add(p);
						}
					}
				}
				if(typeIndex >= poiTypeNames.length) {
					sortAndFilter();

					Message msg = new Message();
					msg.obj = results;
					msg.what = 10009;
					if(listener != null) {
						listener.onMessage(msg);
					}
				} else {
					queryNearby(location);
				}
			}
		}.start();
	}

	public String buildAddress(Point p) {
		String address = "";
		// Levels 1, 2 and 4 are read as province, city and district, and any null level is
		// skipped.
		String province = WorldManager.getInstance().getRegionNameByPosition(p, 1);
		String city = WorldManager.getInstance().getRegionNameByPosition(p, 2);
		String district = WorldManager.getInstance().getRegionNameByPosition(p, 4);
		if(province != null) address += province;
		// The city is left out when it equals the province, so a region whose two levels share a
		// name appears only once.
		if(city != null && (!city.equals(province))) address += city;
		if(district != null) address += district;
		return address;
	}

	private void sortAndFilter() {
		if(myPoint != null) {
			// The backward scan removes at most one stored entry with the same address and name,
			// then myPoint itself is appended. The user's own point therefore appears once and
			// also goes through sorting and filtering.
			for(int i = results.size() -1; i >= 0; i--) {
				PointInfo temp = results.get(i);
				if(myPoint.getAddress().equals(temp.getAddress())
						&& myPoint.getPoiName().equals(temp.getPoiName())) {
					results.remove(i);
					break;
				}
			}
			results.add(myPoint);
		}
		// Sorts the list by ascending distance.
		Collections.sort(results, new DistanceComparator());

		// The scan runs backwards so that each removal shifts only indices that have already been
		// checked.
		for(int i = results.size() -1; i >= 0; i--) {
			PointInfo temp = results.get(i);
			//过滤距离
			if (temp.getDistance() > maxDistance) {
				results.remove(i);
			}
		}
	}

	class DistanceComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int getScore = compareDistance((PointInfo) o1, (PointInfo) o2);
			return getScore;
		}

		public int compareDistance(PointInfo o1, PointInfo o2) {
			// The difference is cast to int. If distances carry fractions, two values less than 1
			// apart compare as equal, so their order in the list is kept.
			if(o1.getDistance() != o2.getDistance())
				return (int) (o1.getDistance() - o2.getDistance());
			else
				return 0;
		}
	}
}
