/*
 * Shows a list of Zekr entries built from the Zekr passed in the launching Intent plus every Zekr
 * returned by DBAdapter, and lets the user add, delete and open them. onCreate runs a fixed
 * sequence: language, layout, view lookup, banner setup, theme, then the recycler, and the theme
 * has to come before the recycler because the adapter receives mThemeObj when it is built. Adds
 * and deletes change the in-memory list, notify the adapter, then write to the database. The
 * static zekrListActivity field and getInstance expose the live instance, and updateZekr is public
 * so a listed entry's count can be refreshed from outside. Opening an item waits for
 * showSplashAd's callback, and back navigation does nothing while ImageAdsManager.AD_STATE is
 * true.
 */
package com.welvanor.salavatzekr.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Adapters.ZekrAdapter;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.LanguageUtil;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the back and add views and as the adapter's item listener, so
 * all user actions arrive through onClick, onItemClick and onItemDelete.
 */
public class ZekrListActivity extends MyActivity implements View.OnClickListener , ZekrAdapter.OnItemClickListener {
    public static final String TAG = "ZekrListActivity";
    /**
     * Holds the most recently created instance, until that instance is destroyed.
     */
    public static ZekrListActivity zekrListActivity;
    private LinearLayout mLayout_back;
    private ImageView mAdd_zekr;
    private RecyclerView mRecycler_zekr;
    private ZekrAdapter mAdapter_zekr;
    private DBAdapter db;
    private ArrayList<Zekr> mZekrs;
    /**
     * Read from the "today_zekr" Intent extra and put first in the list before the swap in
     * setupZekrRecycler.
     */
    private Zekr mZekr_toDay;
    /**
     * Stays null unless the launching Intent carries a "theme" extra; handed unchanged to the
     * adapter and to ZekrActivity.
     */
    private Theme mThemeObj;
    private RelativeLayout mLayout_zekr_list_act;
    private TextView mTitle;
    private LinearLayout mLayout_ad_type;
    /**
     * Keeps a loaded banner from being attached to adContainer twice. It is reset when onResume
     * creates a new banner and when openZekrActivity leaves this screen, so the banner is attached
     * again on return.
     */
    private boolean isAddedBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so any locale change it makes is in place
        // when the layout inflates.
        LanguageUtil.changeLanguage(this , Utils.loadPreferencesStr(ZekrListActivity.this , "current_lang"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zekr_list);
        // Must be assigned before initView, because setupClickListener and setupZekrRecycler pass
        // this static field, not this, as listener and context.
        zekrListActivity = this;
        db = DBAdapter.getInstance(this);
        mZekr_toDay = (Zekr) getIntent().getSerializableExtra("today_zekr");
        initView();
        setupBannerAd();
        changeDisplayScreen();
        // Must precede setupZekrRecycler; otherwise the adapter would be built with a null theme
        // even when a theme extra exists.
        setupTheme();
        setupZekrRecycler();
        changeStatusBarTheme(mLayout_zekr_list_act);
    }
    private void initView() {
        mZekrs = new ArrayList<>();
        mLayout_back = findViewById(R.id.mLayout_back);
        mLayout_zekr_list_act = findViewById(R.id.mLayout_zekr_list_act);
        mAdd_zekr = findViewById(R.id.mAdd_zekr);
        mRecycler_zekr = findViewById(R.id.mRecycler_zekr);
        mTitle = findViewById(R.id.mTitle);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        setupClickListener();
    }

    //region<<BannerAd>>


