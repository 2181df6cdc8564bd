/*
 * Purchase dialog that shows the product price and starts the Myket purchase when the buy button
 * is tapped. The constructor fills static fields that the static doPurchase() and its callbacks
 * read: the activity, MyketPaymentManager, the direct PaymentManager and a PrefManager. So a
 * PaymentDialog must be constructed before doPurchase() is called, even from another screen. On
 * success, doPurchase() records the purchase in Statistics and preferences, reports the device
 * through PaymentManager if that is not yet flagged as done, and opens HomeActivity. setPrice()
 * puts the best known price into the description and styles it.
 */
package com.welvanor.salavatzekr.MyketPayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.welvanor.salavatzekr.Activities.HomeActivity;
import com.welvanor.salavatzekr.DirectPayment.PaymentManager;
import com.welvanor.salavatzekr.Network.ConnectionUtils;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;
import com.welvanor.salavatzekr.Views.CustomTypefaceSpan;

import ir.myket.billingclient.IabHelper;
import ir.myket.billingclient.util.IabResult;
import ir.myket.billingclient.util.Purchase;
import ir.myket.billingclient.util.SkuDetails;

public class PaymentDialog extends AlertDialog implements View.OnClickListener {

    public static final String TAG = MyketPaymentManager.class.getSimpleName();
    ConstraintLayout btnPurchase;
    TextView descTv;
    TextView mainPrice;
    ImageView btnExit;
    /**
     * Static so doPurchase() and openMainActivity() can reach it; each new PaymentDialog replaces
     * it.
     */
    public static Activity context;
    private final PrefManager preferences;
    private static MyketPaymentManager paymentManager;
    private static PaymentManager directPayment;
    private static PrefManager shared;
    /**
     * Set in onCreate. doPurchase's error callback uses it to anchor the snackbar when
     * isFromDialog is true.
     */
    public static AlertDialog dialog;

    public PaymentDialog(Activity activity) {
        super(activity);
        context = activity;
        preferences = new PrefManager(context.getApplicationContext());
        paymentManager = MyketPaymentManager.getInstance();
        directPayment = new PaymentManager(context);
        shared = new PrefManager(context.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the default dialog background so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_purchase);
        dialog = this;
        btnPurchase = findViewById(R.id.btn_purchase);
        btnExit = findViewById(R.id.ic_close);
        descTv = findViewById(R.id.txt_desc);
        mainPrice = findViewById(R.id.txt_price);
        // setPrice() reads descTv and mainPrice, so it must run after the views are found.
        setPrice();
        setListener();
    }
    private void setListener() {
        btnExit.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_purchase) {
            if (ConnectionUtils.isInternetAvailable(context)) {
                doPurchase(context, true);
            } else {
                Utils.showSnackBar(getWindow().getDecorView(), R.string.error_connection,context);
            }
        } else if (id == R.id.ic_close) {
            dismiss();
        }
    }

    /**
     * Static so other screens can start the purchase. isFromDialog only chooses which window the
     * error snackbar attaches to when the flow cannot be started. Falls back to getInstance() when
     * no dialog has set paymentManager yet.
     */
    public static void doPurchase(Activity mContext, boolean isFromDialog) {
        if (ConnectionUtils.isInternetAvailable(mContext)) {
            if (paymentManager == null)
                paymentManager = MyketPaymentManager.getInstance();

            paymentManager.startPurchase(mContext, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    Log.d(TAG, "Purchase finished: " + result.getMessage() + ", purchase: " + purchase);
                    // Recreates the helper with the application context if it is null at this
                    // point.
                    paymentManager.check_mHelper(mContext.getApplicationContext());

                    // On failure, both the in-memory and the stored paid flag are cleared before
                    // returning.
                    if (result.isFailure()) {
                        Log.e(TAG, "Error purchasing: " + result.getMessage());
                        Statistics.isPaid = false;
                        shared.setPurchased(false);
                        Toast.makeText(mContext, context.getString(R.string.payment_failed), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.d(TAG, "Purchase successful." + result.getMessage());
                    Statistics.isShownPurchaseDlg = true;
                    Statistics.isPaid = true;
                    shared.setPurchased(true);
                    // The device is reported through the direct payment path only while the report
                    // flag in preferences is unset.
                    if (!shared.getReportPaymentFlag()) directPayment.storeDeviceId(Statistics.PRODUCT_NAME);
                    Toast.makeText(mContext, context.getString(R.string.pay_toast_message), Toast.LENGTH_SHORT).show();

                    if (Statistics.isPaid) {
                        openMainActivity();
                    }
                }
            }, new DialogCallBack() {
                @Override
                public void onGetAction() {
                    if (isFromDialog) {
                        Utils.showSnackBar(dialog.getWindow().getDecorView(), R.string.error_connection,context);
                    } else {
                        Utils.showSnackBar(mContext.getWindow().getDecorView(), R.string.error_connection,context);
                    }

                }
            });
        } else {
            Utils.showSnackBar(context.getWindow().getDecorView(), R.string.error_connection,context);
        }
    }

    private static void openMainActivity() {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Replaces the pay_price placeholder inside descTv's text with a price picked in this order.
     * First comes the cached Myket SkuDetails price, with every occurrence of the literal removed.
     * Next comes the stored server product price. Otherwise the placeholder itself is used. Spaces
     * around a removed literal are kept.
     */
    public void setPrice() {
        String strOriginal = descTv.getText().toString();
        String desiredToReplaceString = context.getString(R.string.pay_price);

        SkuDetails skuDetailObj = preferences.getSkuDetailObj();
        if (skuDetailObj != null && skuDetailObj.getPrice() != null) {
            desiredToReplaceString = skuDetailObj.getPrice().replace("تومان","");
            Log.e(TAG, "setPrice: get price from myket");
        } else if (preferences.getGoogleProductObj() != null && preferences.getGoogleProductObj().getProductPrice() != null) {
            desiredToReplaceString = preferences.getGoogleProductObj().getProductPrice();
            Log.e(TAG, "setPrice: get price from google");
        } else {
            Log.e(TAG, "setPrice: default");
        }

        // In the default case the placeholder replaces itself, so the text is unchanged and the
        // placeholder is what gets styled below.
        strOriginal = strOriginal.replace(context.getString(R.string.pay_price), desiredToReplaceString);

        Spannable sb = new SpannableString(strOriginal);
        Typeface face = ResourcesCompat.getFont(getContext(), R.font.sharp);
        // Starting at -1 makes the pre-increment begin the first search at 0. With the increment
        // at the loop's end, each later search starts two past the previous match: after a match
        // at 4, the next search begins at 6.
        int indexT = -1;
        while ((indexT = strOriginal.indexOf(desiredToReplaceString, ++indexT)) != -1) {

            sb.setSpan(new CustomTypefaceSpan("", face,
                    ContextCompat.getColor(getContext(), R.color.colorDigitalText)), indexT, indexT + desiredToReplaceString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            indexT++;
        }

        int toman = -1;
        // Same scan for the fixed literal; the span length of 5 equals the literal's five
        // characters.
        while ((toman = strOriginal.indexOf("تومان", ++toman)) != -1) {

            sb.setSpan(new CustomTypefaceSpan("", face,
                    ContextCompat.getColor(getContext(), R.color.colorDigitalText)), toman, toman + 5,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            toman++;
        }
        // mainPrice shows only the chosen price, without the rest of the description.
        mainPrice.setText(desiredToReplaceString);
        descTv.setText(sb);

    }

}
