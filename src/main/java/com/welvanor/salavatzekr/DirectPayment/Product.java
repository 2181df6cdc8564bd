/*
 * Holds one product entry as Gson parses it from the getProducts response, with each field bound
 * to its JSON key by @SerializedName. PaymentManager passes the parsed list to its listener and
 * caches the first entry in PrefManager. Price and discount are kept as strings, and the natural
 * ordering parses the price to sort products by it.
 */
package com.welvanor.salavatzekr.DirectPayment;

import com.google.gson.annotations.SerializedName;

public class Product implements Comparable<Product> {

    @SerializedName("ProductEnName")
    private String ProductEnName;
    @SerializedName("ProductFaName")
    private String ProductFaName;
    @SerializedName("ProductEnUnit")
    private String ProductEnUnit;
    @SerializedName("ProductFaUnit")
    private String ProductFaUnit;
    @SerializedName("ProductId")
    private String ProductId;
    @SerializedName("ProductCategoryEn")
    private String ProductCategoryEn;
    @SerializedName("ProductCategoryFa")
    private String ProductCategoryFa;
    @SerializedName("ProductIconFa")
    private String ProductIconFa;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductEnUnit() {
        return ProductEnUnit;
    }

    public void setProductEnUnit(String productEnUnit) {
        ProductEnUnit = productEnUnit;
    }

    public String getProductFaUnit() {
        return ProductFaUnit;
    }

    public void setProductFaUnit(String productFaUnit) {
        ProductFaUnit = productFaUnit;
    }

    public String getProductFaName() {
        return ProductFaName;
    }

    public void setProductFaName(String productFaName) {
        ProductFaName = productFaName;
    }

    public String getProductEnName() {
        return ProductEnName;
    }

    public void setProductEnName(String productEnName) {
        ProductEnName = productEnName;
    }

    public String getProductCategoryEn() {
        return ProductCategoryEn;
    }

    public void setProductCategoryEn(String productCategoryEn) {
        ProductCategoryEn = productCategoryEn;
    }

    public String getProductCategoryFa() {
        return ProductCategoryFa;
    }

    public void setProductCategoryFa(String productCategoryFa) {
        ProductCategoryFa = productCategoryFa;
    }

    public String getProductIconFa() {
        return ProductIconFa;
    }

    public void setProductIconFa(String productIconFa) {
        ProductIconFa = productIconFa;
    }

    public String getProductIconEn() {
        return ProductIconEn;
    }

    public void setProductIconEn(String productIconEn) {
        ProductIconEn = productIconEn;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductDiscount() {
        return ProductDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        ProductDiscount = productDiscount;
    }

    /**
     * These fields are declared after the accessors, but Gson maps them like the others.
     */
    @SerializedName("ProductIconEn")
    private String ProductIconEn;

    /**
     * Stored as text; compareTo relies on it holding a plain decimal integer.
     */
    @SerializedName("ProductPrice")
    private String ProductPrice;
    @SerializedName("ProductDiscount")
    private String ProductDiscount;

    /**
     * Orders by ascending price: it returns this price minus the other, so "5000" against "12000"
     * gives -7000 and the cheaper product sorts first. A null or non-numeric price throws
     * NumberFormatException from Integer.parseInt.
     */
    @Override
    public int compareTo(Product product) {
        int price=Integer.parseInt(product.getProductPrice());
        return Integer.parseInt(this.getProductPrice())-price;
    }
}
