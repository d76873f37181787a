/*
 * Builds the two DAOs for one session. It clones each DAO's config from the master's map, gives
 * the clone the requested identity scope, builds the DAO on it and registers the DAO under its
 * entity class.
 */
package com.zallefen.wst.greendao.gen;

import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.database.db.StockProductSave;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchSaveDaoConfig;

    private final DaoConfig stockProductSaveDaoConfig;

    private final SearchSaveDao searchSaveDao;
    private final StockProductSaveDao stockProductSaveDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same master config.
        searchSaveDaoConfig = daoConfigMap.get(SearchSaveDao.class).clone();
        searchSaveDaoConfig.initIdentityScope(type);

        stockProductSaveDaoConfig = daoConfigMap.get(StockProductSaveDao.class).clone();
        stockProductSaveDaoConfig.initIdentityScope(type);

        searchSaveDao = new SearchSaveDao(searchSaveDaoConfig, this);
        stockProductSaveDao = new StockProductSaveDao(stockProductSaveDaoConfig, this);

        // Registering by entity class lets the session's generic calls, such as insert(entity),
        // find the right DAO.
        registerDao(SearchSave.class, searchSaveDao);
        registerDao(StockProductSave.class, stockProductSaveDao);
    }

    public SearchSaveDao getSearchSaveDao() {
        return searchSaveDao;
    }

}
