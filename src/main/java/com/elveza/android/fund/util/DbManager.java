/*
 * Lazily creates one shared holder of a DatabaseOperator. getInstance keeps the context from its
 * first call only, and getSqliteHelper returns null until initSqliteHelper has set the operator
 * from NewsChannelDao.
 */
package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.util.sqlite.DatabaseOperator;
import com.elveza.android.fund.util.sqlite.NewsChannelDao;

public class DbManager {

    private static DbManager instance;
    private Context context;

    public static DbManager getInstance(Context mContext){
        if(null == instance){
            instance = new DbManager(mContext);
        }
        return instance;
    }

    private DbManager(Context mContext){
        context = mContext;
    }

    private DatabaseOperator sqliteHelper;

    public void initSqliteHelper(Context mContext){
        sqliteHelper = NewsChannelDao.getInstance(mContext);
    }

    public DatabaseOperator getSqliteHelper(){
        return sqliteHelper;
    }
}
