// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
}
