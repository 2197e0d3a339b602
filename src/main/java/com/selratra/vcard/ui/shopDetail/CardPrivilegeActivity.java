/*
 * Shows the card privileges of one shop. start puts a ShopDetailCommon into the intent under
 * "main", and onCreate reads it back, looks up the views and calls bindData. bindData fills the
 * shop name, loads the logo through ImageLoader and gives the privilege list to a
 * PrivilegeAdapter.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapters.shop.PrivilegeAdapter;
import com.selratra.vcard.utils.ImageLoader;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailCommon;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.RoundAngleGJImageView;

public class CardPrivilegeActivity extends BaseNormalTitleActivity{

	ListView lvPrivileges;
	TextView tvTitle;
	TextView tvContent;
	RoundAngleGJImageView shopLogo;

	PrivilegeAdapter privilegeAdapter;
	ShopDetailCommon shopDetail;

	public static void start(Context context,ShopDetailCommon sd){
		Intent intent = new Intent(context,CardPrivilegeActivity.class);
		// The shop detail travels as a Serializable extra, so it must be serializable and the
		// screen gets a deserialized copy.
		intent.putExtra("main",sd);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_card_privilege);
		// This is null if the activity was started without the "main" extra.
		shopDetail = (ShopDetailCommon) getIntent().getSerializableExtra("main");
		initViews();

		bindData();
	}

	public void initViews(){
		lvPrivileges = (ListView)findViewById(R.id.lv);
		shopLogo = (RoundAngleGJImageView)findViewById(R.id.shop_logo);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvContent = (TextView)findViewById(R.id.tv_content);
	}

	public void bindData(){
		// With no shop detail, the title, logo and list are left empty rather than failing.
		if(shopDetail!=null) {
			tvTitle.setText(shopDetail.getName());
			ImageLoader.loadImage(this, shopDetail.getLogo(), shopLogo);

			// The adapter gets the privilege list straight from the shop detail, and the ListView
			// shows whatever it holds.
			privilegeAdapter = new PrivilegeAdapter(this, shopDetail.getPrivileges());
			lvPrivileges.setAdapter(privilegeAdapter);
		}
	}

	@Override
	public void setTitleView(NormalTitleView title) {
		title.setTitleText(getResources().getString(R.string.card_privilege));

	}
}
