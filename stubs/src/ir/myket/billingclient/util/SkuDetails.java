// Stand-in for the Myket billing client's SkuDetails: the product's shown price. The app reads it
// back from its preferences (Gson); the stand-in never creates one.
package ir.myket.billingclient.util;

public class SkuDetails {

    private String price;

    public String getPrice() {
        return price;
    }
}
