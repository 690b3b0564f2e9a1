/*
 * Feeds a list view with test-category cards mixed with native ad rows. Entries of type 2 become
 * ad rows filled from the entry's NativeAd; all others become cards with title, translation, icon
 * and a number progress bar set from the entry's percent. Both kinds take a title color from the
 * row position modulo ten, and cards take a background the same way, so the pattern repeats every
 * ten rows. Rows here set no click handlers or sounds of their own.
 */
package com.mivavo.learningkorean.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

public class CategoryTestAdapter extends BaseAdapter {
    /**
     * Backing list, shared with the caller by reference. After setData the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    ArrayList<GeneralEntry> entries;
    /**
     * Used only to inflate rows and to build the image URL.
     */
    Context mContext;
    public Resources res;
    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }

    public CategoryTestAdapter(Context context, ArrayList<GeneralEntry> d) {
        this.mContext = context;
        this.entries = d;

    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {

        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {

        // Returns the entry's id rather than its position.
        return entries.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        GeneralEntry entry = entries.get(i);
        if (entry.getType() == 2) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.item_ad_unified, null);
            // Must come before populateNativeAdView, which reads the asset views this constructor
            // registers.
            ViewHolderAdmod holderAdmod = new ViewHolderAdmod(view1);
            populateNativeAdView(entry.getUnifiedNativeAd(), holderAdmod.getAdView());

            TextView title = view1.findViewById(R.id.ad_headline);
            // Ad headlines share the position-based title colors, so an ad at position 7 gets the
            // color for index 7.
            setTitleColor(i, title);
            return view1;
        }else
            return initContent(entry, i);
    }

    /**
     * Builds a test card from scratch and stores the holder as the row's tag.
     */
    private View initContent(GeneralEntry entry, final int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.item_category_test, null);
        final ViewHolder holder = new ViewHolder();

        //get view id of layout item category test.
        holder.tvtitle = item.findViewById(R.id.title);
        holder.tvTranslate = item.findViewById(R.id.tv_translate);
        holder.img = item.findViewById(R.id.img_video);
        holder.imgTheme = item.findViewById(R.id.img_theme);
        holder.numberBar = item.findViewById(R.id.numberbar);

        item.setTag(holder);


        holder.tvtitle.setText(entry.getTitle());
        holder.tvTranslate.setText(entry.getTranslate());
        // The percent is passed to the bar unchanged, with no clamping in this method.
        holder.numberBar.setProgress(entry.getPercent());
        setBackgroundCategory(i, holder.imgTheme);
        setTitleColor(i, holder.tvtitle);
        HomeActivity.displayImage(Def.getUrlImage(mContext)+ entry.getIcon(), holder.img);
        return item;
    }

    private void setBackgroundCategory(int i, ImageView view) {
        // Indexes 0 to 8 each have a branch and 9 falls to the else; for example, position 21
        // gives 1 and background_three.
        int column = i % 10;
        if (column == 0) {
            view.setImageResource(R.drawable.background_two);
        } else if (column == 1) {
            view.setImageResource(R.drawable.background_three);
        } else if (column == 2) {
            view.setImageResource(R.drawable.background_four);
        } else if (column == 3) {
            view.setImageResource(R.drawable.background_eight);
        } else if (column == 4) {
            view.setImageResource(R.drawable.background_six);
        } else if (column == 5) {
            view.setImageResource(R.drawable.background_seven);
        } else if (column == 6) {
            view.setImageResource(R.drawable.background_five);
        } else if (column == 7) {
            view.setImageResource(R.drawable.background_nine);
        } else if (column == 8) {
            view.setImageResource(R.drawable.background_eleven);
        } else {
            view.setImageResource(R.drawable.background_twelve);
        }
    }
    private void setTitleColor(int i, TextView view) {
        // Uses the same modulus as the background, so each card keeps its color and background
        // paired; positions 5 and 15 match.
        int column = i % 10;
        if (column == 0) {
            view.setTextColor(Color.parseColor("#EE4043"));
        } else if (column == 1) {
            view.setTextColor(Color.parseColor("#26ACCD"));
        } else if (column == 2) {
            view.setTextColor(Color.parseColor("#54ABFA"));
        } else if (column == 3) {
            view.setTextColor(Color.parseColor("#AA0D49"));
        } else if (column == 4) {
            view.setTextColor(Color.parseColor("#FEAE25"));
        } else if (column == 5) {
            view.setTextColor(Color.parseColor("#F59799"));
        } else if (column == 6) {
            view.setTextColor(Color.parseColor("#3438A0"));
        } else if (column == 7) {
            view.setTextColor(Color.parseColor("#156DFE"));
        } else if (column == 8) {
            view.setTextColor(Color.parseColor("#EF0C17"));
        } else {
            view.setTextColor(Color.parseColor("#AA9A3A"));
        }
    }
    /**
     * Holds the test card's child views, looked up once in initContent.
     */
    static class ViewHolder {
        ImageView img;
        TextView tvtitle;
        TextView tvTranslate;
        NumberProgressBar numberBar;
        ImageView imgTheme;
    }

    /**
     * Static, so it holds no reference to the adapter. Its constructor registers the ad layout's
     * child views with the NativeAdView. Every id must exist in the layout, or the later
     * requireNonNull calls throw.
     */
    public static class ViewHolderAdmod {

        private final NativeAdView adView;

        public NativeAdView getAdView() {
            return adView;
        }

        private ViewHolderAdmod(View itemView) {
            adView = itemView.findViewById(R.id.ad_view);

            adView.setMediaView(adView.findViewById(R.id.ad_media));

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

    }
    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Set ad assets.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

        // These assets may be missing, so check before displaying them.
        if (nativeAd.getIcon() != null) {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        // A missing price, store or advertiser uses INVISIBLE and keeps its space. A missing
        // rating below uses GONE and collapses it.
        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // When present, the rating is narrowed from Double to float for the RatingBar before being
        // shown.
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Tells the Google Mobile Ads SDK that the native ad view has been populated with this ad.
        adView.setNativeAd(nativeAd);

    }
}//end class
