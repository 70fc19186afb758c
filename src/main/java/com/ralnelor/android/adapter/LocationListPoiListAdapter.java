package com.ralnelor.android.adapter;

import android.content.Context;

/**
 * Address list for the input-tips pop-up; rows are drawn like LocationListPopListAdapter's.
 */
public class LocationListPoiListAdapter extends LocationListPopListAdapter {

    public LocationListPoiListAdapter(Context context) {
        super(context);
    }
}
