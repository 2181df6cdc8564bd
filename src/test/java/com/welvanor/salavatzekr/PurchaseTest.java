package com.welvanor.salavatzekr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvanor.salavatzekr.Activities.HomeActivity;
import com.welvanor.salavatzekr.Activities.SettingActivity;
import com.welvanor.salavatzekr.Activities.ZekrActivity;
import com.welvanor.salavatzekr.MyketPayment.MyketPaymentManager;
import com.welvanor.salavatzekr.MyketPayment.PaymentDialog;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.myket.billingclient.util.SkuDetails;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {

    /**
     * The payments answers use the second id, "other", as a payment that does not unlock the app.
     */
    private static final String PRODUCTS = "[{\"ProductId\":\"salavat_premium\",\"ProductPrice\":\"12000\"},"
            + "{\"ProductId\":\"other\",\"ProductPrice\":\"5000\"}]";

    @Test
    public void firstStartRegistersFetchesProductAndStaysUnpaid() throws Exception {
        startServer();
        serve("products.json", PRODUCTS);
        serve("payments.json", "{\"List\":[{\"ProductId\":\"other\"}]}"); // not this product
        HomeActivity home = startApp();
        PrefManager pref = new PrefManager(home);
        // First waits for the payments query, then for the payment manager's setup flag to reach
        // 2, so the checks below run after both the server exchange and the store setup.
        waitUntil(() -> !server.requests("/payment/payments").isEmpty());
        waitUntil(() -> MyketPaymentManager.getInstance().isSetupSuccess == 2);

        assertEquals("user1", pref.getUserID());
        assertFalse(pref.getToken().isEmpty());
        assertFalse(pref.isPurchased());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_prem).getVisibility());
        assertEquals("12000", priceShown(home)); // the first product
        // no advertising id and no country here: the request goes without them
        String register = server.requests("/payment/register").get(0).body();
        assertFalse(register, register.contains(Statistics.key_device_id) || register.contains(Statistics.KEY_NETWORK));

        home.findViewById(R.id.mLayout_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
        String user = ((TextView) settings.findViewById(R.id.username_tv)).getText().toString();
        // The settings screen shows the user as something ending in ".M", the app's version name,
        // ".user1".
        assertTrue(user, user.endsWith(".M" + Utils.getVersionName(home) + ".user1"));
    }

    @Test
    public void paymentDialogAtStartFailsPurchaseWithoutStore() {
        HomeActivity home = startApp(); // payment server down
        assertFalse(new PrefManager(home).isPurchased());
        PaymentDialog dialog = (PaymentDialog) PaymentDialog.dialog;
        assertTrue(dialog.isShowing());
        // With no products from a server, the price falls back to the pay_price string.
        assertEquals(home.getString(R.string.pay_price), text(dialog.findViewById(R.id.txt_price)));

        dialog.findViewById(R.id.btn_purchase).performClick();
        // The failure toast appears only after looper work, hence the wait.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());

        // With no active network, the next click reports a connection error in a snackbar. The
        // snackbar sits in the dialog's own window, so that is where it is searched for.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.btn_purchase).performClick();
        waitUntil(() -> dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals(home.getString(R.string.error_connection),
                text(dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text)));

        dialog.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myketPriceComesBeforeServerProduct() {
        // No server is started, so only the values written to PrefManager below supply prices.
        HomeActivity home = startApp();
        PrefManager pref = new PrefManager(home);
        pref.setGoogleProductObj(new Gson().fromJson(PRODUCTS, com.welvanor.salavatzekr.DirectPayment.Product[].class)[0]);
        pref.setSkuDetailObj(new Gson().fromJson("{\"price\":\"15,000 تومان\"}", SkuDetails.class));
        // The Myket price "15,000 تومان" wins over the server's 12000; the text shown keeps
        // "15,000 " with its trailing space and drops the currency word.
        assertEquals("15,000 ", priceShown(home));
    }

    @Test
    public void paymentForTheProductMakesAppPaidAndReportsDeviceOnce() throws Exception {
        startServer();
        serve("products.json", PRODUCTS);
        serve("payments.json", "{\"List\":[{\"ProductId\":\"salavat_premium\"}]}");
        serveAds(ad -> ad.addProperty("cir", false));
        PrefManager pref = new PrefManager(startApp());
        // The first start must both mark the app paid and report the device before the second
        // start begins.
        waitUntil(() -> pref.isPurchased() && pref.getReportPaymentFlag());

        HomeActivity home = startApp(); // a paid start: the payment is found again, not reported again
        // Two payments queries, one from each start.
        waitUntil(() -> server.requests("/payment/payments").size() == 2);
        long settled = System.currentTimeMillis() + 500;
        // Keeps idling for another 500 ms of wall time, so a late second device report would land
        // before the count below.
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(pref.isPurchased());
        // Exactly one device report across both starts.
        assertEquals(1, server.requests("/payment/device").size());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_prem).getVisibility());
        // Asserts that the paid start did not hand this home screen to PaymentDialog.
        assertTrue(PaymentDialog.context != home);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adView)).getChildCount());
        home.findViewById(R.id.mLayout_today).performClick();
        // The today button opens ZekrActivity directly on a paid start.
        assertEquals(ZekrActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private String priceShown(HomeActivity home) {
        // Dismisses any dialog shown at start, so the click opens a fresh one and the static field
        // then refers to it.
        if (PaymentDialog.dialog != null) PaymentDialog.dialog.dismiss();
        home.findViewById(R.id.btn_prem).performClick();
        String price = text(PaymentDialog.dialog.findViewById(R.id.txt_price));
        assertTrue(text(PaymentDialog.dialog.findViewById(R.id.txt_desc)).contains(price));
        return price;
    }

    private static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
