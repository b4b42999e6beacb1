/*
 * Serializable holder for the state of a filter screen: a type string, the list of filter data
 * objects, and a vertical scroll offset kept as a float.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;
import java.util.List;

public class FilterState implements Serializable {
	private String type;
	private List<FilterData> data;
	private float scrollY;

	public void setType(String type) {
		this.type = type;
	}

	public List<FilterData> getData() {
		return data;
	}

	public void setData(List<FilterData> data) {
		this.data = data;
	}

	public float getScrollY() {
		return scrollY;
	}

	public void setScrollY(float scrollY) {
		this.scrollY = scrollY;
	}
}
