/*
 * Shows the phrase category list in both a list view and a grid view. onCreateView inflates the
 * layout, titles the activity's toolbar and starts a background ServerDataController request, and
 * the reply arrives later through handler. The handler takes the category list from the reply,
 * applies bookmark state from BookMarkDB, and binds one CategoryAdapter to both views. When the
 * grid is hidden and the list holds no ad entries, it requests native ads and splices them into
 * that same list as type-2 entries; otherwise it calls AdsUtil.addAdMod on the fragment view.
 * onResume reapplies bookmark state to the shared list and refreshes the adapter.
 */
package com.mivavo.learningkorean.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.adapter.CategoryAdapter;
import com.mivavo.learningkorean.common.AdsUtil;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import mivavo.lib.common.UtilFunction;
import com.mivavo.learningkorean.common.Util;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.List;

public class PhraseFragment extends Fragment {
    /**
     * Number of ads requested from the AdLoader; the spacing in insertAdsInMenuItems is based on
     * how many actually arrive, which can be fewer.
     */
    public static final int NUMBER_OF_ADS = 3;
    /**
     * Shared by the adapter and the ad insertion, so once ads are spliced in it holds categories
     * and type-2 ad entries mixed together.
     */
    ArrayList<GeneralEntry> lstcategory;
    CategoryAdapter adapter;
    ListView listView;
    GridView gridviewCategory;
    Toolbar toolbar;
    private View fragment;
    /**
     * Filled by the loader's per-ad callback during one load and read by insertAdsInMenuItems once
     * loading ends.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_phrase, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.phrase_1000));
        listView = fragment.findViewById(R.id.listcategory);
        gridviewCategory = fragment.findViewById(R.id.gridview_category);
        getData();
        return fragment;
    }


    /**
     * The message id selects the category-list request; the result is not returned here but posted
     * to handler.
     */
    private void getData() {
        WebserviceMess messAsyn = new WebserviceMess();
        messAsyn.setMessId(Def.MESS_ID_GET_LIST_CATEGORY);
        new ServerDataController(getActivity(), handler, messAsyn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both stay null until handler has bound a non-empty reply, so a resume before the data
        // arrives does nothing.
        if (adapter != null && lstcategory != null) {
            new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The views fade in even when the reply turns out to be null or empty.
            UtilFunction.fadeInView(listView, 400);
            UtilFunction.fadeInView(gridviewCategory, 400);
            WebserviceMess result = (WebserviceMess) msg.obj;
            if (result == null)
                return false;

            lstcategory = (ArrayList<GeneralEntry>) result.getData();
            // The reply can arrive after the fragment has left its activity; this check keeps
            // getActivity() from being null for BookMarkDB and the adapter.
            if (lstcategory != null && lstcategory.size() != 0 && getActivity() != null && isAdded()) {
                new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
                adapter = new CategoryAdapter(getActivity(), lstcategory);
                listView.setAdapter(adapter);
                gridviewCategory.setAdapter(adapter);

                // Native ads are spliced in only while the grid is hidden and the list has no
                // type-2 entries yet, which stops a second pass from doubling them.
                if (gridviewCategory.getVisibility() != View.VISIBLE && isAdded() && !isHasNativeAds()) {
                    loadNativeAds();
                } else {
                    AdsUtil.addAdMod(getActivity(), fragment);
                }
            }

            return false;
        }
    });

    private void loadNativeAds() {
        if (!isAdded())
            return;

        // Pro users get no native ads, and mNativeAds is left as it was.
        if (ReferenceControl.isProActive(requireActivity()))
            return;

        // Ads of an earlier load belong to a list that this load replaces.
        mNativeAds.clear();
        String admob_id_native_advanced = getString(R.string.admob_id_native_advanced);

        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), admob_id_native_advanced);
        adLoader =
                builder
                        .forNativeAd(
                                ad -> {
                                    // A native ad loaded successfully, check if the ad loader has finished loading and if so, insert the ads into the list.
                                    mNativeAds.add(ad);
                                    // This callback runs once per loaded ad; insertion waits until
                                    // the loader stops loading so every ad goes in during a single
                                    // pass.
                                    if (!adLoader.isLoading()) {
                                        insertAdsInMenuItems();
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                                        // Failures make the same check, so ads that did load are
                                        // still inserted when the last request fails.
                                        if (!adLoader.isLoading()) {
                                            insertAdsInMenuItems();
                                        }
                                    }
                                })
                        .build();

        // Load the native ads.
        Bundle extras = new Bundle();
        // Without consent the "npa" extra set to "1" asks AdMob for non-personalized ads.
        if (!GoogleMobileAdsConsentManager.getInstance(requireActivity()).canRequestAds()) {
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adLoader.loadAds(adRequest, NUMBER_OF_ADS);
    }

    private void insertAdsInMenuItems() {
        // With no ads the list is left alone; this also keeps the division in the offset from
        // being by zero.
        if (mNativeAds.size() <= 0) {
            return;
        }

        // Loop through the items array and place a new native ad in every ith position
        // in the items List.
        int offset = (lstcategory.size() / mNativeAds.size()) + 1;
        // Worked example: 20 categories and 3 ads give offset 20/3+1 = 7; a start index of 2 puts
        // ads at 2, 9 and 16, each insert growing the list by one.
        int index = Util.random(1, 3);

        for (NativeAd ad : mNativeAds) {
            GeneralEntry generalEntry = new GeneralEntry();
            generalEntry.setType(2);
            generalEntry.setUnifiedNativeAd(ad);
            lstcategory.add(index, generalEntry);
            // The adapter is refreshed after each insert, so every ad appears as soon as it is
            // placed.
            if (adapter != null) {
                adapter.setData(lstcategory);
                adapter.notifyDataSetChanged();
            }

            index = index + offset;
            // An index past the end is clamped to the last position, so later ads land just before
            // the final entry.
            if (index > lstcategory.size() - 1) {
                index = lstcategory.size() - 1;
            }
        }

    }

    /**
     * Type 2 is the type insertAdsInMenuItems gives ad entries, so any such entry means ads are
     * already in the list.
     */
    private boolean isHasNativeAds() {
        if (lstcategory == null || lstcategory.size() == 0)
            return false;


        for (GeneralEntry entry : lstcategory) {
            if (entry.getType() == 2)
                return true;
        }

        return false;
    }
}
