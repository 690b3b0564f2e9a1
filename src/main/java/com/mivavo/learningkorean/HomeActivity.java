/*
 * Runs the app's main screen, which has a toolbar, a side menu and one content area whose fragment
 * the menu swaps. A menu click first calls the helper with its current state, then waits Def.DUR.
 * After that wait, a java.util.Timer task either opens another screen or stores a fragment type in
 * typeChangeFragment and posts an empty message, which the main-thread handler turns into a
 * changeFragment call. On creation the screen shows the phrase or favorite fragment, then may open
 * the remove-ads screen or a notification prompt. Each start tries to download a database file and
 * then calls getAppList; each resume sets learning alarms when notifications are allowed.
 */
package com.mivavo.learningkorean;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.fragment.FavoriteFragment;
import com.mivavo.learningkorean.fragment.PhraseFragment;
import com.mivavo.learningkorean.fragment.SearchFragment;
import com.mivavo.learningkorean.fragment.SettingFragment;
import com.mivavo.learningkorean.fragment.TestFragment;

import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.base.BaseActionBarActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.controler.ReferenceControl;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class HomeActivity extends BaseActionBarActivity implements OnClickListener {

    Toolbar toolbar;
    /**
     * Side-menu rows, each bound in onCreate with this activity as its click listener, so onClick
     * tells them apart by view id.
     */
    LinearLayout menu_app_jalnotia, menu_email, menu_rating, menu_fav, menu_phrase, menu_search, menuSetting;
    /**
     * Assigned in setUpMenu, not where it is declared; the toolbar and menu listeners read it only
     * when clicked, so it is set by then.
     */
    protected BaseActivityHelper helper;
    private MaterialMenuIconToolbar materialMenu;

    /**
     * Opens the system screen where the user can turn on notifications for this app. From Android
     * O it opens the per-app notification settings, keyed by package name. Older versions open the
     * app details page through a URI such as "package:com.jalnotia.zhcom".
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        // Hardware volume keys adjust the music stream while this screen is in front, so they
        // control spoken audio rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);

        menu_app_jalnotia = findViewById(R.id.menu_app_jalnotia);
        menu_phrase = findViewById(R.id.menu_phrase);
        menu_fav = findViewById(R.id.menu_fav);
        menu_rating = findViewById(R.id.menu_rating);
        menu_email = findViewById(R.id.menu_mail);
        menu_search = findViewById(R.id.menu_search);
        menuSetting = findViewById(R.id.menu_setting);
        menu_app_jalnotia.setOnClickListener(this);
        menu_phrase.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);
        menu_search.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        // The header row and three more menu items are bound only by id because nothing else here
        // needs references to them.
        findViewById(R.id.ln_menu_header).setOnClickListener(this);
        findViewById(R.id.menu_test).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_remove_ads).setOnClickListener(this);


        // setUpHeader runs before setUpMenu creates helper; this order works only because the
        // navigation lambda looks up helper at click time.
        setUpHeader();
        setUpMenu();
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) initFragment();
        initImageLoader(this);
        // Pro users never see the remove-ads item and go straight to the notification check after
        // 1.5 seconds.
        if (ReferenceControl.isProActive(this)) {
            findViewById(R.id.menu_remove_ads).setVisibility(View.GONE);
            new Handler().postDelayed(this::checkNotify, 1500);
        } else {
            // Non-pro users are sometimes shown the remove-ads screen at launch
            int random = Util.random(0, 9);
            // A draw below 3 opens the remove-ads screen after 1 second and skips the notification
            // check for this launch; any other draw checks notifications after 1.5 seconds.
            if (random < 3) {
                new Handler().postDelayed(this::startRemoveAdsActivity, 1000);
            } else {
                new Handler().postDelayed(this::checkNotify, 1500);
            }
        }
    }

    private void startRemoveAdsActivity() {
        startActivity(new Intent(this, RemoveAdsActivity.class));
    }

    /**
     * Acts only on Android 13 (TIRAMISU) and later, where POST_NOTIFICATIONS is a runtime
     * permission. It does not request the permission itself; the dialog sends the user to settings
     * instead.
     */
    private void checkNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                showNotifiDialog();
            }
        }
    }

    private void showNotifiDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_allow_notify);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is sized from a 0.9 factor of the screen width, with its height wrapping the
        // content; the transparent background lets the layout draw its own frame.
        int width = UtilFunction.getSreenWidth(this, 0.9);
        dialog.getWindow().setLayout(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);

        try {
            dialog.show();
        } catch (Exception e) {
        }
        // Click listeners are attached after show(); that order still works because clicks arrive
        // only later, on the main thread.
        tv_ok.setOnClickListener(v -> {
            dialog.dismiss();
            openNotificationSettings(this);
        });
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });


    }


    /**
     * The extra acts as a switch: its default of -1 means it is absent and the phrase list is
     * shown. Any other value, for example 4, is passed to FavoriteFragment.newInstance(4).
     */
    private void initFragment() {
        final int entryPos = getIntent().getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);
        if (entryPos == -1) {
            changeFragment(new PhraseFragment());
        } else {
            changeFragment(FavoriteFragment.newInstance(entryPos));
        }
    }

    private void setUpHeader() {
        setSupportActionBar(toolbar);
        // Tapping the navigation icon makes the same helper call that every menu item makes before
        // its delayed action.
        toolbar.setNavigationOnClickListener(view -> helper.changeStatus(helper.getState()));

        findViewById(R.id.img_translate).setOnClickListener(view -> UtilFunction.startComboTranslate(HomeActivity.this));
    }


    private void setUpMenu() {
        // The anonymous subclass tells the menu icon which view in this layout is the toolbar.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);
        helper = new BaseActivityHelper();
        helper.init(getWindow().getDecorView(), materialMenu);
        // The menu panel fills the height and takes a share of the screen width. That share is 55%
        // in landscape, 66% on a portrait tablet and 77% on a portrait phone. For example, a
        // 1080-pixel-wide phone in portrait gets (int)(1080 * 0.77) = 831 pixels, with the
        // fraction dropped.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View menu = findViewById(R.id.menu);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (UtilFunction.isLandScape(this)) {
            params.width = (int) (dm.widthPixels * 0.55);
        } else {
            if (UtilFunction.isTablet(this)) {
                params.width = (int) (dm.widthPixels * 0.66);
            } else {
                params.width = (int) (dm.widthPixels * 0.77);
            }
        }
        menu.setLayoutParams(params);

    }

    /**
     * Shared between timer tasks, which write it, and handerChangeFragment, which reads it. It
     * starts as the search type, but every path that posts a message sets it first.
     */
    int typeChangeFragment = Def.TYPE_CHANGE_FRAGMENT_SEARCH;

    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    /**
     * Created while the activity is being built, so the Handler is bound to that thread's looper,
     * the main thread. Timer tasks run on their own background thread, and posting through this
     * handler moves the fragment change back to the main thread. Unknown types hit the empty
     * default case and change nothing. Returning false lets the Handler's own handleMessage run
     * too.
     */
    Handler handerChangeFragment = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (getTypeChangeFragment()) {
                case Def.TYPE_CHANGE_FRAGMENT_PHRASE:
                    changeFragment(new PhraseFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_SEARCH:
                    changeFragment(new SearchFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_FAV:
                    changeFragment(new FavoriteFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_SETTING:
                    changeFragment(new SettingFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_TEST:
                    changeFragment(new TestFragment());
                    break;

                default:

                    break;
            }
            return false;
        }
    });

    private void changeFragment(Fragment fragment) {
        // Replaces whatever fragment is in main_fragment under the tag "fragment". The commit is
        // asynchronous, so the swap happens after this returns. A menu timer can fire after the
        // app is left and its state saved: the swap is then not in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }


    /**
     * Every case has the same shape: one helper call right away, then the real action in a
     * TimerTask after Def.DUR milliseconds. Each click creates its own Timer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.menu_app_jalnotia:
                helper.changeStatus(helper.getState());
                // The task body runs on the Timer's background thread, not the main thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent i = new Intent(HomeActivity.this, JalnotiaAppActivity.class);
                        startActivity(i);
                    }
                }, Def.DUR);
                break;

            case R.id.menu_phrase:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_PHRASE);
                        // The type is stored before the message is sent, because the handler reads
                        // typeChangeFragment when the message arrives rather than taking it from
                        // the message.
                        handerChangeFragment.sendEmptyMessage(0);

                    }
                }, Def.DUR);
                break;

            case R.id.menu_share:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.share(HomeActivity.this, getString(R.string.app_name), getString(R.string.app_des));
                    }
                }, Def.DUR);

                break;

            case R.id.menu_fav:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAV);
                        handerChangeFragment.sendEmptyMessage(0);

                    }
                }, Def.DUR);

                break;

            case R.id.menu_search:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SEARCH);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);


                break;
            case R.id.menu_setting:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);

                break;
            case R.id.menu_rating:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.gotoAppMarket(HomeActivity.this, getPackageName());
                    }
                }, Def.DUR);


                break;
            case R.id.menu_mail:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UtilFunction.sendFeedback(HomeActivity.this, getString(R.string.app_name), getString(R.string.email_deverloper));
                    }
                }, Def.DUR);


                break;
            case R.id.menu_test:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_TEST);
                        handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);


                break;
            case R.id.menu_remove_ads:
                helper.changeStatus(helper.getState());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent i = new Intent(HomeActivity.this, RemoveAdsActivity.class);
                        startActivity(i);
                    }
                }, Def.DUR);


                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the download can repeat
        // within one session.
        getJalnotiaAppDB();
    }

    private void getJalnotiaAppDB() {
        // Looks for a storage directory under "com.jalnotia" with at least 2 * 1024 * 1024 =
        // 2,097,152 bytes free. The method returns early with no download if no directory
        // qualifies or the device is offline.
        File fileobj = UtilStorage.getStorageDirByMinFreeSpace(this, "com.jalnotia", 2 * 1024 * 1024, true);
        if (!UtilFunction.isOnline(HomeActivity.this) || fileobj == null) {
            return;
        }
        String destinationDir = fileobj.getAbsolutePath();
        // Downloads from a URL held in string resources into the chosen directory, under a file
        // name also taken from resources; progress callbacks are ignored.
        AndroidNetworking.download(getResources().getString(R.string.url_database_jalnotia_app), destinationDir, getResources().getString(R.string.sdcard_jalnotia_db_new))
                .setTag("downloadJalnotiaApp")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    // Success and failure both call getAppList, so the app list loads whether or
                    // not the fresh file arrived.
                    @Override
                    public void onDownloadComplete() {
                        getAppList();
                    }

                    @Override
                    public void onError(ANError error) {
                        getAppList();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the alarms are set again once the user grants the permission
        // in settings and returns. Nothing is scheduled while the permission is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
            Util.setAlarmLearnWordFav(this);
        }
    }

}
