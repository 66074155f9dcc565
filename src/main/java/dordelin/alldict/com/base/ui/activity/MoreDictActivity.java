/*
 * Shows a searchable, name-sorted list of language-pair dictionaries in a RecyclerView, under a
 * toolbar whose up arrow closes the screen. onCreate sets up the toolbar and the list view. It
 * then calls populateDictionaries to build and sort the master list in the dictionaries field, and
 * calls filterDictionaries with an empty string so every entry shows. When the options menu is
 * built, setupSearchView attaches a query listener whose callbacks call filterDictionaries again;
 * each call makes a new adapter over the entries whose names contain the query. Both dictList and
 * dictionaries must be assigned before the first filter call.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DictionaryAdapter;
import model.DictionaryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps only the four fields below as state. onCreate always rebuilds the master list and starts
 * from the full, unfiltered view, so nothing here carries a filtered list from one creation of the
 * activity to the next.
 */
public class MoreDictActivity extends AppCompatActivity {

    /**
     * Assigned only in onCreateOptionsMenu, from the inflated menu. setupSearchView reads it right
     * away, so it is null until the menu exists and setupSearchView must not run before that
     * assignment.
     */
    private MenuItem searchMenuItem;
    /**
     * Kept as a field rather than a local because the submit callback inside the anonymous
     * listener calls clearFocus on it. It holds the action view of searchMenuItem.
     */
    private SearchView searchView;

    /**
     * Looked up in onCreate. filterDictionaries installs a new adapter on it for every query, so
     * it must be assigned before the first filter call or that call fails on a null reference.
     */
    private RecyclerView dictList;
    /**
     * Master list of DictionaryItem objects, sorted by name once populateDictionaries returns.
     * Filtering only reads it and copies matches into new lists, so an empty query always brings
     * back every entry in the same order. It is declared with a raw type, which is why the filter
     * loop casts each element back to DictionaryItem.
     */
    private ArrayList dictionaries;

