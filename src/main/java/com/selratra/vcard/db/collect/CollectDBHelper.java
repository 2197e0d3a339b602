/*
 * Gives access to the "collect" table of the vcard.db database, version 1, with rows mapped to
 * CollectData through the generic DataBaseHelper base class.
 */
package com.selratra.vcard.db.collect;

import android.content.Context;

import com.selratra.vcard.db.DataBaseHelper;

public class CollectDBHelper extends DataBaseHelper<CollectData> {
  
  private static final String DB_NAME = "vcard.db";
  private static final String TABLE_NAME = "collect";
  
  private static final int VERSION = 1;
  
  private static CollectDBHelper mInstance;
  
  public CollectDBHelper(Context context) {
    super(context, DB_NAME, TABLE_NAME, VERSION, CollectData.class);
  }
  
  /**
   * The first call's context builds the shared instance; later calls return that same instance and
   * ignore the context they pass.
   */
  public static CollectDBHelper getInstance(Context context){
    if(mInstance == null){
      mInstance = new CollectDBHelper(context);
    }
    
    return mInstance;
  }

}
