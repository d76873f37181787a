/*
 * Record for one cart line. Almost every field is a String, including prices, quantities and flags
 * such as is_gift and is_shipping, so comparisons and sums need the caller to parse them. The one
 * exception is select, a boolean kept next to the line data, read through isSelect and written
 * through setSelect. No setter validates, converts or recomputes anything; values are stored
 * exactly as passed. Each snake_case accessor mirrors its field name one to one, so renaming a
 * field means renaming its accessor pair to keep them matched.
 */
package com.zallefen.wst.bean;

public class CartBean extends BaseBean {
    /**
     * Numeric-looking values are stored as text, so "" and null stay exactly as given.
     */
    private String buy_point_num;
    private String enable_distributor;
    private String extension_code;
    private String goodsModel;
    private String goods_attr;
    private String goods_id;
    private String goods_img;
    private String goods_name;
    /**
     * goods_number and qty are two separate quantity-like strings; neither setter keeps them in
     * step with the other.
     */
    private String goods_number;
    /**
     * The price strings are independent: nothing here recomputes subtotal or sumprice from
     * goods_price and a quantity, so changing one leaves the others as they were.
     */
    private String goods_price;
    private String goods_sn;
    /**
     * Flags are held as strings, so checks must compare text rather than test a boolean.
     */
    private String is_gift;
    private String is_point;
    private String is_real;
    private String is_shipping;
    private String market_price;
    /**
     * An id string stored on its own; nothing here checks it against goods_id or rec_id.
     */
    private String parent_id;
    private String qty;
    private String rec_id;
    /**
     * Starts false, so a newly built line is unselected until setSelect(true) is called.
     */
    private boolean select = false;
    private String subtotal;
    private String sumprice;
    /**
     * Tax values are strings kept apart from goods_price; nothing adds them into subtotal or
     * sumprice.
     */
    private String taxPrice;
    private String taxTypeName;
    private String units;
    private String user_id;
    private String warehouseName;

    public String getBuy_point_num() {
        return buy_point_num;
    }

    public String getEnable_distributor() {
        return enable_distributor;
    }

    public String getExtension_code() {
        return extension_code;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public String getIs_point() {
        return is_point;
    }

    public String getIs_real() {
        return is_real;
    }

    public String getIs_shipping() {
        return is_shipping;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getQty() {
        return qty;
    }

    public String getRec_id() {
        return rec_id;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getSumprice() {
        return sumprice;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    public String getTaxTypeName() {
        return taxTypeName;
    }

    public String getUnits() {
        return units;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    /**
     * Boolean getter named isSelect, not getSelect, which pairs with setSelect.
     */
    public boolean isSelect() {
        return select;
    }

    public void setBuy_point_num(String buy_point_num) {
        this.buy_point_num = buy_point_num;
    }

    public void setEnable_distributor(String enable_distributor) {
        this.enable_distributor = enable_distributor;
    }

    public void setExtension_code(String extension_code) {
        this.extension_code = extension_code;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }

    public void setIs_point(String is_point) {
        this.is_point = is_point;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public void setIs_shipping(String is_shipping) {
        this.is_shipping = is_shipping;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    /**
     * The only setter that takes a boolean; every other setter stores a String.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setSumprice(String sumprice) {
        this.sumprice = sumprice;
    }

    public void setTaxPrice(String taxPrice) {
        this.taxPrice = taxPrice;
    }

    public void setTaxTypeName(String taxTypeName) {
        this.taxTypeName = taxTypeName;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