    /**
     * Builds the master list from scratch. Each entry pairs a display name with a short code, and
     * the finished list is sorted by display name. Because a new ArrayList replaces any earlier
     * one, calling this twice gives the same list rather than duplicate entries.
     */
    private void populateDictionaries() {
        dictionaries = new ArrayList<>();

        // Insertion order has no effect on what the user sees, because the sort at the end of this
        // method reorders everything by name. For example, "Welsh - English" (code "cyen") is
        // added between the Czech and Danish groups, yet after sorting it sits between the
        // Vietnamese and Yiddish entries.
        dictionaries.add(new DictionaryItem("Afrikaans - English", "afen"));
        dictionaries.add(new DictionaryItem("Arabic - Bulgarian", "arbg"));
        dictionaries.add(new DictionaryItem("Arabic - Czech", "arcs"));
        dictionaries.add(new DictionaryItem("Arabic - Danish", "arda"));
        dictionaries.add(new DictionaryItem("Arabic - German", "arde"));
        dictionaries.add(new DictionaryItem("Arabic - Greek", "arel"));
        dictionaries.add(new DictionaryItem("Arabic - English", "aren"));
        dictionaries.add(new DictionaryItem("Arabic - Spanish", "ares"));
        dictionaries.add(new DictionaryItem("Arabic - Persian", "arfa"));
        dictionaries.add(new DictionaryItem("Arabic - Finnish", "arfi"));
        dictionaries.add(new DictionaryItem("Arabic - French", "arfr"));
        dictionaries.add(new DictionaryItem("Arabic - Hindi", "arhi"));
        dictionaries.add(new DictionaryItem("Arabic - Hungarian", "arhu"));
        dictionaries.add(new DictionaryItem("Arabic - Armenian", "arhy"));
        dictionaries.add(new DictionaryItem("Arabic - Indonesian", "arid"));
        dictionaries.add(new DictionaryItem("Arabic - Italian", "arit"));
        dictionaries.add(new DictionaryItem("Arabic - Hebrew", "ariw"));
        dictionaries.add(new DictionaryItem("Arabic - Japanese", "arja"));
        dictionaries.add(new DictionaryItem("Arabic - Korean", "arko"));
        dictionaries.add(new DictionaryItem("Arabic - Dutch", "arnl"));
        dictionaries.add(new DictionaryItem("Arabic - Norwegian", "arno"));
        dictionaries.add(new DictionaryItem("Arabic - Polish", "arpl"));
        dictionaries.add(new DictionaryItem("Arabic - Portuguese", "arpt"));
        dictionaries.add(new DictionaryItem("Arabic - Romanian", "arro"));
        dictionaries.add(new DictionaryItem("Arabic - Russian", "arru"));
        dictionaries.add(new DictionaryItem("Arabic - Slovak", "arsk"));
        dictionaries.add(new DictionaryItem("Arabic - Swedish", "arsv"));
        dictionaries.add(new DictionaryItem("Arabic - Thai", "arth"));
        dictionaries.add(new DictionaryItem("Arabic - Turkish", "artr"));
        dictionaries.add(new DictionaryItem("Arabic - Ukrainian", "aruk"));
        dictionaries.add(new DictionaryItem("Arabic - Vietnamese", "arvi"));

        dictionaries.add(new DictionaryItem("Azerbaijani - English", "azen"));
        dictionaries.add(new DictionaryItem("Azerbaijani - Russian", "azru"));

        dictionaries.add(new DictionaryItem("Belarusian - English", "been"));

        dictionaries.add(new DictionaryItem("Bulgarian - German", "bgde"));
        dictionaries.add(new DictionaryItem("Bulgarian - English", "bgen"));
        dictionaries.add(new DictionaryItem("Bulgarian - Spanish", "bges"));
        dictionaries.add(new DictionaryItem("Bulgarian - Finnish", "bgfi"));
        dictionaries.add(new DictionaryItem("Bulgarian - Italian", "bgit"));
        dictionaries.add(new DictionaryItem("Bulgarian - Dutch", "bgnl"));
        dictionaries.add(new DictionaryItem("Bulgarian - Polish", "bgpl"));
        dictionaries.add(new DictionaryItem("Bulgarian - Portuguese", "bgpt"));
        dictionaries.add(new DictionaryItem("Bulgarian - Romanian", "bgro"));
        dictionaries.add(new DictionaryItem("Bulgarian - Russian", "bgru"));

        dictionaries.add(new DictionaryItem("Bengali - English", "bnen"));

        dictionaries.add(new DictionaryItem("Bosnian - English", "bsen"));

        dictionaries.add(new DictionaryItem("Catalan - English", "caen"));

        // This code has five characters, while the codes around it have four ("hmnen" further down
        // is another five-character one). The codes in this list therefore do not all share one
        // length.
        dictionaries.add(new DictionaryItem("Cebuano - English", "ceben"));

        dictionaries.add(new DictionaryItem("Czech - German", "csde"));
        dictionaries.add(new DictionaryItem("Czech - Greek", "csel"));
        dictionaries.add(new DictionaryItem("Czech - English", "csen"));
        dictionaries.add(new DictionaryItem("Czech - Spanish", "cses"));
        dictionaries.add(new DictionaryItem("Czech - French", "csfr"));
        dictionaries.add(new DictionaryItem("Czech - Italian", "csit"));
        dictionaries.add(new DictionaryItem("Czech - Japanese", "csja"));
        dictionaries.add(new DictionaryItem("Czech - Dutch", "csnl"));
        dictionaries.add(new DictionaryItem("Czech - Polish", "cspl"));
        dictionaries.add(new DictionaryItem("Czech - Portuguese", "cspt"));
        dictionaries.add(new DictionaryItem("Czech - Romanian", "csro"));
        dictionaries.add(new DictionaryItem("Czech - Russian", "csru"));
        dictionaries.add(new DictionaryItem("Czech - Swedish", "cssv"));
        dictionaries.add(new DictionaryItem("Czech - Turkish", "cstr"));
        dictionaries.add(new DictionaryItem("Czech - Ukrainian", "csuk"));

        dictionaries.add(new DictionaryItem("Welsh - English", "cyen"));

        dictionaries.add(new DictionaryItem("Danish - German", "dade"));
        dictionaries.add(new DictionaryItem("Danish - English", "daen"));
        dictionaries.add(new DictionaryItem("Danish - Spanish", "daes"));
        dictionaries.add(new DictionaryItem("Danish - Finnish", "dafi"));
        dictionaries.add(new DictionaryItem("Danish - French", "dafr"));
        dictionaries.add(new DictionaryItem("Danish - Italian", "dait"));
        dictionaries.add(new DictionaryItem("Danish - Dutch", "danl"));
        dictionaries.add(new DictionaryItem("Danish - Norwegian", "dano"));
        dictionaries.add(new DictionaryItem("Danish - Polish", "dapl"));
        dictionaries.add(new DictionaryItem("Danish - Portuguese", "dapt"));
        dictionaries.add(new DictionaryItem("Danish - Romanian", "daro"));
        dictionaries.add(new DictionaryItem("Danish - Russian", "daru"));
        dictionaries.add(new DictionaryItem("Danish - Swedish", "dasv"));
        dictionaries.add(new DictionaryItem("Danish - Chinese", "dazh"));

        dictionaries.add(new DictionaryItem("German - Greek", "deel"));
        dictionaries.add(new DictionaryItem("German - English", "deen"));
        dictionaries.add(new DictionaryItem("German - Spanish", "dees"));
        dictionaries.add(new DictionaryItem("German - Persian", "defa"));
        dictionaries.add(new DictionaryItem("German - Hungarian", "dehu"));
        dictionaries.add(new DictionaryItem("German - Indonesian", "deid"));
        dictionaries.add(new DictionaryItem("German - Italian", "deit"));
        dictionaries.add(new DictionaryItem("German - Hebrew", "deiw"));
        dictionaries.add(new DictionaryItem("German - Japanese", "deja"));
        dictionaries.add(new DictionaryItem("German - Mongolian", "demn"));
        dictionaries.add(new DictionaryItem("German - Norwegian", "deno"));
        dictionaries.add(new DictionaryItem("German - Polish", "depl"));
        dictionaries.add(new DictionaryItem("German - Portuguese", "dept"));
        dictionaries.add(new DictionaryItem("German - Romanian", "dero"));
        dictionaries.add(new DictionaryItem("German - Russian", "deru"));
        dictionaries.add(new DictionaryItem("German - Slovak", "desk"));
        dictionaries.add(new DictionaryItem("German - Swedish", "desv"));
        dictionaries.add(new DictionaryItem("German - Swahili", "desw"));
        dictionaries.add(new DictionaryItem("German - Thai", "deth"));
        dictionaries.add(new DictionaryItem("German - Filipino", "detl"));
        dictionaries.add(new DictionaryItem("German - Turkish", "detr"));
        dictionaries.add(new DictionaryItem("German - Ukrainian", "deuk"));
        dictionaries.add(new DictionaryItem("German - Vietnamese", "devi"));

        dictionaries.add(new DictionaryItem("Greek - English", "elen"));
        dictionaries.add(new DictionaryItem("Greek - Hebrew", "eliw"));
        dictionaries.add(new DictionaryItem("Greek - Portuguese", "elpt"));
        dictionaries.add(new DictionaryItem("Greek - Russian", "elru"));
        dictionaries.add(new DictionaryItem("Greek - Swedish", "elsv"));

        dictionaries.add(new DictionaryItem("Esperanto - English", "eoen"));

        dictionaries.add(new DictionaryItem("Spanish - Bengali", "esbn"));
        dictionaries.add(new DictionaryItem("Spanish - Greek", "esel"));
        dictionaries.add(new DictionaryItem("Spanish - English", "esen"));
        dictionaries.add(new DictionaryItem("Spanish - Persian", "esfa"));
        dictionaries.add(new DictionaryItem("Spanish - Hebrew", "esiw"));
        dictionaries.add(new DictionaryItem("Spanish - Malay", "esms"));
        dictionaries.add(new DictionaryItem("Spanish - Swedish", "essv"));
        dictionaries.add(new DictionaryItem("Spanish - Swahili", "essw"));
        dictionaries.add(new DictionaryItem("Spanish - Thai", "esth"));
        dictionaries.add(new DictionaryItem("Spanish - Filipino", "estl"));
        dictionaries.add(new DictionaryItem("Spanish - Turkish", "estr"));
        dictionaries.add(new DictionaryItem("Spanish - Ukrainian", "esuk"));
        dictionaries.add(new DictionaryItem("Spanish - Chinese", "eszh"));

        dictionaries.add(new DictionaryItem("Estonian - English", "eten"));

        dictionaries.add(new DictionaryItem("Basque - English", "euen"));

        dictionaries.add(new DictionaryItem("Persian - English", "faen"));
        dictionaries.add(new DictionaryItem("Persian - Russian", "faru"));

        dictionaries.add(new DictionaryItem("Finnish - German", "fide"));
        dictionaries.add(new DictionaryItem("Finnish - English", "fien"));
        dictionaries.add(new DictionaryItem("Finnish - Spanish", "fies"));
        dictionaries.add(new DictionaryItem("Finnish - French", "fifr"));
        dictionaries.add(new DictionaryItem("Finnish - Italian", "fiit"));
        dictionaries.add(new DictionaryItem("Finnish - Norwegian", "fino"));
        dictionaries.add(new DictionaryItem("Finnish - Polish", "fipl"));
        dictionaries.add(new DictionaryItem("Finnish - Portuguese", "fipt"));
        dictionaries.add(new DictionaryItem("Finnish - Russian", "firu"));
        dictionaries.add(new DictionaryItem("Finnish - Swedish", "fisv"));
        dictionaries.add(new DictionaryItem("Finnish - Ukrainian", "fiuk"));
        dictionaries.add(new DictionaryItem("Finnish - Chinese", "fizh"));

        dictionaries.add(new DictionaryItem("French - Bulgarian", "frbg"));
        dictionaries.add(new DictionaryItem("French - Bengali", "frbn"));
        dictionaries.add(new DictionaryItem("French - German", "frde"));
        dictionaries.add(new DictionaryItem("French - Greek", "frel"));
        dictionaries.add(new DictionaryItem("French - English", "fren"));
        dictionaries.add(new DictionaryItem("French - Spanish", "fres"));
        dictionaries.add(new DictionaryItem("French - Persian", "frfa"));
        dictionaries.add(new DictionaryItem("French - Hindi", "frhi"));
        dictionaries.add(new DictionaryItem("French - Hungarian", "frhu"));
        dictionaries.add(new DictionaryItem("French - Indonesian", "frid"));
        dictionaries.add(new DictionaryItem("French - Italian", "frit"));
        dictionaries.add(new DictionaryItem("French - Hebrew", "friw"));
        dictionaries.add(new DictionaryItem("French - Japanese", "frja"));
        dictionaries.add(new DictionaryItem("French - Kazakh", "frkk"));
        dictionaries.add(new DictionaryItem("French - Korean", "frko"));
        dictionaries.add(new DictionaryItem("French - Mongolian", "frmn"));
        dictionaries.add(new DictionaryItem("French - Malay", "frms"));
        dictionaries.add(new DictionaryItem("French - Norwegian", "frno"));
        dictionaries.add(new DictionaryItem("French - Polish", "frpl"));
        dictionaries.add(new DictionaryItem("French - Portuguese", "frpt"));
        dictionaries.add(new DictionaryItem("French - Romanian", "frro"));
        dictionaries.add(new DictionaryItem("French - Russian", "frru"));
        dictionaries.add(new DictionaryItem("French - Slovak", "frsk"));
        dictionaries.add(new DictionaryItem("French - Swedish", "frsv"));
        dictionaries.add(new DictionaryItem("French - Swahili", "frsw"));
        dictionaries.add(new DictionaryItem("French - Thai", "frth"));
        dictionaries.add(new DictionaryItem("French - Filipino", "frtl"));
        dictionaries.add(new DictionaryItem("French - Turkish", "frtr"));
        dictionaries.add(new DictionaryItem("French - Ukrainian", "fruk"));
        dictionaries.add(new DictionaryItem("French - Vietnamese", "frvi"));
        dictionaries.add(new DictionaryItem("French - Chinese", "frzh"));

        dictionaries.add(new DictionaryItem("Irish - English", "gaen"));

        dictionaries.add(new DictionaryItem("Galician - English", "glen"));

        dictionaries.add(new DictionaryItem("Gujarati - English", "guen"));

        dictionaries.add(new DictionaryItem("Hausa - English", "haen"));

        dictionaries.add(new DictionaryItem("Hindi - Bengali", "hibn"));
        dictionaries.add(new DictionaryItem("Hindi - German", "hide"));
        dictionaries.add(new DictionaryItem("Hindi - English", "hien"));
        dictionaries.add(new DictionaryItem("Hindi - Spanish", "hies"));
        dictionaries.add(new DictionaryItem("Hindi - Persian", "hifa"));
        dictionaries.add(new DictionaryItem("Hindi - Indonesian", "hiid"));
        dictionaries.add(new DictionaryItem("Hindi - Italian", "hiit"));
        dictionaries.add(new DictionaryItem("Hindi - Hebrew", "hiiw"));
        dictionaries.add(new DictionaryItem("Hindi - Japanese", "hija"));
        dictionaries.add(new DictionaryItem("Hindi - Korean", "hiko"));
        dictionaries.add(new DictionaryItem("Hindi - Malay", "hims"));
        dictionaries.add(new DictionaryItem("Hindi - Portuguese", "hipt"));
        dictionaries.add(new DictionaryItem("Hindi - Russian", "hiru"));
        dictionaries.add(new DictionaryItem("Hindi - Thai", "hith"));
        dictionaries.add(new DictionaryItem("Hindi - Filipino", "hitl"));
        dictionaries.add(new DictionaryItem("Hindi - Chinese", "hizh"));

        // In the sorted list this entry comes after every "Hindi - ..." entry, because at the
        // second character 'i' sorts before 'm'.
        dictionaries.add(new DictionaryItem("Hmong - English", "hmnen"));

        dictionaries.add(new DictionaryItem("Croatian - English", "hren"));

        // Although its code "hten" is added after "haen", this name sorts before "Hausa -
        // English": the first two characters match and then 'i' comes before 'u'.
        dictionaries.add(new DictionaryItem("Haitian Creole - English", "hten"));

        dictionaries.add(new DictionaryItem("Hungarian - Bulgarian", "hubg"));
        dictionaries.add(new DictionaryItem("Hungarian - Czech", "hucs"));
        dictionaries.add(new DictionaryItem("Hungarian - Greek", "huel"));
        dictionaries.add(new DictionaryItem("Hungarian - English", "huen"));
        dictionaries.add(new DictionaryItem("Hungarian - Spanish", "hues"));
        dictionaries.add(new DictionaryItem("Hungarian - Italian", "huit"));
        dictionaries.add(new DictionaryItem("Hungarian - Polish", "hupl"));
        dictionaries.add(new DictionaryItem("Hungarian - Portuguese", "hupt"));
        dictionaries.add(new DictionaryItem("Hungarian - Romanian", "huro"));
        dictionaries.add(new DictionaryItem("Hungarian - Russian", "huru"));
        dictionaries.add(new DictionaryItem("Hungarian - Turkish", "hutr"));
        dictionaries.add(new DictionaryItem("Hungarian - Ukrainian", "huuk"));

        dictionaries.add(new DictionaryItem("Armenian - English", "hyen"));
        dictionaries.add(new DictionaryItem("Armenian - Russian", "hyru"));
        dictionaries.add(new DictionaryItem("Armenian - Turkish", "hytr"));

        dictionaries.add(new DictionaryItem("Indonesian - English", "iden"));
        dictionaries.add(new DictionaryItem("Indonesian - Spanish", "ides"));
        dictionaries.add(new DictionaryItem("Indonesian - Italian", "idit"));
        dictionaries.add(new DictionaryItem("Indonesian - Hebrew", "idiw"));
        dictionaries.add(new DictionaryItem("Indonesian - Japanese", "idja"));
        dictionaries.add(new DictionaryItem("Indonesian - Portuguese", "idpt"));
        dictionaries.add(new DictionaryItem("Indonesian - Russian", "idru"));
        dictionaries.add(new DictionaryItem("Indonesian - Thai", "idth"));
        dictionaries.add(new DictionaryItem("Indonesian - Filipino", "idtl"));
        dictionaries.add(new DictionaryItem("Indonesian - Turkish", "idtr"));
        dictionaries.add(new DictionaryItem("Indonesian - Vietnamese", "idvi"));
        dictionaries.add(new DictionaryItem("Indonesian - Chinese", "idzh"));

        dictionaries.add(new DictionaryItem("Igbo - English", "igen"));

        dictionaries.add(new DictionaryItem("Icelandic - English", "isen"));

        dictionaries.add(new DictionaryItem("Italian - Bengali", "itbn"));
        dictionaries.add(new DictionaryItem("Italian - Greek", "itel"));
        dictionaries.add(new DictionaryItem("Italian - English", "iten"));
        dictionaries.add(new DictionaryItem("Italian - Spanish", "ites"));
        dictionaries.add(new DictionaryItem("Italian - Persian", "itfa"));
        dictionaries.add(new DictionaryItem("Italian - Hebrew", "itiw"));
        dictionaries.add(new DictionaryItem("Italian - Japanese", "itja"));
        dictionaries.add(new DictionaryItem("Italian - Kazakh", "itkk"));
        dictionaries.add(new DictionaryItem("Italian - Korean", "itko"));
        dictionaries.add(new DictionaryItem("Italian - Mongolian", "itmn"));
        dictionaries.add(new DictionaryItem("Italian - Malay", "itms"));
        dictionaries.add(new DictionaryItem("Italian - Norwegian", "itno"));
        dictionaries.add(new DictionaryItem("Italian - Polish", "itpl"));
        dictionaries.add(new DictionaryItem("Italian - Portuguese", "itpt"));
        dictionaries.add(new DictionaryItem("Italian - Romanian", "itro"));
        dictionaries.add(new DictionaryItem("Italian - Russian", "itru"));
        dictionaries.add(new DictionaryItem("Italian - Slovak", "itsk"));
        dictionaries.add(new DictionaryItem("Italian - Swedish", "itsv"));
        dictionaries.add(new DictionaryItem("Italian - Swahili", "itsw"));
        dictionaries.add(new DictionaryItem("Italian - Thai", "itth"));
        dictionaries.add(new DictionaryItem("Italian - Filipino", "ittl"));
        dictionaries.add(new DictionaryItem("Italian - Turkish", "ittr"));
        dictionaries.add(new DictionaryItem("Italian - Ukrainian", "ituk"));
        dictionaries.add(new DictionaryItem("Italian - Vietnamese", "itvi"));
        dictionaries.add(new DictionaryItem("Italian - Chinese", "itzh"));

        dictionaries.add(new DictionaryItem("Hebrew - English", "iwen"));
        dictionaries.add(new DictionaryItem("Hebrew - Japanese", "iwja"));
        dictionaries.add(new DictionaryItem("Hebrew - Romanian", "iwro"));
        dictionaries.add(new DictionaryItem("Hebrew - Russian", "iwru"));

        dictionaries.add(new DictionaryItem("Japanese - Bengali", "jabn"));
        dictionaries.add(new DictionaryItem("Japanese - English", "jaen"));
        dictionaries.add(new DictionaryItem("Japanese - Spanish", "jaes"));
        dictionaries.add(new DictionaryItem("Japanese - Korean", "jako"));
        dictionaries.add(new DictionaryItem("Japanese - Portuguese", "japt"));
        dictionaries.add(new DictionaryItem("Japanese - Russian", "jaru"));
        dictionaries.add(new DictionaryItem("Japanese - Swahili", "jasw"));
        dictionaries.add(new DictionaryItem("Japanese - Thai", "jath"));
        dictionaries.add(new DictionaryItem("Japanese - Filipino", "jatl"));
        dictionaries.add(new DictionaryItem("Japanese - Vietnamese", "javi"));
        dictionaries.add(new DictionaryItem("Japanese - Chinese", "jazh"));

        dictionaries.add(new DictionaryItem("Javanese - English", "jwen"));

        dictionaries.add(new DictionaryItem("Georgian - English", "kaen"));

        dictionaries.add(new DictionaryItem("Kazakh - English", "kken"));

        dictionaries.add(new DictionaryItem("Khmer - English", "kmen"));

        dictionaries.add(new DictionaryItem("Kannada - English", "knen"));

        dictionaries.add(new DictionaryItem("Korean - Bengali", "kobn"));
        dictionaries.add(new DictionaryItem("Korean - German", "kode"));
        dictionaries.add(new DictionaryItem("Korean - English", "koen"));
        dictionaries.add(new DictionaryItem("Korean - Spanish", "koes"));
        dictionaries.add(new DictionaryItem("Korean - Indonesian", "koid"));
        dictionaries.add(new DictionaryItem("Korean - Malay", "koms"));
        dictionaries.add(new DictionaryItem("Korean - Portuguese", "kopt"));
        dictionaries.add(new DictionaryItem("Korean - Russian", "koru"));
        dictionaries.add(new DictionaryItem("Korean - Swahili", "kosw"));
        dictionaries.add(new DictionaryItem("Korean - Thai", "koth"));
        dictionaries.add(new DictionaryItem("Korean - Filipino", "kotl"));
        dictionaries.add(new DictionaryItem("Korean - Vietnamese", "kovi"));
        dictionaries.add(new DictionaryItem("Korean - Chinese", "kozh"));

        dictionaries.add(new DictionaryItem("Latin - English", "laen"));

        dictionaries.add(new DictionaryItem("Lao - English", "loen"));

        dictionaries.add(new DictionaryItem("Lithuanian - English", "lten"));

        dictionaries.add(new DictionaryItem("Latvian - English", "lven"));

        dictionaries.add(new DictionaryItem("Malagasy - English", "mgen"));

        dictionaries.add(new DictionaryItem("Maori - English", "mien"));

        dictionaries.add(new DictionaryItem("Macedonian - English", "mken"));

        dictionaries.add(new DictionaryItem("Malayalam - English", "mlen"));

        dictionaries.add(new DictionaryItem("Mongolian - Bengali", "mnbn"));
        dictionaries.add(new DictionaryItem("Mongolian - English", "mnen"));
        dictionaries.add(new DictionaryItem("Mongolian - Spanish", "mnes"));
        dictionaries.add(new DictionaryItem("Mongolian - Russian", "mnru"));
        dictionaries.add(new DictionaryItem("Mongolian - Thai", "mnth"));
        dictionaries.add(new DictionaryItem("Mongolian - Filipino", "mntl"));
        dictionaries.add(new DictionaryItem("Mongolian - Chinese", "mnzh"));

        dictionaries.add(new DictionaryItem("Marathi - English", "mren"));

        // "Malay - English" sorts before "Malayalam - English" even though "mlen" is added first.
        // Both names share "Malay", and the next character is a space, which sorts before 'a'. The
        // same rule keeps every "Malay - ..." name ahead of "Malayalam".
        dictionaries.add(new DictionaryItem("Malay - English", "msen"));

        dictionaries.add(new DictionaryItem("Maltese - English", "mten"));

        dictionaries.add(new DictionaryItem("Nepali - English", "neen"));

        dictionaries.add(new DictionaryItem("Dutch - German", "nlde"));
        dictionaries.add(new DictionaryItem("Dutch - Greek", "nlel"));
        dictionaries.add(new DictionaryItem("Dutch - English", "nlen"));
        dictionaries.add(new DictionaryItem("Dutch - Spanish", "nles"));
        dictionaries.add(new DictionaryItem("Dutch - French", "nlfr"));
        dictionaries.add(new DictionaryItem("Dutch - Hindi", "nlhi"));
        dictionaries.add(new DictionaryItem("Dutch - Hungarian", "nlhu"));
        dictionaries.add(new DictionaryItem("Dutch - Indonesian", "nlid"));
        dictionaries.add(new DictionaryItem("Dutch - Italian", "nlit"));
        dictionaries.add(new DictionaryItem("Dutch - Hebrew", "nliw"));
        dictionaries.add(new DictionaryItem("Dutch - Japanese", "nlja"));
        dictionaries.add(new DictionaryItem("Dutch - Korean", "nlko"));
        dictionaries.add(new DictionaryItem("Dutch - Norwegian", "nlno"));
        dictionaries.add(new DictionaryItem("Dutch - Polish", "nlpl"));
        dictionaries.add(new DictionaryItem("Dutch - Portuguese", "nlpt"));
        dictionaries.add(new DictionaryItem("Dutch - Romanian", "nlro"));
        dictionaries.add(new DictionaryItem("Dutch - Russian", "nlru"));
        dictionaries.add(new DictionaryItem("Dutch - Slovak", "nlsk"));
        dictionaries.add(new DictionaryItem("Dutch - Swedish", "nlsv"));
        dictionaries.add(new DictionaryItem("Dutch - Turkish", "nltr"));
        dictionaries.add(new DictionaryItem("Dutch - Ukrainian", "nluk"));
        dictionaries.add(new DictionaryItem("Dutch - Chinese", "nlzh"));

        dictionaries.add(new DictionaryItem("Norwegian - English", "noen"));
        dictionaries.add(new DictionaryItem("Norwegian - Spanish", "noes"));
        dictionaries.add(new DictionaryItem("Norwegian - Polish", "nopl"));
        dictionaries.add(new DictionaryItem("Norwegian - Portuguese", "nopt"));
        dictionaries.add(new DictionaryItem("Norwegian - Russian", "noru"));
        dictionaries.add(new DictionaryItem("Norwegian - Swedish", "nosv"));
        dictionaries.add(new DictionaryItem("Norwegian - Chinese", "nozh"));

        dictionaries.add(new DictionaryItem("Chichewa - English", "nyen"));

        dictionaries.add(new DictionaryItem("Punjabi - English", "paen"));

        dictionaries.add(new DictionaryItem("Polish - English", "plen"));
        dictionaries.add(new DictionaryItem("Polish - Spanish", "ples"));
        dictionaries.add(new DictionaryItem("Polish - Malay", "plms"));
        dictionaries.add(new DictionaryItem("Polish - Portuguese", "plpt"));
        dictionaries.add(new DictionaryItem("Polish - Romanian", "plro"));
        dictionaries.add(new DictionaryItem("Polish - Russian", "plru"));
        dictionaries.add(new DictionaryItem("Polish - Slovak", "plsk"));
        dictionaries.add(new DictionaryItem("Polish - Swedish", "plsv"));
        dictionaries.add(new DictionaryItem("Polish - Thai", "plth"));
        dictionaries.add(new DictionaryItem("Polish - Filipino", "pltl"));
        dictionaries.add(new DictionaryItem("Polish - Turkish", "pltr"));
        dictionaries.add(new DictionaryItem("Polish - Ukrainian", "pluk"));

        dictionaries.add(new DictionaryItem("Portuguese - English", "pten"));
        dictionaries.add(new DictionaryItem("Portuguese - Spanish", "ptes"));
        dictionaries.add(new DictionaryItem("Portuguese - Persian", "ptfa"));
        dictionaries.add(new DictionaryItem("Portuguese - Hebrew", "ptiw"));
        dictionaries.add(new DictionaryItem("Portuguese - Romanian", "ptro"));
        dictionaries.add(new DictionaryItem("Portuguese - Russian", "ptru"));
        dictionaries.add(new DictionaryItem("Portuguese - Swedish", "ptsv"));
        dictionaries.add(new DictionaryItem("Portuguese - Swahili", "ptsw"));
        dictionaries.add(new DictionaryItem("Portuguese - Turkish", "pttr"));
        dictionaries.add(new DictionaryItem("Portuguese - Ukrainian", "ptuk"));

        dictionaries.add(new DictionaryItem("Romanian - Greek", "roel"));
        dictionaries.add(new DictionaryItem("Romanian - English", "roen"));
        dictionaries.add(new DictionaryItem("Romanian - Spanish", "roes"));
        dictionaries.add(new DictionaryItem("Romanian - Russian", "roru"));
        dictionaries.add(new DictionaryItem("Romanian - Turkish", "rotr"));

        dictionaries.add(new DictionaryItem("Russian - English", "ruen"));
        dictionaries.add(new DictionaryItem("Russian - Spanish", "rues"));
        dictionaries.add(new DictionaryItem("Russian - Swedish", "rusv"));
        dictionaries.add(new DictionaryItem("Russian - Swahili", "rusw"));
        dictionaries.add(new DictionaryItem("Russian - Thai", "ruth"));
        dictionaries.add(new DictionaryItem("Russian - Turkish", "rutr"));
        dictionaries.add(new DictionaryItem("Russian - Ukrainian", "ruuk"));
        dictionaries.add(new DictionaryItem("Russian - Vietnamese", "ruvi"));

        dictionaries.add(new DictionaryItem("Sinhala - English", "sien"));

        dictionaries.add(new DictionaryItem("Slovak - Czech", "skcs"));
        dictionaries.add(new DictionaryItem("Slovak - English", "sken"));
        dictionaries.add(new DictionaryItem("Slovak - Spanish", "skes"));
        dictionaries.add(new DictionaryItem("Slovak - Hungarian", "skhu"));
        dictionaries.add(new DictionaryItem("Slovak - Russian", "skru"));

        dictionaries.add(new DictionaryItem("Slovenian - English", "slen"));

        dictionaries.add(new DictionaryItem("Somali - English", "soen"));

        // Added near the end because of its code "sqen", but after sorting this entry lands
        // second, right after "Afrikaans - English". The names differ at the second character,
        // where 'f' comes before 'l'.
        dictionaries.add(new DictionaryItem("Albanian - English", "sqen"));

        dictionaries.add(new DictionaryItem("Serbian - English", "sren"));

        dictionaries.add(new DictionaryItem("Sesotho - English", "sten"));

        dictionaries.add(new DictionaryItem("Sundanese - English", "suen"));

        dictionaries.add(new DictionaryItem("Swedish - English", "sven"));
        dictionaries.add(new DictionaryItem("Swedish - Turkish", "svtr"));
        dictionaries.add(new DictionaryItem("Swedish - Ukrainian", "svuk"));
        dictionaries.add(new DictionaryItem("Swedish - Chinese", "svzh"));

        dictionaries.add(new DictionaryItem("Swahili - English", "swen"));

        dictionaries.add(new DictionaryItem("Tamil - English", "taen"));

        dictionaries.add(new DictionaryItem("Telugu - English", "teen"));

        dictionaries.add(new DictionaryItem("Thai - English", "then"));
        dictionaries.add(new DictionaryItem("Thai - Vietnamese", "thvi"));

        dictionaries.add(new DictionaryItem("Filipino - English", "tlen"));

        dictionaries.add(new DictionaryItem("Turkish - Greek", "trel"));
        dictionaries.add(new DictionaryItem("Turkish - English", "tren"));

        dictionaries.add(new DictionaryItem("Ukrainian - English", "uken"));

        dictionaries.add(new DictionaryItem("Urdu - English", "uren"));

        dictionaries.add(new DictionaryItem("Uzbek - English", "uzen"));

        dictionaries.add(new DictionaryItem("Vietnamese - English", "vien"));

        dictionaries.add(new DictionaryItem("Yiddish - English", "yien"));

        dictionaries.add(new DictionaryItem("Yoruba - English", "yoen"));

        // Despite its late "zh" code, this entry moves up among the C names. It lands after
        // "Chichewa - English", since "Chi" matches and then 'c' sorts before 'n'.
        dictionaries.add(new DictionaryItem("Chinese - German", "zhde"));
        dictionaries.add(new DictionaryItem("Chinese - Polish", "zhpl"));

        dictionaries.add(new DictionaryItem("Zulu - English", "zuen"));

        // sort the list of dictionaries.
        Collections.sort(dictionaries, new Comparator<DictionaryItem>() {
            // Collections.sort is a stable sort, so any two entries whose names compare equal
            // would keep their insertion order. The comparator is typed to DictionaryItem, so
            // every element must be a DictionaryItem or the sort throws a ClassCastException.
            @Override
            public int compare(DictionaryItem i1, DictionaryItem i2) {
                // String.compareTo compares UTF-16 character values and is case-sensitive. Every
                // name here starts with a capital letter and has the shape "Source - Target", so
                // entries sharing a source stay together and are ordered by target, e.g. "Arabic -
                // Bulgarian" before "Arabic - Czech". A space in the name sorts before any letter,
                // which is what separates "Malay - ..." from "Malayalam - ...".
                return i1.getName().compareTo(i2.getName());
            }
        });
    }

