/*
 * Shows test categories fetched from the server in a list and a grid, and a tap on either opens
 * TestActivity with the chosen entry. onCreateView wires both click listeners and then calls
 * getData, which runs a ServerDataController on the thread-pool executor. Its Handler callback
 * stores the returned list in lstcategory, applies bookmark state, binds one CategoryTestAdapter
 * to both views, and then either calls AdsUtil.addAdMod or loads native ads. Loaded native ads are
 * spliced into lstcategory as type-2 entries, so the same list holds categories and ads, and
 * onResume re-binds that shared list.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.adapter.CategoryTestAdapter;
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

public class TestFragment extends Fragment {
	private View fragment;
	Toolbar toolbar;

	ListView listView;

	GridView gridviewCategory;
	ArrayList<GeneralEntry> lstcategory;
	CategoryTestAdapter adapter;

	/**
	 * Filled by the ad loader callbacks during one load and read by insertAdsInMenuItems once the
	 * load settles.
	 */
	private final List<NativeAd> mNativeAds = new ArrayList<>();
	private AdLoader adLoader;
	/**
	 * Number of native ads asked for in a single loadAds call.
	 */
	public static final int NUMBER_OF_ADS = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		fragment = inflater.inflate(R.layout.fragment_phrase, container, false);
		toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.menu_test));

		listView = fragment.findViewById(R.id.listcategory);
		gridviewCategory = fragment.findViewById(R.id.gridview_category);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
					Intent intent = new Intent(getActivity(),
					                           TestActivity.class);
					// The position is used as an index into lstcategory, the same list the adapter
					// was given, so the two must stay in step, including ad entries inserted
					// later.
					intent.putExtra("EXTRA_CATEFORY_ENTRY", lstcategory.get(position));
					startActivity(intent);
					}
			});
		gridviewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
					Intent intent = new Intent(getActivity(),
					                           TestActivity.class);
					intent.putExtra("EXTRA_CATEFORY_ENTRY", lstcategory.get(position));
					startActivity(intent);
					}
			});


		getData();

		return fragment;
		}

	private void getData()
		{
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(Def.MESS_ID_GET_LIST_CATEGORY);
		new ServerDataController(getActivity(),
		                         new Handler(new Handler.Callback()
			                         {

				                         @Override
				                         public boolean handleMessage(Message msg)
					                         {
					                         // The views fade in before the result is checked, so
					                         // they appear even when the request returned nothing.
					                         UtilFunction.fadeInView(listView, 400);
					                         UtilFunction.fadeInView(gridviewCategory, 400);

					                         WebserviceMess mess = (WebserviceMess) msg.obj;
					                         // A null message returns early and leaves lstcategory
					                         // and the adapter unchanged.
					                         if (mess == null) return false;
					                         // The cast assumes the payload for this message id is
					                         // a list of GeneralEntry.
					                         lstcategory = (ArrayList<GeneralEntry>) mess.getData();
					                         // The check comes after the assignment, so a null or
					                         // empty result still replaces lstcategory. It also
					                         // drops results that arrive after the fragment has
					                         // been detached.
					                         if (lstcategory == null || lstcategory.size() == 0 || getActivity() == null || !TestFragment.this.isAdded()) {
						                         return false;
						                         }
					                         new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
					                         // One adapter backs both views, so a later setData
					                         // and notify refreshes whichever of them is shown.
					                         adapter = new CategoryTestAdapter(getActivity(), lstcategory);
					                         listView.setAdapter(adapter);
					                         gridviewCategory.setAdapter(adapter);

					                         // Native ads are loaded only when the grid is hidden,
					                         // the fragment is attached and the list holds no
					                         // type-2 entry yet. Every other case goes to
					                         // AdsUtil.addAdMod.
					                         if(gridviewCategory.getVisibility() == View.VISIBLE || !isAdded() || isHasNativeAds())
						                         {
						                         AdsUtil.addAdMod(getActivity(), fragment);
						                         }
					                         else
						                         {
						                         loadNativeAds();
						                         }
					                         return false;
					                         }
			                         }), mess)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

		}

	@Override
	public void onResume()
		{

		super.onResume();
		// Both stay null until the first server result is bound, so there is nothing to refresh
		// before that.
		if (adapter != null && lstcategory != null)
			{
			new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
			adapter.setData(lstcategory);
			adapter.notifyDataSetChanged();
			}
		}

	/**
	 * Loads Native Ads into ListView Menu Items
	 * <p>
	 * Refer insertAdsInMenuItems() for more context
	 */
	private void loadNativeAds()
		{
		// Ad callbacks can fire after detach, and requireActivity below would throw then.
		if (!isAdded())
			{
			return;
			}
		// Pro users get no native ads.
		if (ReferenceControl.isProActive(requireActivity()))
			{
			return;
			}

		// Ads of an earlier load belong to a list that this load replaces.
		mNativeAds.clear();
		String strAdsId = getString(R.string.admob_id_native_advanced);

		AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), strAdsId);
		adLoader = builder.forNativeAd(
				unifiedNativeAd -> {
					// A native ad loaded successfully, check if the ad loader has finished loading
					// and if so, insert the ads into the list.
					mNativeAds.add(unifiedNativeAd);
					// forNativeAd fires once per ad, and isLoading stays true until the whole
					// batch settles, so insertion runs once with every ad collected.
					if (!adLoader.isLoading())
						{
						insertAdsInMenuItems();
						}
				}).withAdListener(
				new AdListener()
					{
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError)
							{
							super.onAdFailedToLoad(loadAdError);
							Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
							                      + " load another.");
							// A failure at the end of the batch still inserts the ads that did
							// arrive. With none, insertAdsInMenuItems returns at once.
							if (!adLoader.isLoading())
								{
								insertAdsInMenuItems();
								}
							}

					}).build();

		Bundle extras = new Bundle();
		// When the consent manager cannot request ads, the "npa" extra set to "1" asks AdMob for
		// non-personalized ads.
		boolean nonPersonalized = !GoogleMobileAdsConsentManager.getInstance(requireActivity()).canRequestAds();
		if (nonPersonalized)
			{
			extras.putString("npa", "1");
			}

		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

		adLoader.loadAds(adRequest, NUMBER_OF_ADS);
		}

	/**
	 * Inserts the Native Ads into the Menu Items in the ListView
	 */
	private void insertAdsInMenuItems()
		{
		if(mNativeAds.size() <= 0)
			{
			return;
			}

		// Spreads the ads evenly. For example, 10 categories and 3 ads give 10/3+1 = 4.
		int offset = (this.lstcategory.size() / this.mNativeAds.size()) + 1;
		// The first ad goes at a small random position, capped to the list size so add(index)
		// stays in range.
		int index = Util.random(1, 3);
		if (index > lstcategory.size())
			{
			index = lstcategory.size();
			}
		// Trace with 10 categories and a start of 2: the ads land at 2, 6 and 10, and the list
		// grows to 13 entries.
		for (NativeAd ad : mNativeAds)
			{
			GeneralEntry unifiedNativeAd = new GeneralEntry();
			unifiedNativeAd.setType(2);
			unifiedNativeAd.setUnifiedNativeAd(ad);
			lstcategory.add(index, unifiedNativeAd);
			// The adapter is refreshed after each insertion rather than once at the end.
			if(this.adapter != null)
				{
				this.adapter.setData(lstcategory);
				this.adapter.notifyDataSetChanged();
				}
			index = index + offset;
			// Clamps to the last index, so an ad that would overflow is inserted before the final
			// entry instead of throwing.
			if (index > lstcategory.size() - 1)
				{
				index = lstcategory.size() - 1;
				}
			}
		}

	/**
	 * Type 2 marks an ad entry, as set in insertAdsInMenuItems. getData uses this check to avoid
	 * loading ads a second time.
	 */
	private boolean isHasNativeAds()
		{
		if(lstcategory == null || lstcategory.size() == 0)
			{
			return false;
			}
		for(GeneralEntry generalEntry : lstcategory)
			{
			if(generalEntry.getType() == 2)
				{
				return true;
				}
			}
		return false;
		}
	}
