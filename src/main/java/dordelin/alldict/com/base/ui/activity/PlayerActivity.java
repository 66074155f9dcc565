/*
 * Plays through a saved word list, given by the id, name, color and image extras, one pager page
 * per queued item. refreshPlayback passes the type spinner's option and the order spinner's item
 * to the shared PlayerController, which builds the queue that populatePages turns into
 * PlayerFragment pages. Buttons and page swipes send action intents to PlayerService, and
 * PlayerService-side broadcasts with the "PLAY_ACTION" action come back through ControlReceiver to
 * step the controller and move the pager. Both spinner positions are saved in AppSettings and
 * restored on the next start, and the list's color chooses the activity theme before the layout is
 * set.
 */
package dordelin.alldict.com.base.ui.activity;

import app.adapters.WhiteSortSpinnerAdapter;
import adapters.PlayerPagerAdapter;

import dordelin.alldict.com.base.service.PlayerService;
import dordelin.alldict.com.base.util.ViewPagerCustomDuration;
import dordelin.alldict.iden.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import model.SpinnerItem;
import model.ColorProvider;
import model.WordMap;
import model.QueueItem;

import app.player.AppHelper;
import app.player.AppSettings;
import helper.PlayerController;

import fragments.PlayerFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Stays null when the intent carries no extras, which makes onCreate stop early.
     */
    private WordMap playlist;

    private Spinner typeSpinner;
    private Spinner orderSpinner;
    private ImageButton playPauseButton;
    private ViewPagerCustomDuration pager;

    /**
     * Registered once in onResume and kept through pauses; only onDestroy unregisters it.
     */
    private ControlReceiver controlReceiver;
    private ColorProvider theme;

    /**
     * Selecting a page sets the controller position first, then asks PlayerService to play from
     * it. A setCurrentItem from ControlReceiver that changes the page fires this listener too.
     */
    private void setupPager() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                PlayerController.getInstance().setPosition(position);
                Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                intent.setAction("action.play");
                startService(intent);
            }
        });
        // One page kept on each side of the current one; clipping is off so neighbour pages can
        // draw outside the padding.
        pager.setOffscreenPageLimit(1);
        pager.setClipToPadding(false);
        pager.setClipChildren(false);
        pager.setScrollDurationFactor(2);
    }

    /**
     * Returns the raw data of a theme attribute, read from the theme set in onCreate, so it must
     * be called after setTheme.
     */
    private int resolveThemeColor(int attr) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Type choices; the saved type position is an index into this list, so reordering it changes
     * what stored settings mean.
     */
    private List buildTypeItems() {
        ArrayList list = new ArrayList();
        list.add(new SpinnerItem(getString(R.string.all), SpinnerItem.Option.ALL, false, false));
        list.add(new SpinnerItem(getString(R.string.word), SpinnerItem.Option.WORD, false, false));
        list.add(new SpinnerItem(getString(R.string.translation), SpinnerItem.Option.TRANSLATION, false, false));
        return list;
    }

    /**
     * Also the order choices of MainActivity's saved words.
     */
    static List buildOrderItems(Context context) {
        ArrayList list = new ArrayList();
        list.add(new SpinnerItem(context.getString(R.string.sort_by_name), SpinnerItem.Option.NAME_UP, false, true));
        list.add(new SpinnerItem(context.getString(R.string.sort_by_date), SpinnerItem.Option.DATE_DOWN, true, true));
        list.add(new SpinnerItem(context.getString(R.string.sort_by_name), SpinnerItem.Option.NAME_DOWN, true, true));
        list.add(new SpinnerItem(context.getString(R.string.sort_by_date), SpinnerItem.Option.DATE_UP, false, true));
        list.add(new SpinnerItem(context.getString(R.string.random), SpinnerItem.Option.RANDOM, false, false));
        return list;
    }

    private SpinnerItem.Option getSelectedType() {
        return ((SpinnerItem) typeSpinner.getSelectedItem()).getOption();
    }

    private void showPauseIcon() {
        playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
    }

    /**
     * playPauseButton stays null when onCreate returned early, and the receiver can still call
     * this.
     */
    private void showPlayIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    private void stopPlayerService() {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction("action.stopforeground");
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("action.next");
            startService(intent);
        } else if (v.getId() == R.id.btnPrevious) {
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("action.prev");
            startService(intent);
        } else if (v.getId() == R.id.btnInterval) {
            // The value returned is divided by 1000.0 for the toast, so 2500 shows as 2.5.
            int interval = AppSettings.getInstance(this).nextPlayerInterval();
            AppHelper.getInstance(this)
                    .showToast(getString(R.string.pause_interval) + ": " + interval / 1000.0);
        } else if (v.getId() == R.id.btnPlayPause) {
            // Always sends the stream action and shows the pause icon; the play icon comes back
            // only on an "action.stop" broadcast or in refreshPlayback.
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("action.stream");
            startService(intent);

            showPauseIcon();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hardware volume keys then change the music stream while this screen is up.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            playlist = new WordMap(extras.getInt("id"), extras.getString("name"), extras.getString("color"), extras.getString("image"));
        }

        // Without a word list there is nothing to play, so the service is stopped and no layout is
        // set.
        if (playlist == null) {
            stopPlayerService();
            return;
        }

        // setTheme must come before setContentView, or the inflated views keep the default theme.
        this.theme = ColorProvider.of(playlist.getColor());
        this.setTheme(theme.getThemeRes());

        // Window bar colors can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorPrimary));
            getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorPrimaryDark));
        }

        setContentView(R.layout.activity_player);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        pager = findViewById(R.id.pager);
        playPauseButton = findViewById(R.id.btnPlayPause);
        View previous = findViewById(R.id.btnPrevious);
        View next = findViewById(R.id.btnNext);
        View interval = findViewById(R.id.btnInterval);


        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        interval.setOnClickListener(this);

        TextView tvPlayOnInfo = findViewById(R.id.tvPlayOnInfo);
        tvPlayOnInfo.setText(getString(R.string.play) + ":");


        playPauseButton.setOnClickListener(this);

        orderSpinner = findViewById(R.id.spPlayerOrder);
        typeSpinner = findViewById(R.id.spPlayerType);

        // The saved position is given to the adapter for its marked row and to setSelection,
        // before the listener is attached.
        WhiteSortSpinnerAdapter adapter = new WhiteSortSpinnerAdapter(this, buildOrderItems(this), AppSettings.getInstance(this).getSpinnerPlayerOrder());
        orderSpinner.setAdapter(adapter);
        orderSpinner.setSelection(AppSettings.getInstance(this).getSpinnerPlayerOrder());
        orderSpinner.setOnItemSelectedListener(this);

        WhiteSortSpinnerAdapter adapterItems = new WhiteSortSpinnerAdapter(this, buildTypeItems(), AppSettings.getInstance(this).getSpinnerPlayerType());
        typeSpinner.setAdapter(adapterItems);
        typeSpinner.setSelection(AppSettings.getInstance(this).getSpinnerPlayerType());
        typeSpinner.setOnItemSelectedListener(this);

        // Pager listeners must be in place before refreshPlayback sets the first adapter.
        setupPager();
        refreshPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen also stops the player service, whatever is playing.
        stopPlayerService();

        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Callbacks without a view are ignored, so only a selection shown on screen saves a
        // position and reloads the queue.
        if (view != null) {
            if (parent.getId() == R.id.spPlayerType) {
                WhiteSortSpinnerAdapter adapter = (WhiteSortSpinnerAdapter) typeSpinner.getAdapter();
                // The adapter keeps its own marked position, so it is updated and redrawn along
                // with the saved setting.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                AppSettings.getInstance(this).setSpinnerPlayerType(position);
            } else if (parent.getId() == R.id.spPlayerOrder) {
                WhiteSortSpinnerAdapter adapter = (WhiteSortSpinnerAdapter) orderSpinner.getAdapter();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                AppSettings.getInstance(this).setSpinnerPlayerOrder(position);
            }

            // Either spinner change rebuilds the queue and the pages from scratch.
            refreshPlayback();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Return to previous activity when clicked on home
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check keeps repeated resumes from registering a second receiver.
        if (controlReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("PLAY_ACTION");
            controlReceiver = new ControlReceiver();
            registerReceiver(controlReceiver, filter);
        }
    }

    public ColorProvider getAppTheme() {
        return theme;
    }

    /**
     * Each page gets its queue index as "id" and the item text as "name" and title; a new adapter
     * replaces all old pages on each call.
     */
    public void populatePages() {
        if (pager != null) {
            List<QueueItem> items = PlayerController.getInstance().getQueue();
            PlayerPagerAdapter pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());

            int count = 0;
            for (QueueItem item : items) {
                Bundle bundle = new Bundle();
                bundle.putString("name", item.getText());
                bundle.putInt("id", count);
                count++;

                Fragment fragment = new PlayerFragment();
                fragment.setArguments(bundle);
                pagerAdapter.addFragment(fragment, item.getText());
            }

            pager.setAdapter(pagerAdapter);
        }
    }

    /**
     * setOrder runs before load so the queue is built with the chosen type; the icon resets to
     * play because a new queue starts stopped.
     */
    public void refreshPlayback() {
        PlayerController.getInstance().setOrder(getSelectedType());
        PlayerController.getInstance().load(this, playlist, (SpinnerItem) orderSpinner.getSelectedItem());
        playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        populatePages();
    }

    /**
     * Reads the command from the "methode" extra; any other value, or an intent without it, leaves
     * the player alone.
     */
    public class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.hasExtra("methode")) {
                String methode = intent.getStringExtra("methode");
                switch (methode) {
                    case "action.next":
                        PlayerController.getInstance().next();
                        // The pager follows the controller's new position, which fires
                        // onPageSelected and its play request when the page changes.
                        pager.setCurrentItem(PlayerController.getInstance().getPosition());
                        break;
                    case "action.prev":
                        PlayerController.getInstance().previous();
                        pager.setCurrentItem(PlayerController.getInstance().getPosition());
                        break;
                    case "action.stop":

                        showPlayIcon();

                        break;
                    // A play broadcast shows pause and then advances one item, the same step as
                    // "action.next".
                    case "action.play":
                        showPauseIcon();
                        PlayerController.getInstance().next();
                        pager.setCurrentItem(PlayerController.getInstance().getPosition());
                        break;
                }
            }
        }
    }
}
