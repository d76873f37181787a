/*
 * Converts StockProductSave entities, whose only column is the nullable Long _id, to and from rows
 * of STOCK_PRODUCT_SAVE for greenDAO's AbstractDao, which calls these hooks during insert, load
 * and update. createTable and dropTable build the schema, the bindValues pair fills statements,
 * readKey and readEntity turn cursor rows back into keys and objects, and updateKeyAfterInsert
 * stores the row id SQLite assigned.
 */
package com.zallefen.wst.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zallefen.wst.database.db.StockProductSave;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps StockProductSave objects to rows of the STOCK_PRODUCT_SAVE table, keyed by the Long _id
 * column.
 */
public class StockProductSaveDao extends AbstractDao<StockProductSave, Long> {

    public static final String TABLENAME = "STOCK_PRODUCT_SAVE";

    /**
     * Properties of entity StockProductSave.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
    }


    public StockProductSaveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_PRODUCT_SAVE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: _id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_PRODUCT_SAVE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StockProductSave entity) {
        // Clearing first matters because statements are reused: a null _id then stays unbound,
        // which SQLite takes as NULL, so AUTOINCREMENT picks the next id instead of reusing the
        // previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StockProductSave entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so _id is read at offset + 0; a
        // NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StockProductSave readEntity(Cursor cursor, int offset) {
        StockProductSave entity = new StockProductSave(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // _id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StockProductSave entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StockProductSave entity, long rowId) {
        // Example: an entity inserted with a null _id that SQLite stores as row 7 leaves here with
        // _id 7, so it can later be updated or deleted by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StockProductSave entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StockProductSave entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
