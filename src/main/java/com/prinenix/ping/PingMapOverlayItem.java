package com.prinenix.ping;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

/**
 * 标出发布活动时在地图上选中的地点(一个标注)
 */
public class PingMapOverlayItem extends ItemizedOverlay<OverlayItem> {
	private OverlayItem overlayItem;

	public PingMapOverlayItem(Drawable marker, Context context, OverlayItem overlayItem) {
		// 标注的底部中点对准选中的地点
		super(boundCenterBottom(marker));
		this.overlayItem = overlayItem;
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItem;
	}

	@Override
	public int size() {
		return 1;
	}
}
