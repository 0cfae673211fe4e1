/*
 * Sets up the app's home screen. In onCreate it sizes the menu frames and icons against a 720 x
 * 1280 reference layout scaled to the real display. Taps on the share, make-ringtone, rate and
 * more-apps frames go through onClick, and taps on three promo views go to listener objects that
 * call the static store-opening helpers. onCreate also increments a launch counter in shared
 * preferences, checks connectivity, puts a new interstitial object on the shared AdManager, and
 * shows a referral dialog when a particular package is not installed. Every view field is assigned
 * in onCreate, so no click handling can run before it.
 */
package com.cymenex.ringtonemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;
import com.cymenex.ringtonemaker.util.ScreenSize;

import java.util.Random;

public class HomeScreen extends Activity implements
        View.OnClickListener {
    /**
     * onClick matches the tapped view against these four frames by reference, so they must be the
     * instances assigned in onCreate.
     */
    FrameLayout shareFrame, makeRingtoneFrame, rateFrame, moreAppsFrame;
    /**
     * Copied from the display metrics in onCreate and zero until then, so any size derived from
     * them before onCreate comes out as 0.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Holds the launch counter under "num_of_times_app_opened" and the rated flag under
     * "is_rated".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean isOnline;
    Uri cameraUri;
    /**
     * Static, so the last picked URI is shared by every HomeScreen instance and outlives the
     * activity that set it.
     */
    protected static Uri pickedUri;
    /**
     * Request codes 1 and 2, matched against requestCode in onActivityResult.
     */
    private static int requestPick = 1, requestCamera = 2;
    private String permissionLabel = "Marshmallow Permission";
    Random random = new Random();
    /**
     * onCreate overwrites this with nextInt(3), and onClick overwrites it again with nextInt(2)
     * before reading it.
     */
    int randomChoice = 0;
    ScreenSize screenSize;
    /**
     * Set in onCreate to the stored count plus one, then written back.
     */
    long launchCount;
    boolean isRated;
    AdManager adManager;
    String adUnitId;
    d_2 adRequest;
    private AdView adView;

    /**
     * Creates the ScreenSize instance on the first construction and reuses it afterwards; onCreate
     * writes this display's size into it, so other readers of ScreenSize.instance see the latest
     * values.
     */
    public HomeScreen() {
        if (ScreenSize.instance == null) {
            ScreenSize.instance = new ScreenSize();

        }
        this.screenSize = ScreenSize.instance;
        launchCount = 0;
        isRated = false;
        this.adManager = AdManager.getInstance();
        adUnitId = "YOUR_AD_UNIT_ID";

    }

    /**
     * Maps a size on the 720-px reference width to the real width, multiplying before dividing to
     * keep precision; for example, 50 on a 1080-px screen gives 1080*50/720 = 75.
     */
    private int scale(int val) {
        return screenWidth * val / 720;
    }

    /**
     * The no-argument interstitial call runs only when the nested boolean check returns true,
     * while an AdCloseListener bound to this activity is registered on every call.
     */
    final void showInterstitial() {

        if (this.adManager.interstitial.a.a()) {
            this.adManager.interstitial.a();
        }

        this.adManager.interstitial
                .a(new AdCloseListener(this));

    }

    /**
     * Any successful lookup counts as installed and NameNotFoundException counts as absent;
     * GET_ACTIVITIES only changes how much detail the lookup returns.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // requests a fresh interstitial ad
    static void loadNewInterstitial(HomeScreen screen) {
        // Builds a fresh request object on every call rather than reusing the adRequest field set
        // in onCreate.
        d_2 request = new com.google.android.gms.ads.e().a();
        screen.adManager.interstitial.a(request);
    }

    /**
     * Opens a fixed store listing through a market: URI. NO_HISTORY together with NEW_DOCUMENT and
     * MULTIPLE_TASK launches it as its own task entry that is not kept on the back stack. If
     * nothing handles market:, the catch retries with an http store web URL that has none of those
     * flags.
     */
    static void openEasyTouchPage(HomeScreen screen) {
        Uri uri = Uri.parse("market://details?id=" + "com.cymenex.easytouch.launcher.assistivetouch");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            screen.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            screen.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.cymenex.easytouch.launcher.assistivetouch")));
        }
    }

    /**
     * Same launch-and-fallback scheme as openEasyTouchPage, with a different package id.
     */
    static void openPipCameraPage(HomeScreen screen) {
        Uri uri = Uri.parse("market://details?id=cymenex.filtereffect.photoeditor.pipcamera");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            screen.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            screen.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=cymenex.filtereffect.photoeditor.pipcamera")));
        }
    }

    /**
     * Same launch-and-fallback scheme as openEasyTouchPage, with a third package id.
     */
    static void openPhotoEditorProPage(HomeScreen screen) {
        Uri uri = Uri.parse("market://details?id=cymenex.filterart.instastudio.photoeditorpro");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            screen.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            screen.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=cymenex.filterart.instastudio.photoeditorpro")));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The pick result needs a non-null intent because the URI comes from its data, and
            // cancelled or unknown results leave pickedUri unchanged.
            if (requestCode == requestPick
                    && resultCode == RESULT_OK && data != null) {
                pickedUri = data.getData();

            } else if (requestCode == requestCamera
                    && resultCode == RESULT_OK) {
                // The camera branch ignores the returned intent and takes whatever cameraUri
                // holds.
                pickedUri = cameraUri;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Views other than the four frames fall through every branch and are ignored.
        if (v == shareFrame) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // getPackageName makes the shared link point at this installed app's own listing.
            String shareBody = "Make ringtone and Cut any sound file using Ringtone Maker https://play.google.com/store/apps/details?id="
                    + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Subject Here");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent,
                    "Share via"));
        } else if (v == makeRingtoneFrame) {
            Intent i = new Intent(HomeScreen.this, RingdroidSelectActivity.class);
            startActivity(i);
            // This must come right after startActivity so the slide animations apply to that
            // transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (v == rateFrame) {
            rateUs();
        } else if (v == moreAppsFrame) {
            // nextInt(2) returns 0 or 1, so the interstitial path runs on about half the taps,
            // while the developer page opens every time.
            randomChoice = random.nextInt(2);
            if (randomChoice == 1) {
                showInterstitial();
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Cymenex+Apps"));
            startActivity(browserIntent);

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before any findViewById, and the metrics have to be read
        // before any sizing, because every size below comes from screenWidth or screenHeight.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // Writing into the shared ScreenSize publishes this display's size beyond this activity.
        this.screenSize.height = metrics.heightPixels;
        this.screenSize.width = metrics.widthPixels;
        this.screenWidth = this.screenSize.width;
        this.screenHeight = this.screenSize.height;
        FrameLayout.LayoutParams flp;
        int width;
        LinearLayout.LayoutParams llp;
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.viewframe);
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout
                .getLayoutParams();
        // 150/1280 of the height: on a 1920-px-tall screen the top margin is 225 px.
        mainLayoutParams.topMargin = (this.screenHeight * 150) / 1280;
        this.shareFrame = (FrameLayout) findViewById(R.id.frmShareWithFriends);
        this.shareFrame.setOnClickListener(this);
        this.moreAppsFrame = (FrameLayout) findViewById(R.id.frmmoreapp);

        this.moreAppsFrame.setOnClickListener(this);
        this.makeRingtoneFrame = (FrameLayout) findViewById(R.id.frmOpenCamera);
        this.makeRingtoneFrame.setOnClickListener(this);

        this.rateFrame = (FrameLayout) findViewById(R.id.frmRateUs);
        this.rateFrame.setOnClickListener(this);

        // The make-ringtone frame is 520/720 of the width and a quarter as tall: 780 x 195 on a
        // 1080-px-wide screen.
        width = (screenWidth * 520) / 720;

        int height = (width * 100) / 400;
        llp = (LinearLayout.LayoutParams) makeRingtoneFrame.getLayoutParams();
        llp.width = width;
        llp.height = height;

        // The icon is a square 60/720 of the width, with a left margin of half its side: 90 px and
        // 45 px on a 1080-px-wide screen.
        width = (screenWidth * 60) / 720;
        View view = findViewById(R.id.ivCamera);
        flp = (FrameLayout.LayoutParams) view.getLayoutParams();
        flp.height = width;
        flp.width = width;
        flp.leftMargin = (width * 30) / 60;

        TextView makeRingtoneTextview = (TextView) findViewById(R.id.tvCamera);
        // COMPLEX_UNIT_PX sets the size in raw pixels, so the text follows the screen width
        // instead of density or the user's font scale.
        makeRingtoneTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(50));
        flp = (FrameLayout.LayoutParams) makeRingtoneTextview
                .getLayoutParams();
        flp.leftMargin = screenWidth * 100 / 720;

        View seperator = findViewById(R.id.vSeperator);
        llp = (LinearLayout.LayoutParams) seperator.getLayoutParams();
        // The thickness divides the width by 1280, not 720: on a 1080-px-wide screen it is 3 px.
        llp.height = (screenWidth * 4) / 1280;
        llp.bottomMargin = (screenHeight * 20) / 1280;
        llp.topMargin = (screenHeight * 40) / 1280;
        llp.rightMargin = screenWidth * 100 / 720;
        llp.leftMargin = screenWidth * 100 / 720;

        // The rate frame is 0.6 of 520/720 of the width and one fifth of that base width tall: on
        // a 1080-px-wide screen the base is 780, giving a 468 x 156 frame.
        width = (screenWidth * 520) / 720;
        height = (width * 100) / 520;
        llp = (LinearLayout.LayoutParams) rateFrame.getLayoutParams();
        llp.width = (int) (width * 0.6);
        llp.height = height;
        llp.topMargin = (screenHeight * 20) / 1280;
        width = (screenWidth * 60) / 720;
        view = findViewById(R.id.ivRateUs);
        flp = (FrameLayout.LayoutParams) view.getLayoutParams();
        flp.height = width;
        flp.width = width;
        flp.leftMargin = (width * 30) / 60;
        TextView rateUsTextview = (TextView) findViewById(R.id.tvRateUs);
        rateUsTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(35));
        flp = (FrameLayout.LayoutParams) rateUsTextview
                .getLayoutParams();
        flp.leftMargin = screenWidth * 120 / 720;

        // The share frame uses the same arithmetic as the rate frame, so the two match in size.
        width = (screenWidth * 520) / 720;
        height = (width * 100) / 520;
        llp = (LinearLayout.LayoutParams) shareFrame
                .getLayoutParams();
        llp.width = (int) (width * 0.6);
        llp.height = height;
        llp.topMargin = (screenHeight * 20) / 1280;
        width = (screenWidth * 60) / 720;
        view = findViewById(R.id.ivShare);
        flp = (FrameLayout.LayoutParams) view.getLayoutParams();
        flp.height = width;
        flp.width = width;
        flp.leftMargin = (width * 30) / 60;

        TextView shareTextview = (TextView) findViewById(R.id.tvShare);
        shareTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(35));
        flp = (FrameLayout.LayoutParams) shareTextview
                .getLayoutParams();
        flp.leftMargin = screenWidth * 120 / 720;


        // The more-apps frame is 400/720 of the width and a quarter as tall: 600 x 150 on a
        // 1080-px-wide screen.
        width = (screenWidth * 400) / 720;
        height = (width * 100) / 400;
        llp = (LinearLayout.LayoutParams) moreAppsFrame
                .getLayoutParams();
        llp.width = width;
        llp.height = height;
        llp.topMargin = (screenHeight * 20) / 1280;

        width = (screenWidth * 60) / 720;
        view = findViewById(R.id.ivmoreapp);
        flp = (FrameLayout.LayoutParams) view.getLayoutParams();
        flp.height = width;
        flp.width = width;
        flp.leftMargin = (width * 30) / 60;

        TextView moreAppTextview = (TextView) findViewById(R.id.tvmoreapp);
        moreAppTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(35));
        flp = (FrameLayout.LayoutParams) moreAppTextview
                .getLayoutParams();
        flp.leftMargin = screenWidth * 120 / 720;


        View app1View, app2View, app3View;
        // The three promo views are squares 150/720 of the width, 225 px on a 1080-px-wide screen.
        width = (screenWidth * 150) / 720;
        app1View = findViewById(R.id.app1);
        llp = (LinearLayout.LayoutParams) app1View.getLayoutParams();
        llp.height = width;
        llp.width = width;

        app2View = findViewById(R.id.app2);
        llp = (LinearLayout.LayoutParams) app2View.getLayoutParams();
        llp.height = width;
        llp.width = width;
        app3View = findViewById(R.id.app3);
        llp = (LinearLayout.LayoutParams) app3View.getLayoutParams();
        llp.height = width;
        llp.width = width;
        try {
            // Scales from 90% to 100% about the view's centre over 500 ms, reversing forever, so
            // the views pulse; one animation instance is started on all three views.
            ScaleAnimation scaleFrm = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleFrm.setDuration(500);
            scaleFrm.setFillAfter(true);
            scaleFrm.setRepeatMode(Animation.REVERSE);
            scaleFrm.setRepeatCount(Animation.INFINITE);

            try {
                app1View.startAnimation(scaleFrm);
                app2View.startAnimation(scaleFrm);
                app3View.startAnimation(scaleFrm);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each listener gets a separate try so a failure wiring one promo view does not stop
            // the others from being wired.
            app1View.setOnClickListener(new EasyTouchPromoListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            app2View.setOnClickListener(new PipCameraPromoListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            app3View.setOnClickListener(new PhotoEditorProPromoListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.prefs = getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        // A missing key reads as 0, so the first launch stores 1; commit writes synchronously
        // before onCreate continues.
        this.launchCount = this.prefs.getLong("num_of_times_app_opened", 0) + 1;
        this.isRated = this.prefs.getBoolean("is_rated", false);

        this.prefsEditor.putLong("num_of_times_app_opened", launchCount);
        this.prefsEditor.commit();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected; a null active network gives
        // false.
        this.isOnline = activeNetwork != null
                && activeNetwork.isConnected();
        // Replaces whatever interstitial object an earlier instance left on the AdManager with one
        // built for this activity, and later calls in this class act on that object.
        this.adManager.interstitial = new com.google.android.gms.ads.i(this);
        this.adManager.interstitial.a(this.adUnitId);
        this.adRequest = new com.google.android.gms.ads.e().a();
        this.adManager.interstitial.a(this.adRequest);
        boolean isInstalled = isPackageInstalled("com.cymenex.musiceditor.mp3editor.songcutter");
        // The referral dialog appears on every launch for as long as that package is absent.
        if (isInstalled == false) {
            // The dialog has no title, sits centred on a transparent background, and can be
            // dismissed with back or a touch outside it.
            final Dialog referDialog = new Dialog(this);
            referDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

//to make dialog on center
            WindowManager.LayoutParams wmlp = referDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;
            referDialog.getWindow().setAttributes(wmlp);
            referDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            referDialog.getWindow().setGravity(Gravity.CENTER);

            referDialog.setCanceledOnTouchOutside(true);
            referDialog.setContentView(R.layout.popup_refer);
            referDialog.setCancelable(true);
            // setLayout follows setContentView so the window takes the full width and only the
            // height its content needs.
            referDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            referDialog.findViewById(R.id.descr);
            FlatButton later = (FlatButton) referDialog.findViewById(R.id.Later);
            FlatButton install = (FlatButton) referDialog.findViewById(R.id.Install);

            // Each button listener receives both this activity and the dialog.
            later.setOnClickListener(new LaterClickListener(this, referDialog));
            install.setOnClickListener(new InstallClickListener(this, referDialog));

            referDialog.show();

        }

        this.randomChoice = random.nextInt(3);
        try {
            // Registered inside a try so that a failure here does not abort the rest of onCreate.
            this.adManager.interstitial.a(new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        // Each lifecycle override forwards to adView only when it is non-null, then calls through
        // to the superclass.
        if (this.adView != null) {
            this.adView.c();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.adView != null) {
            this.adView.a();
        }

        super.onResume();
    }

    //rate us function.......
    protected void rateUs() {
        // Tries a market: URI for this app's own package first and falls back to the https store
        // page when no activity handles it.
        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
