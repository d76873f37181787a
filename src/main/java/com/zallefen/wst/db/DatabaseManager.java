/*
 * Keeps a single process-wide DatabaseManager that owns a DatabaseHelper and hands out its
 * DaoSession.
 */
package com.zallefen.wst.db;

import android.content.Context;

import com.zallefen.wst.greendao.gen.DaoSession;

/**
 * 数据库管理类
 */

public class DatabaseManager {

    private static DatabaseManager instance;
    private DatabaseHelper helper;
    private Context context;

    public DatabaseManager(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Uses double-checked locking. Only the context from the first call is kept, and later calls
     * return that same instance whatever context they pass.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Returns the same session each time, because the helper caches it.
     */
    public DaoSession getDaoSession() {
        return helper.getDaoSession(context);
    }

}
