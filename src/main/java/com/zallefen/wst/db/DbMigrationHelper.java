/*
 * Upgrades greenDAO tables while keeping their rows. For each listed DAO, the columns shared by
 * the old table and the current entity are copied into a "_TEMP" table. Every DAO table is then
 * dropped and recreated from the current entities, and the shared columns are copied back before
 * each temp table is dropped. Columns are matched by name only. New columns keep their defaults,
 * except that SEARCH_SAVE has TYPE set to 0. The steps must run in the order migrate uses, because
 * the copies have to exist before the drop.
 */
package com.zallefen.wst.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zallefen.wst.greendao.gen.DaoMaster;
import com.zallefen.wst.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbMigrationHelper {

    private static DbMigrationHelper instance;

    public static DbMigrationHelper getInstance() {
        if (instance == null) {
            instance = new DbMigrationHelper();
        }
        return instance;
    }

    /**
     * 执行数据库升级
     *
     * @param daoClasses 需要升级的Dao
     */
    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // The drop removes every table DaoMaster creates, not only the listed ones. Only the
        // tables of the DAOs passed in have their rows restored, and all others come back empty.
        createTempTables(db, daoClasses);
        DaoMaster.dropAllTables(db, true);
        // false means no IF NOT EXISTS clause, which is fine because every table was just dropped.
        DaoMaster.createAllTables(db, false);
        restoreData(db, daoClasses);
    }


    /**
     * 恢复数据
     * 比较表字段的是否存在不同,如果缺失了新增字段则仅仅复制存在的字段,并且插入后,对插入界限外的字段按照实际新增字段操作
     *
     * @param db         连接的数据库
     * @param daoClasses 需要升级的Dao
     */
    public void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename + "_TEMP";
            List<String> properties = new ArrayList<>();
            List<String> newProperties = new ArrayList<>();
            //临时表中保存的原有字段
            List<String> columnsOriginal = getTableColumns(db, tempTableName);

            // Splits the entity's columns into those present in the old copy and those that are
            // new. Example: entity columns A, B, C with temp columns A, B gives properties [A, B]
            // and newProperties [C].
            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;
                if (columnsOriginal.contains(columnName)) {
                    properties.add(columnName);
                } else {
                    newProperties.add(columnName);
                }
            }
            // If no temp table was made, columnsOriginal is empty, so every column counts as new
            // and no rows are inserted.
            if (properties.size() > 0) {
                final String columnSQL = TextUtils.join(",", properties);
                String insertSql = "INSERT INTO " + tableName + " (" + columnSQL + ") SELECT " +
                        columnSQL + " FROM " + tempTableName + ";";
                db.execSQL(insertSql);
            }
            //若是新增表字段长度,设置新的表格内所有行的数据为固定值
            if (newProperties.size() > 0) {
                // Only SEARCH_SAVE gets a backfill. TYPE is set to 0 only where it is null, which
                // covers rows copied in before the column existed.
                if (tableName.equals("SEARCH_SAVE")) {
                    StringBuilder updateTable = new StringBuilder();
                    updateTable.append("UPDATE " + tableName)
                            .append(" SET " + "TYPE" + " = 0").append(" WHERE " + "TYPE" + " IS null;");
                    LogUtils.debug("更新SQL:", updateTable.toString());
                    db.execSQL(updateTable.toString());
                }
            }
            //临时表用过之后删除
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
        }
    }

    /**
     * 创建临时表
     *
     * @param db         连接的数据库
     * @param daoClasses 需要升级的Dao
     */
    public void createTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Old table columns are read by name, so a column that was renamed or removed in the
        // entity is not carried over and its data is lost.
        for (int i = 0; i < daoClasses.length; i++) {
            //根据daoClass构造DaoConfig
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            //重命名
            String tempTableName = daoConfig.tablename + "_TEMP";
            ArrayList<String> properties = new ArrayList<>();

            StringBuilder createTableStringBuilder = new StringBuilder();
            createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");

            String divider = "";
            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;

                // Only columns present in both the old table and the current entity go into the
                // temp table.
                if (getTableColumns(db, tableName).contains(columnName)) {
                    properties.add(columnName);

                    String type = null;

                    try {
                        type = getSqlType(daoConfig.properties[j].type);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // The SQL type comes from the entity property's Java class, and the entity's
                    // primary key is marked again on the temp table.
                    createTableStringBuilder.append(divider).append(columnName).append(" ").append(type);
                    if (daoConfig.properties[j].primaryKey) {
                        createTableStringBuilder.append(" PRIMARY KEY");
                    }
                    divider = ",";
                }
            }
            // No shared columns, for example when the table did not exist in the old schema, means
            // no temp table and no copy for this DAO.
            if (properties.isEmpty()) {
                continue;
            }
            createTableStringBuilder.append(");");
            db.execSQL(createTableStringBuilder.toString());

            //Insert the data in the temp table.
            String insertSql = "INSERT INTO " + tempTableName + " (" + TextUtils.join(",", properties) + ") SELECT " +
                    TextUtils.join(",", properties) + " FROM " + tableName + ";";
            // Copies every row of the old table into the temp table so the data survives the drop
            // in migrate.
            db.execSQL(insertSql);
        }
    }

    /**
     * Maps String to TEXT, Long, Integer and long to INTEGER, and Boolean to BOOLEAN. Any other
     * class, including int and boolean primitives, throws.
     */
    private String getSqlType(Class<?> type) throws Exception {

        if (type.equals(String.class)) {
            return "TEXT";
        } else if (type.equals(Long.class) || type.equals(Integer.class) || type.equals(long.class)) {
            return "INTEGER";
        } else if (type.equals(Boolean.class)) {
            return "BOOLEAN";
        } else {
            Exception exception = new Exception("MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS".concat(" - Class: ").concat(type.toString()));
            exception.printStackTrace();
            throw exception;
        }
    }

    /**
     * Column names come from the cursor's metadata, so this works even when the table has no rows.
     * The table name is concatenated into the query as given.
     */
    private static List<String> getTableColumns(Database db, String tableName) {
        // 查询获取表中字段信息，查询失败时返回空列表
        Cursor cursor = null;
        List<String> columns = new ArrayList<>();
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (cursor != null) {
                columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            Log.v(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return columns;
    }
}
