/*
 * Shows a dialog that offers navigation to one fixed destination in one of two external map apps,
 * and shows each option only when the caller reports that app as installed. The constructor stores
 * the destination, the travel mode and the install flags, then builds the dialog at once, so
 * show() can be called right after construction. A tap on an option builds a route URI from the
 * current location to the stored coordinates, starts that app and then dismisses the dialog.
 * SelectWay is turned into each app's own mode code only when the app is launched.
 */
package com.selratra.vcard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;

import java.net.URISyntaxException;

public class SelectMapDialog implements View.OnClickListener {

	private LinearLayout lly_first,lly_two;
	View line3;
	Context context;
	/**
	 * Travel mode code from the caller. Values 1, 2 and 4 get their own mappings in the two launch
	 * methods, and any other value falls back to the transit or bus mode.
	 */
	private int SelectWay;
	double mLatitude,mLongitude;
	Dialog dialog;
	String AppName_GaoDe = "com.autonavi.minimap";
	boolean isInstall_GeoDe,isInstall_BaiDu;
	private String SelectMode;

	String shopName;

	public SelectMapDialog(Context context,boolean isInstall_GeoDe,boolean isInstall_BaiDu,String shopName,double mLatitude,double mLongitude,int SelectWay){
		this.isInstall_GeoDe = isInstall_GeoDe;
		this.isInstall_BaiDu = isInstall_BaiDu;
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		this.shopName = shopName;
		this.context = context;
		this.SelectWay = SelectWay;
		initDialog(context);
	}
	public void initDialog(Context context) {
		// 启动layout加载器
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载自定义的layout文件
		View view = inflater.inflate(R.layout.view_select_other_map, null);
		// initComponents reads the install flags, so the constructor must set them before it calls
		// initDialog.
		initComponents(view);
		// 启动Dialog并设定Style及view
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(view);
	}
	public void initComponents(View view) {
		lly_first = (LinearLayout)view.findViewById(R.id.lly_first);
		lly_two = (LinearLayout)view.findViewById(R.id.lly_two);
		line3 = view.findViewById(R.id.line3);
		// line3 always has the same visibility as the first option.
		if (isInstall_GeoDe){
			lly_first.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
		}else {
			line3.setVisibility(View.GONE);
			lly_first.setVisibility(View.GONE);
		}
		if (isInstall_BaiDu){
			lly_two.setVisibility(View.VISIBLE);
		}else {
			lly_two.setVisibility(View.GONE);
		}

		// Both rows share this listener, and onClick tells them apart by view id.
		lly_first.setOnClickListener(this);
		lly_two.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_first:
			//用高德APP导航
			goToGaoDeAPP();
			break;
		case R.id.lly_two:
			//用百度APP导航
			goToBaiDuAPP();
			break;
		default:
			break;
		}
		// The dialog is dismissed after any click, including one whose id matches no option.
		dialog.dismiss();
	}
	
	public void show(){
		dialog.show();
	}

	/**
	 * 使用高德地图
	 *
	 */
	public void goToGaoDeAPP() {
		try {
			// The start point is the current location. The destination name falls back to "广州"
			// when shopName is null or empty, and t is AMap's mode for SelectWay: drive (2) 0, walk
			// (4) 2, bus (1) and -1 1.
			String uriString = "androidamap://route?sourceApplication="
					+ AppName_GaoDe
					+ "&slat="
					+ BaseActivity.getCurrentLocation().getLatitude()
					+ "&slon="
					+ BaseActivity.getCurrentLocation().getLongitude()
					+ "&sname=起点"
					+ "&dlat="
					+ mLatitude
					+ "&dlon="
					+ mLongitude
					+ "&dname="
					+ (TextUtils.isEmpty(shopName)? "广州": Uri.encode(shopName))
					+ "&dev=0"
					+ "&m=0"
					+ "&t=" + (SelectWay == 2 ? 0 : SelectWay == 4 ? 2 : 1)
					+ "&pkg=com.autonavi.minimap";
			Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(uriString));
			// Setting the package limits the intent to the app named by AppName_GaoDe, so no other
			// app can handle it.
			intent.setPackage(AppName_GaoDe);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用百度地图
	 */
	public void goToBaiDuAPP(){
		try {
			// SelectWay maps to a mode word: 1 gives transit, 2 gives driving, 4 gives walking,
			// and anything else gives transit.
			if(SelectWay == 1){
				SelectMode = "transit";
			}else if(SelectWay == 2){
				SelectMode = "driving";
			}else if(SelectWay == 4){
				SelectMode = "walking";
			}else{
				SelectMode = "transit";
			}
			// Here shopName is URI-encoded, and null becomes an empty name. The #Intent;...;end suffix
			// carries the scheme and package that Intent.getIntent reads.
			String uriString = "intent://map/direction?" +
					"origin=" +
					"latlng:"+BaseActivity.getCurrentLocation().getLatitude()+","+BaseActivity.getCurrentLocation().getLongitude()+
					"|name:起点"+
					"&destination=" +
					"latlng:"+mLatitude+","+mLongitude+
					"|name:"+Uri.encode(shopName == null ? "" : shopName)+
					"&mode="+SelectMode+
					"&region="+BaseActivity.getCurrentCity()+
					"&src=示例应用|com.selratra.vcard#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			// Intent.getIntent parses the intent: URI, so a malformed string raises
			// URISyntaxException, which is the only exception caught here.
			Intent intent = Intent.getIntent(uriString);
			context.startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
}
