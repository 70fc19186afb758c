/*
 * Wraps the AMap location proxy as a lazily created shared instance and rebroadcasts each fix.
 * start requests updates at least 2000 ms and a distance of 10 apart; every non-null AMapLocation
 * is stored in location, turned into a LocationEvent posted on the default EventBus, then handed
 * to the optional listener. stop removes updates and destroys the proxy, after which start must be
 * called again.
 */
package com.ralnelor.android.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ralnelor.android.event.LocationEvent;

import core.AppContext;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 位置管理
 */
public class LocationUtil implements AMapLocationListener {

	private LocationManagerProxy locationManager;
	private static LocationUtil locationUtil;
	private Context context;
	public AMapLocation location;
	private OnLocationSuccess listener;
	public LocationUtil(Context context) {
		locationManager = LocationManagerProxy.getInstance(context);
		this.context = context;
	}

	/**
	 * Only the first call's context is used, with the application context taking its place when it
	 * is null; later calls return the same instance and ignore their argument.
	 */
	public static LocationUtil getInstance(Context context) {
		if (locationUtil == null) {
			if (context==null) {
				locationUtil = new LocationUtil(AppContext.getInstance());
			}else{
				locationUtil = new LocationUtil(context);
			}

		}
		return locationUtil;
	}

	/**
	 * Re-fetches the proxy because stop() sets it to null; returns the shared static instance
	 * rather than this.
	 */
	public LocationUtil start() {
		locationManager = LocationManagerProxy.getInstance(context);
		locationManager.requestLocationData("lbs", 2 * 1000, 10, this);
		return locationUtil;
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	public void setListener(OnLocationSuccess listener) {
		this.listener = listener;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Plain Location callbacks are ignored; only AMapLocation fixes are handled.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			MyLogger.d("LocationUtil",location+"");
			this.location = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			float accuracy = location.getAccuracy();
			String locationInfo="定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + location.getAccuracy()
					+ "米\n定位方式:" + location.getProvider() + "\n定位时间:"
					+ AMapUtil.convertToTime(location.getTime());
			MyLogger.d("LocationUtil", locationInfo);
			Date updateTime=new Date(location.getTime());
			Bundle locBundle = location.getExtras();
			String address = "暂时获取不到地址";
			String[] addArray=null;
			if (locBundle != null) {
				address = locBundle.getString("desc", address);
				addArray=address.split("\\s+");
			}
			String city="";
			// The desc extra is split on runs of whitespace and city is the second token only when
			// there are at least three tokens: "A B C" gives B, "A B" gives an empty city; without
			// extras the placeholder address is kept and city stays empty.
			if(addArray != null && addArray.length>2){
				city=addArray[1];
			}
			MyLogger.d("LocationUtil", addArray+"");
			LocationEvent locationEvent=new LocationEvent(updateTime,geoLat,geoLng,accuracy,address,city);
			EventBus.getDefault().post(locationEvent);
			if (listener!=null) {
				listener.success(location);
			}
		}
	}
	public interface OnLocationSuccess{
		public void success(AMapLocation location);
	}

}
