/*
 * Shows a full-screen image ad over a given container, picks which stored ad item to show through
 * an index persisted with Utils, and reports views and clicks to tracking URLs. One process-wide
 * instance holds the views, listener and index of the ad currently on screen, so hideImageAd needs
 * an earlier displayImageAd, and a second display replaces the first one's references. The static
 * AD_STATE is true from the moment an image finishes loading until the ad is closed, clicked,
 * hidden or a load fails, and ZekrListActivity reads it to block back navigation. BackgroundTask
 * checks ad image URLs off the main thread, prefetching reachable ones and dropping unreachable
 * items from the stored ad object.
 */
package com.welvanor.salavatzekr.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.Entities.AdItem;
import com.welvanor.salavatzekr.Entities.AdList;
import com.welvanor.salavatzekr.ImageAdListener;
import com.welvanor.salavatzekr.Network.APIClient;
import com.welvanor.salavatzekr.Network.APIInterface;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageAdsManager {

    private static ImageAdsManager mInstance;
    /**
     * Static so screens can read it without holding the instance.
     */
    public static boolean AD_STATE;
    Context mContext;
    ImageView imageView;
    ImageButton btnClose;
    RelativeLayout layout;
    ViewGroup parent;
    ImageAdListener listener;
    /**
     * Position of the shown ad in the stored item list; closing or clicking moves it forward by
     * one before it is saved.
     */
    int index;

    /**
     * The Context from the first call is kept for every later call; contexts passed afterwards are
     * ignored here.
     */
    public static ImageAdsManager getInstance(Context context) {
        if (mInstance==null){
            mInstance=new ImageAdsManager(context);
        }
        return mInstance;
    }

    private ImageAdsManager(Context context) {
        this.mContext = context;

    }

    /**
     * Saves a random start index for the next displayImageAd; with 3 stored items it is 0, 1 or 2.
     * Nothing is saved when there is no ad object or its list is empty.
     */
    public void getAdImages(){

        Ad ad= Utils.getAdObj(mContext);
        if (ad!=null && !ad.getAds().getItems().isEmpty()){
            List<AdItem> adItems=ad.getAds().getItems();
            Random random=new Random();
            int index=random.nextInt(adItems.size());

            Utils.setInterIndex(mContext,index);

        }
    }

    public void displayImageAd(Context context, ViewGroup layoutContainer, ImageAdListener listener){
        this.parent=layoutContainer;
        this.listener=listener;
        // The overlay holds a stretched full-size image, while the close button is added to the
        // container separately, beside the overlay.
        layout=new RelativeLayout(context);
        imageView=new ImageView(context);
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.setLayoutParams(lp);
        layout.setTranslationZ(50);

        imageView.setLayoutParams(lp);
        layout.addView(imageView);
        layoutContainer.addView(layout);

        btnClose=new ImageButton(context);
        RelativeLayout.LayoutParams btnLp=new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Pins the close button to the top-left corner with 40 px margins.
        btnLp.setMargins(40,40,40,40);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        btnClose.setLayoutParams(btnLp);
        btnClose.setImageResource(R.drawable.ic_closee);
        btnClose.setBackgroundColor(Color.WHITE);
        btnClose.setPadding(15,15,15,15);
        layoutContainer.addView(btnClose);

        // Everything starts invisible and becomes visible only in onResourceReady, so a slow or
        // failed load shows nothing.
        layout.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        layout.setTranslationZ(50);
        // Z 52 above the overlay's 50 keeps the close button drawn over the image.
        btnClose.setTranslationZ(52);

        layout.bringToFront();

        final Ad adObj= Utils.getAdObj(context);

        if (adObj!=null && !adObj.getAds().getItems().isEmpty()){
            List<AdItem> adItems= adObj.getAds().getItems();
            // Precondition: the saved index is below the item count, or get throws.
            index=Utils.getInterIndex(context);
            String url= adItems.get(index).getImage();
            
            // Uses the disk cache when BackgroundTask has already fetched this URL; both listener
            // methods return false so Glide still finishes the request itself, placing the image
            // on success.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // On failure both views are removed and the listener hears a close, so
                            // the caller's flow continues as if the ad were dismissed.
                            AD_STATE=false;
                            layout.setVisibility(View.INVISIBLE);
                            btnClose.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            listener.onCloseAd(true);
                            layoutContainer.removeView(layout);
                            layoutContainer.removeView(btnClose);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Reports the view, marks the ad as showing, dismisses the progress
                            // indicator and saves the index again; context must be an Activity for
                            // the cast.
                            requestViewUrl(adItems.get(index).getView());
                            AD_STATE=true;
                            listener.onShowAd(true);
                            Utils.dismissProgress((Activity)context);
                            layout.setVisibility(View.VISIBLE);
                            btnClose.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            Utils.setInterIndex(context,index);

                            return false;
                        }
                    })
                    .into(imageView);

            btnClose.setOnClickListener(view -> {
                // Closing saves index + 1, so the next display shows the following item, for
                // example 2 becomes 3.
                Utils.setInterIndex(context,++index);
                Picasso.get().load(Utils.getAdObj(context).getAds().getItems().get(Utils.getInterIndex(context)).getImage());
                AD_STATE=false;
                listener.onCloseAd(true);

                layoutContainer.removeView(layout);
                layoutContainer.removeView(btnClose);
            });

            // A tap removes the overlay, reports the click and opens the item's action URI in a
            // new task, limited to the item's package when that name is non-empty. Any exception,
            // such as no app handling the intent, is caught and shown as a toast.
            imageView.setOnClickListener(view -> {
                layoutContainer.removeView(layout);
                layoutContainer.removeView(btnClose);
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setData(Uri.parse(adObj.getAds().getItems().get(index).getAction()));
                    String pack = adObj.getAds().getItems().get(index).getPackageNametoExist();
                    if (pack.length() > 0)
                        intent.setPackage(pack);

                    requestClickUrl(adItems.get(index).getClick());

                    AD_STATE=false;
                    listener.onCloseAd(true);
                    Utils.setInterIndex(context,++index);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if(context!=null)
                        Toast.makeText(context,"Error in loading ad",Toast.LENGTH_SHORT).show();
                }

            });


        }else {
            // Without a stored ad or with an empty list the listener hears a close at once.
            listener.onCloseAd(true);
        }

    }

    /**
     * Enqueued asynchronously through Retrofit; the result is only logged and nothing waits for
     * it.
     */
    private void requestViewUrl(String url){

      APIInterface interface_ad= APIClient.getClient().create(APIInterface.class);
      Call<ResponseBody> call=interface_ad.requestView(url);
      call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            Log.e("TAG_ad","onSuccess_requestView");

          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
              Log.e("TAG_ad","onFailure_requestView"+t.getMessage());
          }
      });

    }

    /**
     * Same pattern as requestViewUrl, aimed at the click URL.
     */
    private void requestClickUrl(String url){

      APIInterface interface_ad= APIClient.getClient().create(APIInterface.class);
      Call<ResponseBody> call=interface_ad.requestClick(url);
      call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            Log.e("TAG_ad","onSuccess_requestClick");
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
              Log.e("TAG_ad","onFailure_requestClick"+t.getMessage());
          }
      });

    }

    /**
     * parent, views and listener all come from the last displayImageAd; this removes both views,
     * clears AD_STATE and reports a close.
     */
    public void hideImageAd(){
        parent.removeView(btnClose);
        parent.removeView(layout);
        AD_STATE=false;
        listener.onCloseAd(true);
    }

    /**
     * Checks an image URL with a HEAD request, then either prefetches the image into Glide's disk
     * cache or drops the matching item from the stored ad list. urls[0] must hold the URL.
     */
    public class BackgroundTask extends AsyncTask<String,Void,Void> {
        @Override
        public Void doInBackground(String... urls) {
            String url=urls[0];

            try{

                // doInBackground runs off the main thread, so the blocking execute call is allowed
                // here.
                OkHttpClient client=new OkHttpClient().newBuilder().build();

                // HEAD checks that the URL answers without downloading the image body.
                Request request=new Request.Builder().url(url).method("HEAD",null).build();
                okhttp3.Response response=client.newCall(request).execute();

                // On a 2xx status a Glide disk-cache download is started without waiting for it,
                // limited by a 6000 ms timeout.
                if (response.isSuccessful()){

                    Glide.with(mContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).timeout(6000).submit();

                    Statistics.DOWNLOAD_IMAGES=true;

                }else {

                    List<AdItem> list= Utils.getAdObj(mContext).getAds().getItems();
                    // Loops over a copy so removing from the list does not disturb the iteration;
                    // after each match the shortened list is saved back as the ad object's AdList.
                    for (AdItem item:new ArrayList<>(list)) {
                        if (item.getImage().equals(urls[0])){
                            list.remove(item);
                            Ad ad= Utils.getAdObj(mContext);
                            AdList adList=new AdList(list);
                            ad.setAds(adList);
                            Utils.setAdObj(mContext,ad);
                        }
                    }
                }

            }catch (Exception ex){
                // Network errors and a missing ad object end here, leaving the stored list
                // unchanged.
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Set again after the task, so DOWNLOAD_IMAGES ends up true whether the check
            // succeeded, failed or threw.
            Statistics.DOWNLOAD_IMAGES=true;
        }
    }

}
