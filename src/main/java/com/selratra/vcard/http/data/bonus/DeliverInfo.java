/*
 * Holds a receiver's name, address, phone and remark for a delivery. remenberDeliverInfo validates
 * the first three and saves them to preferences, and lastDeliverInformation rebuilds an instance
 * from those saved values under the same three keys. The remark is never saved, so a restored
 * instance always has a null remark.
 */
package com.selratra.vcard.http.data.bonus;

import android.content.Context;
import android.text.TextUtils;

import com.selratra.vcard.R;
import com.selratra.vcard.utils.InputFilterUtils;
import com.selratra.vcard.utils.PrefsUtils;

public class DeliverInfo {
	private static final String NAME_KEY = "receiverNameKey";
	private static final String ADDRESS_KEY = "addressKey";
	private static final String PHONE_KEY = "phoneKey";

	private Context mContext;
	private String receiverName;
	private String address;
	private String phone;
	private String remark;
	
	public DeliverInfo(Context context) {
		this.mContext = context;
	}
	
	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 记住这次填写的配送信息
	 * 
	 * @throws Exception
	 */
	public void remenberDeliverInfo() throws Exception {
		// Checks run in the order name, address, phone, and the first failure stops the rest. The
		// thrown Exception carries the localized resource text as its message, so a caller can
		// show getMessage() directly.
		if(TextUtils.isEmpty(receiverName)){
			throw  new Exception(mContext.getString(R.string.incorrect_name));
		}else if(TextUtils.isEmpty(address)){
			throw  new Exception(mContext.getString(R.string.incorrect_address));
		}else if(!InputFilterUtils.isLegalPhoneNum(phone)){
			throw  new  Exception(mContext.getString(R.string.incorrect_phone));
		}
		
		// Preferences are written only after all three checks pass, so a failed call leaves the
		// previously saved values untouched.
		PrefsUtils.putString(mContext, DeliverInfo.NAME_KEY, receiverName);
		PrefsUtils.putString(mContext, DeliverInfo.ADDRESS_KEY, address);
		PrefsUtils.putString(mContext, DeliverInfo.PHONE_KEY, phone);
	}
	
	
	/**
	 * 获取上次填写的配送信息
	 * @return 上次填写的配送信息
	 */
	public static DeliverInfo lastDeliverInformation(Context context){
		// A key absent from preferences gives null for that field, so on first use every field is
		// null; the context is kept for a later remenberDeliverInfo call.
		DeliverInfo info = new DeliverInfo(context);
		info.setReceiverName(PrefsUtils.getString(context, DeliverInfo.NAME_KEY, null));
		info.setAddress(PrefsUtils.getString(context, DeliverInfo.ADDRESS_KEY, null));
		info.setPhone(PrefsUtils.getString(context, DeliverInfo.PHONE_KEY, null));
		return info;
	}
}
