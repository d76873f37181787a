/*
 * Entry point to the greenDAO schema at version 2, holding two tables: search saves and stock
 * product saves. It creates or drops both tables and registers both DAO classes so their
 * configuration is in daoConfigMap. It hands out DaoSession objects built from that map. The
 * OpenHelper classes create the tables when the database is first made.
 */
package com.zallefen.wst.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Adding an entity means adding its createTable and dropTable calls here and its
        // registerDaoClass call in the constructor.
        SearchSaveDao.createTable(db, ifNotExists);
        StockProductSaveDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SearchSaveDao.dropTable(db, ifExists);
        StockProductSaveDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // This 2 must match the version given to super in the DaoMaster constructor.
            super(context, name, factory, 2);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            // false: a brand-new database has no tables, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }

    /**
     * Keeps the inherited upgrade, which changes nothing, so a subclass can migrate the tables
     * without losing their rows.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    /**
     * Each registered class gets a DaoConfig entry in daoConfigMap. DaoSession looks these up by
     * class, so an unregistered DAO makes its session constructor fail.
     */
    public DaoMaster(Database db) {
        super(db, 2);
        registerDaoClass(SearchSaveDao.class);
        registerDaoClass(StockProductSaveDao.class);
    }
    
    /**
     * Session scope caches entities per session, so loading the same key twice in one session
     * returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the identity scope, for example IdentityScopeType.None for no
     * caching.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