    // given a filter, filter the list of dictionaries.
    private void filterDictionaries(String filter) {
        // A new list is made on each call, so the master list is never changed and each adapter
        // built below keeps its own list of matches.
        ArrayList filteredList = new ArrayList();

        // Walks the master list in its sorted order, so the matches come out in name order without
        // a second sort.
        for (int i = 0; i < dictionaries.size(); i++) {
            // The cast is needed because dictionaries is a raw ArrayList and get returns Object.
            DictionaryItem o = (DictionaryItem) dictionaries.get(i);
            // A case-insensitive substring match. Both sides are lowered with the default locale,
            // then contains checks the whole name, including the target language and the " - "
            // separator. So "DUTCH" matches both "Dutch - German" and "Arabic - Dutch". An empty
            // filter matches every entry, because every string contains "". A null filter would
            // throw here.
            if (o.getName().toLowerCase().contains(filter.toLowerCase()))
                filteredList.add(o);
        }

        // A fresh adapter is built for each query instead of updating the current one, and the
        // activity is passed as its second argument. When nothing matches, the adapter gets an
        // empty list.
        DictionaryAdapter dictionaryAdapter = new DictionaryAdapter(filteredList, this);
        // Replacing the RecyclerView's adapter is what makes the new set of matches visible. The
        // list shown after onCreate comes from the first call with an empty filter.
        dictList.setAdapter(dictionaryAdapter);
    }

