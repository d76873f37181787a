// Stand-in for the lljjcoder city picker (not served): a province, city or district, with the
// places under it.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {
    private String id;
    private String name;
    private final List<ProvinceBean> children = new ArrayList<>();

    public ProvinceBean() {
    }

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProvinceBean> getChildren() {
        return children;
    }
}
