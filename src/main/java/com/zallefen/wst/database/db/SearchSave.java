package com.zallefen.wst.database.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One search history row: the searched text and the kind of search it belongs to. SearchSaveDao
 * maps it to the SEARCH_SAVE table.
 */
@Entity
public class SearchSave {
    @Id(autoincrement = true)
    private Long _id;
    private String name;
    /** 0 goods searches (the default, which the goods search screens leave unset), 2 note searches. */
    private Integer type = 0;

    public SearchSave(Long _id, String name, Integer type) {
        this._id = _id;
        this.name = name;
        this.type = type;
    }

    public SearchSave() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