    @Override
    public void onLoadedBanner() {
        super.onLoadedBanner();
        // isBannerLoaded and setAdMobBanner are inherited from MyActivity; the flag check makes
        // the attach happen once per cycle.
        if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner = true;
            setAdMobBanner(adContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All ad work is skipped for a purchased copy or when Statistics.IS_GOOGLE_ADMOB is off.
        if (!new PrefManager(this).isPurchased()&& Statistics.IS_GOOGLE_ADMOB){
            checkInterstitialAd();
            // With no banner view a new one is requested and attaching waits for onLoadedBanner;
            // with a loaded but detached banner, for example after openZekrActivity cleared the
            // flag, it is attached right away.
            if (mAdViewBanner == null) {
                isAddedBanner = false;
                initialMainActivityBanner();
            } else if (isBannerLoaded && !isAddedBanner) {
                isAddedBanner = true;
                setAdMobBanner(adContainer);
            }
        }
    }

    private RelativeLayout adContainer;
    private void setupBannerAd() {
        adContainer=findViewById(R.id.adView);
        // The callback is installed only when not purchased and no banner has loaded yet; it
        // repeats the same once-only attach as onLoadedBanner.
        if (!new PrefManager(this).isPurchased()&& ((mAdViewBanner == null) || !isBannerLoaded)) {

            callback = () -> {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(adContainer);
                }
            };

            if (Statistics.IS_GOOGLE_APPBRAIN )
                setAppBrainBanner(adContainer);
        }

    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // Keeps the ad-type row in step with the parent's button state.
        mLayout_ad_type.setVisibility(View.GONE);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    //endregion

    private void setupClickListener() {
        mLayout_back.setOnClickListener(zekrListActivity);
        mAdd_zekr.setOnClickListener(zekrListActivity);
    }

    /**
     * Combined list order before the swap is today's entry, then the database entries. Indices 0
     * and 1 go to Utils.swap, so today's entry and the first stored one trade places when there is
     * a stored one.
     */
    private void setupZekrRecycler() {
        // Clearing first keeps the list from doubling if the method runs again.
        mZekrs.clear();
        mRecycler_zekr.setLayoutManager(new LinearLayoutManager(zekrListActivity));
        mZekrs.add(mZekr_toDay);
        mZekrs.addAll(db.getAllZekr());
        // With today's entry T and stored [A, B] the list becomes [A, T, B]; with nothing stored
        // it stays [T] and the swap is skipped.
        if (mZekrs.size() > 1) {
            Utils.swap(0, 1, mZekrs);
        }
        mAdapter_zekr = new ZekrAdapter(zekrListActivity, mZekrs, mThemeObj);
        mRecycler_zekr.setAdapter(mAdapter_zekr);
        mAdapter_zekr.setOnItemClickListener(zekrListActivity);
    }

    /**
     * The name is used exactly as typed, so an empty input still creates an entry; the new entry
     * has no sound, is appended at the end, and the whole adapter is refreshed before the database
     * write.
     */
    private void setupAddZekr(String name) {
        Zekr zekr = new Zekr();
        zekr.setName(name);
        zekr.setSoundId(null);
        mZekrs.add(zekr);
        mRecycler_zekr.getAdapter().notifyDataSetChanged();
        db.addZekr(zekr);
    }

    private void setupTheme() {
        if (getIntent().getSerializableExtra("theme") != null) {
            mThemeObj = (Theme) getIntent().getSerializableExtra("theme");
            // Background and add-button images are loaded from the names the Theme holds.
            Utils.loadImageFromAsset(zekrListActivity, mLayout_zekr_list_act, mThemeObj.getBackIcon());
            Utils.loadImageForCounter(zekrListActivity, mAdd_zekr, mThemeObj.getAddButton());
            // The title color must be hex digits without '#', since one is prepended: "FF0000"
            // becomes "#FF0000"; any value Color.parseColor rejects throws
            // IllegalArgumentException.
            mTitle.setTextColor(Color.parseColor("#" + mThemeObj.getTitleColor()));
        }
    }

    private void openZekrActivity(Zekr zekr) {
        // Passes the entry, the theme and a back_from_list flag to ZekrActivity; clearing
        // isAddedBanner makes onResume attach the banner again when this screen comes back.
        zekrListActivity.startActivity(new Intent(zekrListActivity, ZekrActivity.class).putExtra("zekr", zekr).putExtra("back_from_list", true).putExtra("theme", mThemeObj));
        isAddedBanner = false;
    }

    /**
     * Matches by id and copies only the count onto the first matching entry; an id not in the list
     * changes nothing, but every row is still redrawn.
     */
    public void updateZekr(Zekr zekr) {
        for (Zekr item : mZekrs
        ) {
            if (item.getId() == zekr.getId()) {
                item.setCount(zekr.getCount());
                break;
            }
        }
        mRecycler_zekr.getAdapter().notifyDataSetChanged();
    }

    /**
     * pos must be the entry's position in mZekrs when the row was clicked. Removing position 1 of
     * 4 leaves 3 items and rebinds from index 1, so later rows show their new positions; the
     * database delete comes last.
     */
    private void deleteZekr(Zekr zekr, int pos) {
        mZekrs.remove(pos);
        mAdapter_zekr.notifyItemRemoved(pos);
        mAdapter_zekr.notifyItemRangeChanged(pos, mZekrs.size());
        db.deleteZekr(zekr);
    }

    /**
     * The dialog is shown before it is styled because an AlertDialog's buttons and message view
     * exist only after show(); the message view lookup is null-checked.
     */
    private void addZekrDialog() {
        View viewDialog = getLayoutInflater().inflate(R.layout.add_zekr_dialog_view, null);
        EditText mAdd_text = viewDialog.findViewById(R.id.mAdd_text);
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.add_zekr)).setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Text is read only when Apply is pressed; Cancel has no listener and just
                // dismisses.
                setupAddZekr(mAdd_text.getText().toString());
            }
        }).setNegativeButton(getString(R.string.cancel), null).setView(viewDialog).show();
        Typeface boldFontFamily = ResourcesCompat.getFont(this, R.font.irbold);
        Typeface fontTypeface = ResourcesCompat.getFont(this, R.font.iran);
        TextView messageTxt = dialog.findViewById(android.R.id.message);
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (messageTxt != null) {
            messageTxt.setTypeface(boldFontFamily);
        }
        btnPositive.setTypeface(boldFontFamily);
        btnNegative.setTypeface(fontTypeface);
        mAdd_text.setTypeface(fontTypeface);
        btnNegative.setTextColor(getResources().getColor(R.color.colorTextFade));
        btnPositive.setTextColor(getResources().getColor(R.color.colorWhite));
        btnPositive.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (messageTxt != null) {
            messageTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        mAdd_text.setTextColor(getResources().getColor(R.color.colorDigitalText));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons share the same params with equal weight 6 and start gravity, so they are
        // sized alike in the dialog's button row.
        layoutParams.weight = 6;
        layoutParams.gravity = Gravity.START;
        btnNegative.setLayoutParams(layoutParams);
        btnPositive.setLayoutParams(layoutParams);
    }

    private void deleteZekrDialog(Zekr zekr, int pos) {
        // Deletion runs only on Apply, using the entry and position captured when the dialog
        // opened; the styling follows addZekrDialog apart from the message color and the missing
        // input field.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.delete_dialog_desc)).setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteZekr(zekr, pos);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();

        Typeface boldFontFamily = ResourcesCompat.getFont(this, R.font.irbold);
        Typeface fontTypeface = ResourcesCompat.getFont(this, R.font.iran);
        TextView messageTxt = dialog.findViewById(android.R.id.message);
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (messageTxt != null) {
            messageTxt.setTypeface(boldFontFamily);
        }
        btnPositive.setTypeface(boldFontFamily);
        btnNegative.setTypeface(fontTypeface);
        btnNegative.setTextColor(getResources().getColor(R.color.colorTextFade));
        btnPositive.setTextColor(getResources().getColor(R.color.colorWhite));
        btnPositive.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (messageTxt != null) {
            messageTxt.setTextColor(getResources().getColor(R.color.colorDigitalText));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 6;
        layoutParams.gravity = Gravity.START;
        btnNegative.setLayoutParams(layoutParams);
        btnPositive.setLayoutParams(layoutParams);
    }

    public static ZekrListActivity getInstance() {
        return zekrListActivity;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance created
        // before this one is destroyed stays registered.
        if (zekrListActivity == this)
            zekrListActivity = null;
        super.onDestroy();
    }

    @Override
    public void changeStatusBarTheme(RelativeLayout layout) {
        super.changeStatusBarTheme(layout);
    }


    @Override
    public void changeDisplayScreen() {
        super.changeDisplayScreen();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.mLayout_back:
                onBackPressed();
                break;
            case R.id.mAdd_zekr:
                addZekrDialog();
                break;
        }
    }

   @Override
   public void onItemClick(Zekr zekr) {

        // The zekr screen opens only when showSplashAd calls back; the callback's flag is
        // ignored.
        showSplashAd(zekrListActivity, shown -> openZekrActivity(zekr) ,
                findViewById(R.id.mLayout_zekr_list_act));

    }

    @Override
    public void onItemDelete(Zekr zekr, int pos) {
        // Only asks for confirmation; nothing is removed until Apply is pressed.
        deleteZekrDialog(zekr, pos);
    }

    @Override
    public void onBackPressed() {

        // While an image ad is on screen the back press is swallowed, so the ad has to close
        // first; otherwise the screen closes and the shared media player is released.
        if (!ImageAdsManager.AD_STATE) {
            super.onBackPressed();
            PlayAudioManager.killMediaPlayer();
        }
    }
}
