/*
 * Lists exchangeable bonus products, fetched once when the screen is created, and opens
 * BonusItemActivity for the tapped item.
 */
package com.selratra.vcard.ui.bonus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BonusListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.bonus.BonusEntity;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;

public class BonusListActivity extends BaseNormalTitleActivity implements
		AdapterView.OnItemClickListener {

	private BonusListAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_list);
		mListView = (ListView) findViewById(android.R.id.list);
		// The adapter is attached before the request is sent, so the response can fill it
		// directly.
		mAdapter = new BonusListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		sendRequest();
	}

	private void sendRequest() {
		// Requests "/exchangeList" with no parameters while showing the loading text, and hands
		// the returned list to the adapter's addMoreItems.
		mHttpUtils
				.performRequest(new VCardVolleyRequest<CommonResponse<ArrayList<BonusEntity>>>(
						this,
						"/exchangeList", null,
						R.string.loading) {
					@Override
					public void onResponse(
							CommonResponse<ArrayList<BonusEntity>> response) {
						mAdapter.addMoreItems(response.getData());
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item at the tapped position is passed whole as a Serializable BonusEntity under
		// BONUS_KEY. BonusItemActivity reads it before its super.onCreate.
		Intent intent = new Intent(this, BonusItemActivity.class);
		intent.putExtra(BonusItemActivity.BONUS_KEY,
				(BonusEntity) (parent.getAdapter().getItem(position)));
		startActivity(intent);
	}

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.bonus_list_title);
	}

}