    // setup the search options.
    private void setupSearchView() {
        // getActionView returns the view that the menu resource attaches to this item. The cast
        // means that view must be an androidx SearchView, or a ClassCastException follows.
        // searchMenuItem must already be assigned, which onCreateOptionsMenu does just before
        // calling this method.
        searchView = (SearchView) searchMenuItem.getActionView();
        // Gets the platform SearchManager, whose only use here is to look up this activity's
        // searchable configuration on the next line.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // getSearchableInfo looks up the searchable configuration registered for this activity's
        // own component. Passing it to the SearchView lets the field take its settings from that
        // configuration, while the results themselves still come only from the listener below.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Both callbacks run the same filter, so typing and submitting give the same list. onQueryTextSubmit also
        // drops focus from the field. Both return true.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Called on every edit to the query text, so the list narrows or widens as the user
            // types. Clearing the field gives an empty filter, which restores every entry.
            @Override
            public boolean onQueryTextChange(String s) {
                // Runs a full pass over the master list and replaces the adapter on each
                // keystroke.
                applyFilter(s);
                // Returning true reports the text change as handled by this listener.
                return true;
            }

            // Called when the user submits the query, for example from the keyboard's search
            // action.
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Filters again with the submitted text, which keeps the result the same even if
                // no text-change callback has already run with this exact string.
                applyFilter(s);
                // Runs after the filter, so the new list is already in place when focus leaves the
                // field.
                searchView.clearFocus();
                // Returning true reports the submit as handled, so SearchView skips its default
                // action of sending a search intent for the query.
                return true;
            }

