/*
 * Shows city search results as one-line rows, one per city record, with the record's city_name as
 * the row text.
 */
package com.ixvovex.cyj.home.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 城市搜索结果列表，每行一个城市名
 */
public class SearchCityListAdapter extends ArrayAdapter<CityListDate> {

	public SearchCityListAdapter(Context context, List<CityListDate> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The platform's one-line layout is a single TextView, so the cast holds; the next line
		// replaces its default text.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).city_name);
		return view;
	}

}
