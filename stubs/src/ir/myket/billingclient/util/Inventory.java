// Stand-in for the Myket billing client's Inventory. The store is not here, so it holds no
// purchase and no SKU details.
package ir.myket.billingclient.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
