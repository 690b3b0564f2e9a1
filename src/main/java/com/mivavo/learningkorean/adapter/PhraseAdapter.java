/*
 * Binds each shown entry to a row and sends taps back out. The play control reports the row's
 * position to OnClickPhrase. The remind toggle flips the entry and writes the change to BookMarkDB
 * at once. indexCurrent marks one highlighted row, or -1 for none. Searching goes through a single
 * Filter that matches on a worker thread against allEntries and publishes into entries on the UI
 * thread.
 */
package com.mivavo.learningkorean.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for phrase rows: title, pinyin, translation, a play control and the remind toggle. The
 * filter always reads the full list it was built with and refills the shown list in place, so a
 * caller holding getData() sees the rows shown.
 */
public class PhraseAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final int layoutId;
    private final OnClickPhrase onClickPhrase;
    /**
     * A shallow copy made at construction that holds the same entry objects, so a remind toggle on
     * a shown row shows here too. Rows later added to or removed from entries do not.
     */
    private final ArrayList<GeneralEntry> allEntries;
    /**
     * The caller's own list, kept by reference. The filter clears and refills it, so the caller's
     * list changes too.
     */
    private ArrayList<GeneralEntry> entries;
    private int indexCurrent = -1;
    private boolean isFiltering = false;
    private boolean isSearch = false;
    private Filter filter;

    public PhraseAdapter(Context context, int layoutId, ArrayList<GeneralEntry> entries, OnClickPhrase onClickPhrase) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.entries = entries;
        this.allEntries = new ArrayList<>(entries);
        this.onClickPhrase = onClickPhrase;
    }

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    /**
     * Replaces only the shown list. allEntries keeps the constructor's rows, and the next filter
     * run clears and refills this new list from them.
     */
    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }

    public ArrayList<GeneralEntry> getEntries() {
        return entries;
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    public void setFiltering(boolean filtering) {
        isFiltering = filtering;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setIndexCurrent(int indexCurrent) {
        this.indexCurrent = indexCurrent;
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
        // The entry's own id, so a row keeps its id whatever position filtering moves it to.
        return entries.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps its old text, color and listeners, so each one is set again below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false);
        }
        final GeneralEntry entry = entries.get(i);
        ((TextView) view.findViewById(R.id.title)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.tvyinpin)).setText(entry.getPinyin());
        ((TextView) view.findViewById(R.id.tv_translate)).setText(entry.getTranslate());
        // The row being played stands out.
        view.setBackgroundColor(i == indexCurrent ? Color.parseColor("#FFF3C4") : Color.TRANSPARENT);
        // i is the position in the shown list, so after filtering the receiver must index
        // getData(), not the full list.
        view.findViewById(R.id.tv_play).setOnClickListener(v -> onClickPhrase.playSoundPhrase(i));

        final TextView tvFav = view.findViewById(R.id.tv_fav);
        tvFav.setCompoundDrawablesWithIntrinsicBounds(entry.isRemind()
                ? R.drawable.ic_favorate_on : R.drawable.ic_favorate_off, 0, 0, 0);
        // The entry object itself is changed, so the flag holds across filtering;
        // notifyDataSetChanged then redraws the icon.
        tvFav.setOnClickListener(v -> {
            BookMarkDB db = new BookMarkDB(mContext);
            if (entry.isRemind()) {
                entry.setRemind(false);
                db.removeRemindEntry(entry);
                Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
            } else {
                entry.setRemind(true);
                db.addBookmarkEntry(entry);
                Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
            }
            notifyDataSetChanged();
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter, so each new text replaces the request still waiting.
        if (filter == null) {
            filter = newFilter();
        }
        return filter;
    }

    private Filter newFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased with Locale.ROOT, so matching ignores case the same
                // way on every device locale. A null or empty text matches every entry that has at
                // least one non-null field.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<GeneralEntry> found = new ArrayList<>();
                // Reads only allEntries, because entries is cleared on each publish and may
                // already be a subset.
                for (GeneralEntry entry : allEntries) {
                    if (contains(entry.getTitle(), text) || contains(entry.getPinyin(), text)
                            || contains(entry.getTranslate(), text)) {
                        found.add(entry);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clear then addAll: a search for "HELLO" that matches only the translation "Hello
                // there" leaves that one row, and clearing the text brings back every row of
                // allEntries.
                entries.clear();
                entries.addAll((ArrayList<GeneralEntry>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String value, String text) {
        // A null field never matches, even for empty text.
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }
}
