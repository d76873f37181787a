package com.zallefen.wst.database.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Row of the STOCK_PRODUCT_SAVE table. The app reads no column of it yet, so it holds only its key.
 */
@Entity
public class StockProductSave {
    @Id(autoincrement = true)
    private Long _id;

    public StockProductSave(Long _id) {
        this._id = _id;
    }

    public StockProductSave() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
