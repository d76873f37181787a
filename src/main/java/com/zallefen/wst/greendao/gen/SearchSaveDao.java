/*
 * Maps SearchSave entities to the SEARCH_SAVE table, which has three columns: an autoincrement _id
 * key, a text name and an integer type. Writes bind fields in column order through bindValues.
 * Reads rebuild entities from a cursor starting at a given offset. After an insert, the new row id
 * is written back into the entity so later updates and deletes can find its row.
 */
package com.zallefen.wst.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zallefen.wst.database.db.SearchSave;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchSaveDao extends AbstractDao<SearchSave, Long> {

    public static final String TABLENAME = "SEARCH_SAVE";

    /**
     * Properties of entity SearchSave.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column index that bindValues (plus one) and
         * readEntity (plus offset) depend on; true marks _id as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
    }


    public SearchSaveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_SAVE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_SAVE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSave entity) {
        // Statements are reused, so bindings are cleared first. A null field then stays unbound
        // and is stored as SQL NULL, not a previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id leaves the key unbound, so on insert SQLite assigns the next
            // autoincrement value.
            stmt.bindLong(1, _id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must stay in step with the
     * column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchSave entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column comes first in the row, so it sits at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchSave readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL is read back as null rather than a
        // number.
        SearchSave entity = new SearchSave(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchSave entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchSave entity, long rowId) {
        // SQLite's row id becomes the key; for an INTEGER PRIMARY KEY column they are the same
        // value, so row 5 gets _id 5.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchSave entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchSave entity) {
        // Unlike getKey, a null entity throws NullPointerException here.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run updates for this entity by its key.
        return true;
    }
    
}
