/*
 * Keeps search history records in a greenDAO table, grouped by an integer type. saveSearch removes
 * any earlier record with the same name and type, inserts the new one, then trims that type so
 * only the newest maxCount entries remain. Newness follows the _id column, because loadByType
 * sorts by it in descending order. All deletions go through deleteInTx on the DAO from the shared
 * DatabaseManager session.
 */
package com.zallefen.wst.search;

import com.zallefen.wst.MyApplication;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.db.DatabaseManager;
import com.zallefen.wst.greendao.gen.SearchSaveDao;
import com.zallefen.wst.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchHistoryManager {
    private DatabaseManager databaseManager;
    /**
     * Per-type cap on stored entries, enforced by trimByType after each save.
     */
    private int maxCount = 12;

    public SearchHistoryManager() {
        databaseManager = DatabaseManager.getInstance(MyApplication.getInstance());
    }

    /**
     * 保存一条搜索历史
     */
    public boolean saveSearch(SearchSave save) {
        boolean insertSuccess;
        //保存搜索记录
        ArrayList<SearchSave> list = (ArrayList) queryByNameAndType(save.getName(), save.getType()); //同名同类型只保留最新的
        if (!CollectionUtils.isEmpty(list)) {
            // Every listed item shares the same name and type as save, so the first pass already
            // deletes them all and later passes find nothing.
            for (SearchSave s : list) {
                removeByNameAndType(s.getName(), s.getType());
            }
        }
        // insert returns the new row id, and -1 counts as failure.
        insertSuccess = databaseManager.getDaoSession().getSearchSaveDao().insert(save) != -1;
        trimByType(save.getType()); //每次保存自动删除多余的
        return insertSuccess;
    }

    /**
     * 根据类型清理
     */
    public boolean trimByType(int type) {
        try {
            List<SearchSave> list = loadByType(type);
            List<SearchSave> delts = new ArrayList<>();
            // The list is newest first, so indices from maxCount onward are the oldest; with 15
            // entries, the last 3 are deleted.
            if (list.size() > maxCount) {
                delts.addAll(list.subList(maxCount, list.size()));
            }
            if (!CollectionUtils.isEmpty(delts)) {
                databaseManager.getDaoSession().getSearchSaveDao().deleteInTx(delts);
                return true;
            }
            // Returns true only when rows were deleted, and false both when nothing was removed
            // and when an error was caught.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据类型读取数据
     */
    public List<SearchSave> loadByType(int type) {
        QueryBuilder<SearchSave> builder = databaseManager.getDaoSession().queryBuilder(SearchSave.class);
        builder.where(SearchSaveDao.Properties.Type.eq(type));
        // Descending _id puts the most recently inserted rows first, which trimByType relies on.
        builder.orderDesc(SearchSaveDao.Properties._id);
        return builder.list();
    }

    /**
     * 删除某一条数据
     */
    public boolean removeByNameAndType(String name, int type) {
        boolean removed = false;
        try {
            ArrayList<SearchSave> list = (ArrayList) queryByNameAndType(name, type);
            if (!CollectionUtils.isEmpty(list)) {
                databaseManager.getDaoSession().getSearchSaveDao().deleteInTx(list);
                removed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removed;
    }

    /**
     * 按名称和类型查询数据
     */
    public List<SearchSave> queryByNameAndType(String name, int type) {
        QueryBuilder<SearchSave> builder = databaseManager.getDaoSession().queryBuilder(SearchSave.class);
        builder.where(SearchSaveDao.Properties.Name.eq(name), SearchSaveDao.Properties.Type.eq(type));
        return builder.list();
    }

    /**
     * 删除该类型的所有历史
     */
    public boolean deleteByType(int type) {
        try {
            List<SearchSave> list = loadByType(type);
            if (!CollectionUtils.isEmpty(list)) {
                databaseManager.getDaoSession().getSearchSaveDao().deleteInTx(list);
            }
            // Returns true even when the type had nothing to delete.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
