/*
 * Shows a list of shop stores in a plain dialog and reports the tapped row to a listener. The
 * constructor builds the dialog with a ShopStoreNameAdapter that is given the store list and the
 * shop id. Tapping a row closes the dialog and then forwards the click.
 */
package com.selratra.vcard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ShopStoreNameAdapter;
import com.selratra.vcard.http.data.ShopStore.ShopStoreEntity;

import java.util.ArrayList;

public class DiscountShopStoreSelectDialog {
	
	Dialog dialog;
	IOnLVItemClickListener listener;
	LayoutInflater inflater;
	Context context;
	ListView lv;
	ArrayList<ShopStoreEntity> list;
	ShopStoreNameAdapter adapter;
	String shopId;
	
	public interface IOnLVItemClickListener{
		public void OnLvItemClickListener(AdapterView<?> parent, View view, int position, long id);
	}
	
	/**
	 * 固定展示框
	 * @param context 上下文
	 */
	public DiscountShopStoreSelectDialog(Context context , ArrayList<ShopStoreEntity> models, String id){
	    this.context = context ;
	    // With a null context nothing is built, so show() does nothing and getAdapter() and
	    // getWrapDialog() return null.
	    if(context!=null){
    	    inflater = LayoutInflater.from(context);
    	    list = models;
    	    shopId = id;
    	    initDialog(id);
	    }
	  }
	
	private void initDialog(String shopId){
		View view = inflater.inflate(R.layout.dialog_shop_store_select, null);
		lv = (ListView) view.findViewById(R.id.lv);
		dialog = new Dialog(context,R.style.DialogStyle);
		dialog.setContentView(view);
		adapter = new ShopStoreNameAdapter(context,list ,shopId);
		lv.setAdapter(adapter);
		// The listener field is read at click time, so setListener may be called after
		// construction.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed even when no listener is set.
				dialog.dismiss();
				if(listener!=null) listener.OnLvItemClickListener(parent, view, position, id);
			}
		});
	}
	
	public ShopStoreNameAdapter getAdapter(){
		return adapter;
	}
	public Dialog getWrapDialog(){
		return dialog;
	}
	
	public void show(){
		if(dialog!=null) dialog.show();
	}
	

	public void setListener(IOnLVItemClickListener listener) {
		this.listener = listener;
	}
	
	
	
}
