/*
 * Opens the greenDAO database "yhm.db" and keeps one DaoMaster and one DaoSession for it. Both are
 * built in the constructor and reused by later getters. onUpgrade replaces the inherited upgrade
 * with a migration that carries the rows of the search-save and stock-product tables across schema
 * changes.
 */
package com.zallefen.wst.db;

import android.content.Context;

import com.zallefen.wst.greendao.gen.DaoMaster;
import com.zallefen.wst.greendao.gen.DaoSession;
import com.zallefen.wst.greendao.gen.SearchSaveDao;
import com.zallefen.wst.greendao.gen.StockProductSaveDao;
import com.zallefen.wst.util.LogUtils;

import org.greenrobot.greendao.database.Database;

/**
 * 创建数据库,并且完成数据库升级
 */

public class DatabaseHelper extends DaoMaster.DevOpenHelper {

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public DatabaseHelper(Context context) {
        // No cursor factory is given, so the platform default is used.
        super(context, "yhm.db", null);
        // Calling these here opens the writable database as soon as the helper is constructed.
        getDaoMaster(context);
        getDaoSession(context);

    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.info("version", oldVersion + "---先前和更新之后的版本---" + newVersion);

        // Equal or lower versions skip migration; only the log line is written.
        if (oldVersion < newVersion) {
            LogUtils.info("version", oldVersion + "---先前和更新之后的版本---" + newVersion);
            DbMigrationHelper.getInstance().migrate(db, SearchSaveDao.class, StockProductSaveDao.class);
        }

    }

    /**
     * The context argument is not read; the session always comes from this helper's own DaoMaster,
     * created once and then reused.
     */
    public DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(this.getWritableDatabase());
        }
        return daoMaster;
    }


}
