/*
 * Shows a word's translation page in a WebView. It reads the word and the two language codes from
 * the intent extras, puts the word in the title bar, and loads url_translate filled with the
 * URL-encoded source language, target language and word. The back icon finishes the activity.
 */
package com.mivavo.learningkorean.translate;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;

/**
 * Shows the translation page for EXTRA_WORD_TRANSLATE, from EXTRA_FROM_TRANSLATE to
 * EXTRA_TO_TRANSLATE. The page's address is the url_translate setting.
 */
public class DictionaryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        String word = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
        String from = getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE);
        String to = getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE);
        ((TextView) findViewById(R.id.tv_title)).setText(word);
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Encoding lets spaces and non-ASCII characters sit inside the address. url_translate's
        // placeholders must take the values in the order from, to, word.
        webView.loadUrl(getString(R.string.url_translate, Uri.encode(from), Uri.encode(to), Uri.encode(word)));
    }
}
