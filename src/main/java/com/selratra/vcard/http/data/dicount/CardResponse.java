/*
 * Response wrapper adding a CardList to the inherited BaseResponse fields; the field is
 * package-private and also reachable through its accessors.
 */
package com.selratra.vcard.http.data.dicount;

import com.selratra.vcard.http.data.BaseResponse;

public class CardResponse extends BaseResponse {
	CardList mCardList;

	public CardList getmCardList() {
		return mCardList;
	}

	public void setmCardList(CardList mCardList) {
		this.mCardList = mCardList;
	}

}
