/*
 * Checks the translate path that starts from a search screen. Util.translate starts
 * DictionaryActivity with the word and the target language "en", and that page loads a translation
 * URL into its WebView carrying the source language, the target language and the word,
 * percent-encoded. A second case clears the active network, so the same call starts nothing and
 * only shows the no-connection toast.
 */
package com.mivavo.learningkorean;

import static com.mivavo.learningkorean.TestSupport.context;
import static com.mivavo.learningkorean.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.translate.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void translateOpensTheTranslationPageForTheWord() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Util.translate(activity, "谢谢", "zh");
        Intent intent = nextStartedActivity(activity);
        assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("谢谢", intent.getStringExtra(Def.EXTRA_WORD_TRANSLATE));
        assertEquals("en", intent.getStringExtra(Def.EXTRA_TO_TRANSLATE));

        DictionaryActivity page = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The word travels as percent-encoded UTF-8: each of its two characters takes three bytes,
        // so six %XX groups follow text=.
        assertEquals("http://localhost:18380/translate?sl=zh&tl=en&text=%E8%B0%A2%E8%B0%A2", shadowOf(web).getLastLoadedUrl());
        // Tapping the back image is expected to finish the dictionary page.
        page.findViewById(R.id.img_back).performClick();
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void offlineOnlyAMessageShows() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With no active network info on the shadow connectivity manager, translate is expected to
        // stop before starting any activity.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Util.translate(activity, "谢谢", "zh");
        assertNull(nextStartedActivity(activity));
        assertEquals(activity.getString(R.string.no_internet_connect_translate), ShadowToast.getTextOfLatestToast());
    }
}
