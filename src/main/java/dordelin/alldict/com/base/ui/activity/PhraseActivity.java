/*
 * Shows example phrases for one word in a language pair, fetched as a web page and cut into source
 * and translation pairs. onCreate reads the word and language id from the intent extras, then
 * startLoading runs parsePhrases on a worker thread: it calls fetchPage, splits the HTML into
 * Phrase objects and swaps them into the shared phrases field before posting the result to the
 * RecyclerView on the UI thread. The search action filters that field into a fresh adapter on
 * every keystroke. Unless the app is paid, an interstitial ad is loaded at start and shown when
 * the user leaves through back or the up button.
 */
package dordelin.alldict.com.base.ui.activity;

import app.adapters.PhraseAdapter;

import dordelin.alldict.iden.R;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.player.AppHelper;
import app.player.AppSettings;

import model.Phrase;
import model.DropdownItem;

import dialogs.PhraseInfoDialog;

import java.util.ArrayList;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import org.jsoup.Jsoup;

public class PhraseActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Set only from the intent extras; its name is both the word looked up and the toolbar title,
     * and its lang id picks both language codes.
     */
    private DropdownItem language;

    /**
     * Volatile because the worker thread assigns it and the UI thread reads it; it is replaced
     * whole, never changed in place.
     */
    private volatile ArrayList phrases = new ArrayList<Phrase>();
    private RecyclerView recyclerView;
    private SearchView searchView;
    private MenuItem searchMenuItem;

    private InterstitialAd interstitialAd;

    /**
     * replaceAll takes a regex, but neither pattern holds special characters, so both match
     * literally. It runs on raw row HTML before the columns are split, so the span tags stay
     * inside the stored phrase text.
     */
    private String highlightKeywords(String content) {
        // Replace strong tags with styled span tags for highlighting
        return content.replaceAll("<strong class=\"keyword\">", "<span style=\"background-color: #FFFF00\">")
                .replaceAll("</strong>", "</span>");
    }

    /**
     * Matching is a case-sensitive substring test on either side, so an empty query keeps every
     * phrase. While the list is empty nothing happens, and the adapter from startLoading stays in
     * place.
     */
    private void filterPhrases(String query) {
        if (phrases != null && phrases.size() > 0) {
            ArrayList<Phrase> filtered = new ArrayList<>();
            for (Phrase phrase : (ArrayList<Phrase>) phrases) {
                if (phrase.getSource().contains(query) || phrase.getTarget().contains(query)) {
                    filtered.add(phrase);
                }
            }
            recyclerView.setAdapter(new PhraseAdapter(filtered, this));
        }
    }

    /**
     * Needs searchMenuItem, so it can only run from onCreateOptionsMenu after the menu is
     * inflated.
     */
    private void setupSearch() {
        searchView = (SearchView) searchMenuItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                applyQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                applyQuery(query);
                // Submitting also drops focus from the field; typing alone keeps it.
                searchView.clearFocus();
                return true;
            }

            void applyQuery(String query) {
                filterPhrases(query);
            }
        });
    }

    private void exitWithAd() {
        showAdAndFinish();
    }

    /**
     * Returns false only when fetchPage gave null; a page with no usable rows still returns true
     * with an empty list.
     */
    private boolean parsePhrases() {
        // The item's lang id gives the source code and its flipped id the target code, in that
        // order in the URL.
        String lang1 = AppHelper.codeForIndex(language.getLangId());
        String lang2 = AppHelper.codeForIndex(AppHelper.flip(language.getLangId()));
        String html = fetchPage(language.getName(), lang1, lang2);

        System.out.println(html);

        // Filled apart and handed over whole once parsed, so the search box never walks a list that
        // is still growing; a failed fetch leaves the list empty.
        ArrayList parsed = new ArrayList<Phrase>();
        if (html != null) {
            // Every result row holds a source column followed by a translation column
            String[] rows = html.split("<div class=\"w-1/2 dir-aware-pr-1");
            // Starts at 1 because the text before the first row marker is page header, not a row.
            for (int i = 1; i < rows.length; i++) {
                String phraseString = rows[i];
                phraseString = highlightKeywords(phraseString);

                String[] parts = phraseString.split("<div class=\"w-1/2 dir-aware-pl");

                // A row without the second column marker is dropped.
                if (parts.length > 1) {
                    // Limit 2 keeps everything up to the first closing div, which ends the
                    // column's text.
                    String lang1Part = parts[0].split("</div>", 2)[0];
                    String lang2Part = parts[1].split("</div>", 2)[0];

                    if (lang2Part.contains("<div lang=")) {
                        lang2Part = lang2Part.split("<div lang=", 2)[1];
                    }

                    if (lang1Part.contains("<div lang=")) {
                        lang1Part = lang1Part.split("<div lang=", 2)[1];
                    }

                    // lang1 and lang2 are reused here for phrase text; the language codes were
                    // only needed for fetchPage. Taking the text after the first quote-and-bracket
                    // drops the rest of the opening tag's attributes.
                    lang1 = splitAfter(lang1Part, "\">");
                    lang2 = splitAfter(lang2Part, "\">");

                    // The regex "\\n" matches real newline characters, which are removed along
                    // with stray opening div tags.
                    lang1 = lang1.replaceAll("\\n", "").replaceAll("<div>", "").trim();
                    lang2 = lang2.replaceAll("\\n", "").replaceAll("<div>", "").trim();

                    Phrase phrase = new Phrase(lang1, lang2);
                    parsed.add(phrase);
                }
            }
            phrases = parsed;
            return true;
        }
        return false;
    }

    /**
     * finish is called straight after show, whether or not an ad was ready; the ad's own dismiss
     * and failure callbacks also call finish.
     */
    private void showAdAndFinish() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(PhraseActivity.this);
            } else {
                Log.d("AdmobTag", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    private String fetchPage(String word, String source, String target) {
        // The word is URL-encoded as one path segment, so "good day" becomes "good%20day" after
        // the base URL, source code and target code.
        String url = String.format("%s/%s/%s/%s", AppSettings.getInstance(this).getExamplesUrl(), source, target, Uri.encode(word));

        try {
            String html = Jsoup.connect(url)
                    .get()
                    .body()
                    .toString();

            // An empty body also yields null, but without the no-internet toast.
            if (html.length() > 0) {
                return html;
            }
        } catch (Exception e) {
            // Runs on the worker thread, so the toast is posted to the UI thread.
            runOnUiThread(this::showNoInternet);
        }

        return null;
    }

    private void showNoInternet() {
        AppHelper.getInstance(this)
                .showToast(getString(R.string.no_internet_connection));
    }

    /**
     * A plain thread runs parsePhrases because it does network I/O; every view change inside is
     * posted back with runOnUiThread.
     */
    private void startLoading() {

        new Thread() {

            // On true the adapter gets the phrases field, which parsePhrases has already replaced
            // before this is posted.
            private void showResult(boolean result) {
                progressBar.setVisibility(View.GONE);
                if (result) {
                    PhraseAdapter adapter = new PhraseAdapter(phrases, PhraseActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    // A failed fetch shows this toast after the no-internet one.
                    AppHelper.getInstance(PhraseActivity.this)
                            .showToast(getString(R.string.nothing_found));
                }
            }

            private void showEmpty() {
                progressBar.setVisibility(View.GONE);
                AppHelper.getInstance(PhraseActivity.this)
                        .showToast(getString(R.string.nothing_found));
            }

            private void showError() {
                progressBar.setVisibility(View.GONE);
                AppHelper.getInstance(PhraseActivity.this)
                        .showToast(getString(R.string.nothing_found));
            }

            @Override
            public void run() {
                try {
                    boolean result = parsePhrases();
                    // This inner catch covers only the posting call; showResult runs later on the
                    // UI thread, outside it.
                    try {
                        runOnUiThread(() -> showResult(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> showEmpty());
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as an index error on odd HTML, ends here,
                    // so the spinner still hides.
                    runOnUiThread(() -> showError());
                }
            }
        }.start();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The callback receiving LoadAdError clears the stored ad, so exiting skips it. The one receiving
        // the ad stores it and adds callbacks that clear it and finish the activity.
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }
        });
    }

    /**
     * Returns the text after the first separator, or the whole string if none: "a\">b\">c" gives
     * "b\">c". split reads the separator as a regex.
     */
    private String splitAfter(String s, String separator) {
        String[] fields = s.split(separator, 2);
        if (fields.length > 1) {
            return fields[fields.length - 1];
        } else {
            return s;
        }
    }

    /**
     * Uses the platform fragment manager from getFragmentManager, not the support one.
     */
    public void showPhraseInfo(Phrase p) {
        PhraseInfoDialog dialog = new PhraseInfoDialog();
        dialog.setPhrase(p);
        dialog.show(getFragmentManager(), "PhraseActivity");
    }

    @Override
    public void onBackPressed() {
        // exitWithAd already calls finish; the super call then runs the default back handling.
        exitWithAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase);

        Toolbar toolbar = findViewById(R.id.toolbarPhrase);
        this.setSupportActionBar(toolbar);


        progressBar = findViewById(R.id.progressPhrase);
        recyclerView = findViewById(R.id.rvListPhrases);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, language stays null and the title and loading steps below read it.
            language = new DropdownItem(extras.getString("name"), extras.getInt("langId"));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(language.getName());
        }

        // Must follow the extras step, since the worker thread reads language.
        startLoading();

        // Paid users never load an ad, so interstitialAd stays null and leaving just finishes.
        if (!AppSettings.getInstance(this).isPaid()) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_phrase, menu);

        searchMenuItem = menu.findItem(R.id.action_search_phrase);
        setupSearch();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same ad-then-finish path as back.
        if (item.getItemId() == android.R.id.home) {
            exitWithAd();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
