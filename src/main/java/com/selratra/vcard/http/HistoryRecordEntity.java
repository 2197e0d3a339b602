/*
 * Keeps at most 10 history strings, newest first, stored as a JSON list in preferences under
 * HISTORY_RECORD_KEY. The list loads on the first get and then stays in the instance, so later
 * writes by other instances are not re-read.
 */
package com.selratra.vcard.http;

import android.content.Context;

import com.selratra.vcard.utils.JsonUtils;
import com.selratra.vcard.utils.PrefsUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/*
* 历史记录的格式定义
*
*
* */
public class HistoryRecordEntity {

	public static final String HISTORY_RECORD_KEY = "historyRecord";

	private ArrayList<String> historyRecords;

	private static final int maxRecodeHistory = 10;

	/*
	*
	* 取得历史记录数组
	*
	* */
	public ArrayList<String> getListHistoryRecords(Context context){

		if (historyRecords == null){

			String sCache = PrefsUtils.getString(context, HISTORY_RECORD_KEY, "");

			TypeToken<ArrayList<String>> testS = new TypeToken<ArrayList<String>>() {
			};
			// When nothing is stored or parsing yields null, the check below replaces it with an
			// empty list.
			historyRecords = JsonUtils.fromJson(sCache, testS);
			if (historyRecords == null) {

				historyRecords = new ArrayList<String>(maxRecodeHistory);
			}
		}


		return historyRecords;
	}


	/*
	*
	* 增加历史记录
	*
	* */
	public void addListHistoryRecords(String historyRecord, Context context){

		getListHistoryRecords(context);

		boolean isContains = historyRecords.contains(historyRecord);

		if (!isContains){

			// 不含有，最新的加到队列头部

			if (historyRecords.size() == maxRecodeHistory){

				// At the cap, the last (oldest) entry goes before the insert, so size stays at 10:
				// ten items plus a new one drops index 9 and puts the new one at 0.
				historyRecords.remove(maxRecodeHistory-1);

				historyRecords.add(0, historyRecord);
			}else{
				historyRecords.add(0, historyRecord);
			}

			PrefsUtils.putString(context, HISTORY_RECORD_KEY, JsonUtils.toJson(historyRecords));

		}
		else{
			// 含有，而且历史记录大于一条。把原来的记录删掉，插入到第一个

			int index = historyRecords.indexOf(historyRecord);

			// An entry already at index 0 is already newest, so nothing moves or is saved.
			// Otherwise it moves to the front and is saved, so the list never holds duplicates.
			if (index > 0){

				historyRecords.remove(historyRecord);

				historyRecords.add(0, historyRecord);
				PrefsUtils.putString(context,HISTORY_RECORD_KEY, JsonUtils.toJson(historyRecords));
			}

		}

	}
}
