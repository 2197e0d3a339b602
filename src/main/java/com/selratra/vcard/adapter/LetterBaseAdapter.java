/*
 * A paging adapter base that copies its items into sortedList, ordered by each item's initial
 * letter, and builds letterMap from letter to first index in sortedList. From that map it builds
 * showedLetters, the characters an index bar offers. The constructor and notifyDataSetChanged
 * rebuild the map first and the letter list second, because calculateLetterArray reads letterMap
 * through getIndex. Subclasses supply the item text and choose whether to save full pinyin and
 * whether to hide letters that match nothing.
 */
package com.selratra.vcard.adapter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.TextView;

import com.selratra.vcard.utils.PinYinUtil;
import com.sellato.ui.listview.paginglistview.PagingBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public abstract class LetterBaseAdapter<T> extends PagingBaseAdapter<T>{
	protected static final char HEADER = '+';
	protected static final char FOOTER = '#';
	protected static final char ERROR_LETTER = ' ';
	private static final String LETTER_STR = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	protected ArrayMap<Character, Integer> letterMap = new ArrayMap<Character, Integer>();
	protected ArrayList<Character> showedLetters = new ArrayList<Character>();
	protected ArrayList<T> sortedList = new ArrayList<T>();
	/**
	 * Runs in parallel with sortedList, one full spelling per item. It is only created in the
	 * constructor, so isSavePinYinList must give the same answer on every call.
	 */
	protected ArrayList<String> pinyinList;
	
	/**
	 * The abstract methods are called here, before subclass fields are initialised, so their
	 * implementations must not depend on those fields.
	 */
	public LetterBaseAdapter(ArrayList<T> datas) {
		super(datas);
		if(isSavePinYinList()){
			pinyinList = new ArrayList<String>();
		}
		getLetterMap();
		calculateLetterArray();
	}
	
	public abstract boolean hideLetterNotMatch();
	
	public abstract boolean isSavePinYinList();
	
	public int getIndex(char letter){
		Integer index = letterMap.get(letter);
		return index == null ? -1 : index;
	}
	
	public abstract String getItemString(T t);
	
	protected String getPinyin(T t) {
		String str = getItemString(t);
		return TextUtils.isEmpty(str) ? "" : PinYinUtil.getFullSpell(str);
	}
	
	/**
	 * Takes the first character of the item text. A Chinese character is replaced by the first
	 * letter of its first pinyin reading (for example 张 gives zhang1, then Z); other characters
	 * are kept as they are and uppercased. Empty text gives ERROR_LETTER.
	 */
	protected char getHeaderLetter(T t){
		String str = getItemString(t);
		char l = ' ';
		if (TextUtils.isEmpty(str)) {
			l = ERROR_LETTER;
		} else {
			char c = str.charAt(0);
			String[] letterArray = PinyinHelper.toHanyuPinyinStringArray(c);
			if (letterArray != null && letterArray.length > 0) {
				l = letterArray[0].charAt(0);
			} else {
				l = c;
			}
			if (Character.isLowerCase(l)) {
				l = Character.toUpperCase(l);
			}
		}
		return l;
	}
	
	/**
	 * If items is null, this returns without rebuilding, so sortedList and letterMap keep their
	 * old contents. Recorded indexes refer to sortedList, not to items.
	 */
	protected void getLetterMap(){
		if(items == null){
			return;
		}
		sortDatas();
		if(isSavePinYinList()){
			pinyinList.clear();
		}
		if(!letterMap.isEmpty()){
			letterMap.clear();
		}
		char letter = ' ';
		char l = ' ';
		T t = null;
		for(int i = 0 ; i < sortedList.size() ; i++){
			t = sortedList.get(i); 
			if(isSavePinYinList()){
				String pinyinString = getPinyin(t);
				pinyinList.add(pinyinString);
				l = getFirstCharOfString(pinyinString);
			}else{
				l = getHeaderLetter(t);					
			}
			// Because the list is sorted, only letter changes are recorded. Initials A, A, B, D
			// map A to 0, B to 2 and D to 3, and items with ERROR_LETTER get no entry.
			if(letter != l && l != ERROR_LETTER){
				letter = l;
				letterMap.put(letter, i);
			}
		}
	}
	private char getFirstCharOfString( String str){
		return TextUtils.isEmpty(str) ? ERROR_LETTER : str.charAt(0);
	}
	
	private void sortDatas(){
		sortedList.clear();
		sortedList.addAll(items);
		Collections.sort(sortedList, new DataComparator());
	}
	
	/**
	 * Orders items by the char difference of their header letters alone. A space sorts before
	 * digits and digits before A-Z, and Collections.sort is stable, so items with the same letter
	 * keep their original order.
	 */
	private class DataComparator implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			char l0 = getHeaderLetter(lhs);
			char l1 = getHeaderLetter(rhs);
			return l0 - l1;
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The letter data is rebuilt before the superclass notifies observers, so redrawn rows and
		// the index bar both see the new order.
		getLetterMap();
		calculateLetterArray();
		super.notifyDataSetChanged();
	}

	public ArrayList<Character> getShowedLetters(){
		return showedLetters;
	}
	/**
	 * When hideLetterNotMatch is true, only characters of 0-9A-Z that have a letterMap entry are
	 * kept; otherwise all 36 are shown. Any other character never appears in the bar.
	 */
	private void calculateLetterArray(){
		showedLetters.clear();
		char[] allArray = LETTER_STR.toCharArray();
		if(hideLetterNotMatch()){
			for (int i = 0 ; i < allArray.length ; i++) {
				char letter = allArray[i];
				int position = getIndex(letter);
				if(position >= 0){
					showedLetters.add(letter);
				}
			}			
		}else{
			for(char c : allArray){
				showedLetters.add(c);
			}
		}
	}
	
	/**
	 * Gives null here; no item view is built at this level.
	 */
	public TextView getLetterItemView(int suggestedHeight){
		return null;
	}
}
