/*
 * Gson model of a product for sale: paired En and Fa names, units, categories and icons, plus
 * price and discount, all held as strings. The natural order is by price. compareTo parses both
 * ProductPrice strings as integers and returns their difference, so a natural-order sort puts
 * cheaper products first.
 */
package com.welvanor.salavatzekr.MyketPayment;

import com.google.gson.annotations.SerializedName;

public class Product implements Comparable<Product>{

    @SerializedName("ProductCategoryEn")
    private String ProductCategoryEn;

    @SerializedName("ProductCategoryFa")
    private String ProductCategoryFa;

    /**
     * The discount is kept as text, and nothing in this class parses or applies it.
     */
    @SerializedName("ProductDiscount")
    private String ProductDiscount;

    @SerializedName("ProductEnName")
    private String ProductEnName;

    @SerializedName("ProductFaUnit")
    private String ProductFaUnit;

    @SerializedName("ProductEnUnit")
    private String ProductEnUnit;

    @SerializedName("ProductFaName")
    private String ProductFaName;

    @SerializedName("ProductId")
    private String ProductId;

    @SerializedName("ProductIconEn")
    private String ProductIconEn;

    @SerializedName("ProductIconFa")
    private String ProductIconFa;

    /**
     * Held as a String but must contain an integer for compareTo, since Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    @SerializedName("ProductPrice")
    private String ProductPrice;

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
     * Example: a price of 5000 compared with 3000 gives 2000, a positive value, so this product
     * sorts after the other. Equal prices give 0.
     */
    @Override
    public int compareTo(Product product) {
        int compare = Integer.parseInt(product.getProductPrice());
        return Integer.parseInt(this.getProductPrice()) - compare;
    }

}