            // Not part of the OnQueryTextListener interface, since it has no @Override. It is a
            // helper on the anonymous class that both callbacks share, and it only forwards to the
            // outer filterDictionaries.
            public void applyFilter(String filter) {
                // Calls the activity's method, which reads dictionaries and writes to dictList;
                // both are set in onCreate before any menu or search callback can fire.
                filterDictionaries(filter);
            }
        });
    }

    /**
     * The steps here must run in this order. The layout is set before any lookup, the toolbar
     * becomes the action bar before it is configured, and the list view gets its layout manager.
     * Then the master list is built, and only then is the first filter applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first so the activity and its AppCompat support are set up
        // before the layout is set.
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below; without a content view they would return
        // null.
        setContentView(R.layout.activity_more_dict);

        // setup the action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the activity's action bar. After this, getSupportActionBar returns it
        // and the options menu from onCreateOptionsMenu appears on it.
        setSupportActionBar(toolbar);

        // Shows the given drawable resource as the toolbar's logo.
        toolbar.setLogo(R.drawable.ic_shop_white_36dp);

        // getSupportActionBar can return null when no action bar is set, so the up-arrow call is
        // guarded.
        if (getSupportActionBar() != null) {
            // Shows the up arrow. Its clicks arrive in onOptionsItemSelected with the id
            // android.R.id.home, where they close the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The RecyclerView from the layout that shows the dictionary entries; filterDictionaries
        // sets its adapter on every query.
        dictList = findViewById(R.id.lvDicList);
        // A RecyclerView lays out no items until it has a layout manager, so this is set before
        // the first adapter is installed.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Vertical is already this constructor's default; the call just makes the one-column
        // scrolling list explicit.
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Attaches the layout manager once; later adapter swaps reuse it.
        dictList.setLayoutManager(llm);

        // fill the dictionaries arraylist.
        populateDictionaries();

        // finally set our adapter.
        // first, no filter.
        filterDictionaries("");
    }

    /**
     * Called by the framework when the options menu is built. Until then no SearchView exists, so
     * the list shown straight after onCreate is always the unfiltered one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more_dict, menu);

        // Looks up the search item in the menu just inflated. This must happen before
        // setupSearchView, which reads this field right away.
        searchMenuItem = menu.findItem(R.id.action_search_dict);
        // Attaches the searchable configuration and the query listener. Each time the menu is
        // built, the listener goes on that menu's SearchView.
        setupSearchView();
        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * Handles toolbar item clicks. Only the up arrow is handled here; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the id the up arrow enabled in onCreate reports when clicked.
        if (item.getItemId() == android.R.id.home) {
            // Closes this activity, so the user returns to the previous screen.
            finish();
            // Returning true reports the click as handled, so the superclass never sees it.
            return true;
        }
        // Any other item, including the search item, goes to the superclass, which returns false
        // for items it does not handle.
        return super.onOptionsItemSelected(item);
    }

}
