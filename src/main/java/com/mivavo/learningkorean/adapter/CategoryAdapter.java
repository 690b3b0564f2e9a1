/*
 * Feeds a list view with category cards mixed with native ad rows, and picks the layout for each
 * entry. Entries of type 2 become ad rows filled from the entry's NativeAd; every other type
 * becomes a card with title, translation, icon, a five-star score and three practice buttons. Both
 * kinds take a title color from the row position modulo ten, and cards take a background the same
 * way, so the look repeats every ten rows. Tapping a card plays its sound through the adapter's
 * one MediaPlayer and opens the phrase list. The round buttons open practice screens keyed by the
 * category id.
 */
package com.mivavo.learningkorean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.ListPharseActivity;
import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Every method, including the click handlers, reads entries by position, so the list must stay in
 * step with what the list view shows.
 */
public class CategoryAdapter extends BaseAdapter {
    /**
     * Backing list, shared with the caller by reference. setData swaps it without notifying the
     * view, so the caller must call notifyDataSetChanged afterwards for rows to redraw.
     */
    ArrayList<GeneralEntry> entries;
    /**
     * Used to inflate rows, open assets and start activities. The translate button casts it to
     * Activity, so the adapter must be built with an Activity context.
     */
    Context mContext;
    public Resources res;
    /**
     * One player shared by all rows. It is created on the first tap and reset on later taps, so
     * starting one sound stops the one before it.
     */
    MediaPlayer mp;
    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }
 
    public CategoryAdapter(Context context, ArrayList<GeneralEntry> d) {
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

        // Returns the entry's own id rather than its position.
        return entries.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final GeneralEntry entry = entries.get(i);
        if (entry.getType() == 2) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.item_ad_unified, null);
            // The holder must be built before populateNativeAdView, because its constructor
            // registers the asset views that populateNativeAdView reads back from the
            // NativeAdView.
            ViewHolderAdmod holderAdmod = new ViewHolderAdmod(view1);
            populateNativeAdView(entry.getUnifiedNativeAd(), holderAdmod.getAdView());

            TextView title = view1.findViewById(R.id.ad_headline);
            // Ad headlines get the same position-based color as category titles; for example, an
            // ad at position 12 gets the color for index 2.
            setTitleColor(i, title);
            return view1;
        } else
            return initContent(view, entry, i);
    }

    /**
     * Builds a card from scratch. The incoming item is replaced by a new inflation, and the holder
     * is only stored as the row's tag.
     */
    private View initContent(View item, final GeneralEntry entry, final int i) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        item = inflater.inflate(R.layout.item_category, null);
        final ViewHolder holder = new ViewHolder();

        //get view id of layout item category.
        holder.lnCategory = item.findViewById(R.id.item_general);
        holder.tvtitle = item.findViewById(R.id.title);
        holder.tvTranslate = item.findViewById(R.id.tv_translate);
        holder.img = item.findViewById(R.id.img_video);
        holder.imgTheme = item.findViewById(R.id.img_theme);
        holder.imgTranslate = item.findViewById(R.id.img_translate);

        holder.cbSpeaking = item.findViewById(R.id.cb_speaking);
        holder.cbListening = item.findViewById(R.id.cb_listening);
        holder.cbRecorder = item.findViewById(R.id.cb_recorder);

        holder.imgStar1 = item.findViewById(R.id.img_star1);
        holder.imgStar2 = item.findViewById(R.id.img_star2);
        holder.imgStar3 = item.findViewById(R.id.img_star3);
        holder.imgStar4 = item.findViewById(R.id.img_star4);
        holder.imgStar5 = item.findViewById(R.id.img_star5);
        item.setTag(holder);

        holder.tvtitle.setText(entry.getTitle());
        holder.tvTranslate.setText(entry.getTranslate());
        setBackgroundCategory(i, holder.imgTheme);
        setTitleColor(i, holder.tvtitle);
        HomeActivity.displayImage(Def.getUrlImage(mContext) + entry.getIcon(), holder.img);

        // A score of 1 to 5 lights that many stars from the left; for example, 3 lights stars one
        // to three and dims four and five. Any other value, such as 0 or 6, falls to default and
        // dims all five.
        int star = entry.getStar();
        switch (star) {
            case 1:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                holder.imgStar1.setImageResource(R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }

        // Handlers call entries.get(i) at tap time rather than using the captured entry, so they
        // act on whatever the list holds at that position when tapped.
        holder.lnCategory.setOnClickListener(v -> {
            //play mp3 sound
            playSoundFromAsset("mp3/" + entries.get(i).getMp3() + ".mp3");
            //go to phrase list activity
            Intent intent = new Intent(mContext, ListPharseActivity.class);
            // The whole entry travels under this key, and the receiving screen must read the same
            // spelling. The sound call just before returns false on a missing asset; that result
            // is ignored, so navigation still happens. For an mp3 value of hello the path is
            // mp3/hello.mp3.
            intent.putExtra("EXTRA_CATEFORY_ENTRY", entries.get(i));
            mContext.startActivity(intent);
        });

        holder.cbSpeaking.setOnClickListener(v -> {
            Intent intentPractice = new Intent(mContext, PracticePhraseActivity.class);
            // The practice buttons pass only the category id, each under the CATEGORY_ID key.
            intentPractice.putExtra("CATEGORY_ID", entries.get(i).getId());
            mContext.startActivity(intentPractice);
        });
        holder.cbListening.setOnClickListener(v -> {
            Intent intentPractice = new Intent(mContext, ListeningTestActivity.class);
            intentPractice.putExtra("CATEGORY_ID", entries.get(i).getId());
            mContext.startActivity(intentPractice);
        });
        holder.cbRecorder.setOnClickListener(v -> {
            Intent intentRecorder = new Intent(mContext, RecorderActivity.class);
            intentRecorder.putExtra("CATEGORY_ID", entries.get(i).getId());
            mContext.startActivity(intentRecorder);
        });

        // The button is visible only when the entry asks for translation. The listener below is
        // attached either way but cannot be tapped while the button is gone.
        if (entry.isShowTranslate()) {
            holder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.imgTranslate.setVisibility(View.GONE);
        }
        holder.imgTranslate.setOnClickListener(v -> {
            // Needs mContext to be an Activity, otherwise the cast throws when tapped.
            Util.translate((Activity) mContext, entries.get(i).getTitle(), "zh");
        });
        return item;
    }

    private void setBackgroundCategory(int i, ImageView view) {
        // Indexes 0 to 8 each have a branch and 9 falls to the else. For example, position 13
        // gives 3 and background_eight.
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
        // Uses the same modulus as the background, so a card's title color and background stay
        // paired; positions 4, 14 and 24 all share index 4.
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
     * Returns true once playback has started. Returns false on any exception, such as a path
     * missing from assets or a file the player cannot prepare, so callers need no try block.
     */
    protected boolean playSoundFromAsset(String path) {
        // Reusing the player via reset keeps a single instance; reset puts it back in the idle
        // state so a new data source can be set.
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // The descriptor gives the offset and length of the asset inside the package, so the
            // player reads only that slice. The descriptor can be closed once setDataSource has
            // returned.
            AssetFileDescriptor descriptor = mContext.getAssets().openFd(path);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            // prepare is synchronous, so start can follow straight after it.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Holds a card's child views, looked up once in initContent.
     */
    static class ViewHolder {
        LinearLayout lnCategory;
        ImageView img;
        TextView tvtitle;
        TextView tvTranslate;
        CircleButton cbSpeaking;
        CircleButton cbListening;
        CircleButton cbRecorder;
        ImageView imgStar1;
        ImageView imgStar2;
        ImageView imgStar3;
        ImageView imgStar4;
        ImageView imgStar5;
        ImageView imgTheme;
        ImageButton imgTranslate;
    }

    /**
     * Binds the ad layout's child views to the NativeAdView's asset slots, which
     * populateNativeAdView then reads. The layout must contain every id used here, or the later
     * requireNonNull calls throw.
     */
    public class ViewHolderAdmod {

        private NativeAdView adView;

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

        // A missing price, store or advertiser uses INVISIBLE, which keeps its space in the
        // layout. A missing rating uses GONE further down, which collapses it.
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

        // When present, the Double rating is narrowed to float for the RatingBar before the view
        // is made visible.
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
