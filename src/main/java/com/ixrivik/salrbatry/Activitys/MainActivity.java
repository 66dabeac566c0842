/*
 * Shows live battery readings on one screen. A five-second splash dialog covers startup while
 * views, ads and two receivers are set up. While the activity is resumed, battery-changed
 * broadcasts fill the text fields, and power connect and disconnect broadcasts recolour the
 * screen. Both receivers write connectPlugin, which the tvMeasur click reads to choose between
 * opening MeasurementActivity and showing AppMet's plugin dialog. The toolbar menu offers about,
 * share and privacy-policy actions.
 */
package com.ixrivik.salrbatry.Activitys;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.salrbatry.Ads.AdmobAds;
import com.ixrivik.salrbatry.MyConstants;
import com.ixrivik.salrbatry.R;
import com.ixrivik.salrbatry.Utils.AboutDialog;
import com.ixrivik.salrbatry.Utils.AppMet;
import com.ixrivik.salrbatry.Utils.BatteryStatus;
import com.ixrivik.salrbatry.Utils.VersioName;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;


public class MainActivity extends AppCompatActivity  {


    // * * Objects * *
    DataReceiver dataReceiver;
    ActionChargerReceiver actionChargerReceiver;
    TextView tvMeasur,changePlugin,changeStatus,changeTemp,changeCapacity,changeVoltage,changeHealth,changeVersion,tvmAh,changeType;
    /**
     * Counts splash timer ticks; onTick picks the splash text from it.
     */
    int splashInt;
    Button imgPlugin,imgStatus,imgTemp,imgCapacity,imgVoltage,imghealth,imgType,imgVersion;
    LinearLayout llayout;

    FrameLayout adviewLarge;
    ConstraintLayout frameMah;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity universalActivity;
    /**
     * Whether a charger is taken to be connected. Both receivers write it and the tvMeasur click
     * reads it. It stays false until the first broadcast says otherwise.
     */
    Boolean connectPlugin = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    Dialog dialog;
    /**
     * Created and started in onCreate; onDestroy cancels it.
     */
    CountDownTimer splashTimer;

    // * * Methods * *

    @Override
    protected void onResume() {
        IntentFilter filterStat = new IntentFilter();
        filterStat.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the fields fill without waiting for a change.
        registerReceiver(dataReceiver, filterStat);
        IntentFilter filterPlug = new IntentFilter();
        filterPlug.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filterPlug.addAction(Intent.ACTION_POWER_CONNECTED);
        // Power connect and disconnect broadcasts recolour the screen as soon as the cable state
        // changes, without waiting for a status update.
        registerReceiver(actionChargerReceiver, filterPlug);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregister the Receiver if the application goes onPause
        unregisterReceiver(dataReceiver);
        // Each unregister must match a register in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so these two methods must stay paired.
        unregisterReceiver(actionChargerReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Leaving within the splash's five seconds must not leave its timer or dialog behind.
        splashTimer.cancel();
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The ad helper runs before super.onBackPressed, which finishes the activity.
        AdmobAds.BackPressedCtrlAdmob(MainActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A full-window, light-themed dialog without a title serves as the splash. It is shown
        // over the activity's own layout, which is set further down.
        dialog = new Dialog(MainActivity.this,android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.splash_screen);
        final TextView tvSplash = dialog.findViewById(R.id.tvSplash);
        dialog.show();
        splashInt=0; // required
        OneSignal.startInit(this).init(); // initialize OneSignal

        // Ticks every 250 ms for 5 s, which gives roughly twenty ticks; onFinish closes the
        // splash.
        splashTimer = new CountDownTimer(5000, 250) {

            public void onTick(long millisUntilFinished) {
                splashInt++;

                if(millisUntilFinished == 2334 || millisUntilFinished == 3334) {
                    tvSplash.setText("Loading Components");
                }
                Log.i("MARDUKCUM",String.valueOf(millisUntilFinished));
                // Ticks 1 to 12 cycle through one, two and three dots four times, and ticks 13 to
                // 18 show the receiver message. A later tick matches no case and leaves the text
                // unchanged until onFinish dismisses the dialog.
                switch(splashInt){
                    case 1:tvSplash.setText("Loading Components.");break;
                    case 2:tvSplash.setText("Loading Components..");break;
                    case 3:tvSplash.setText("Loading Components...");break;
                    case 4:tvSplash.setText("Loading Components.");break;
                    case 5:tvSplash.setText("Loading Components..");break;
                    case 6:tvSplash.setText("Loading Components...");break;
                    case 7:tvSplash.setText("Loading Components.");break;
                    case 8:tvSplash.setText("Loading Components..");break;
                    case 9:tvSplash.setText("Loading Components...");break;
                    case 10:tvSplash.setText("Loading Components.");break;
                    case 11:tvSplash.setText("Loading Components..");break;
                    case 12:tvSplash.setText("Loading Components...");break;
                    case 13:tvSplash.setText("Preparing Broadcast Receivers");break;
                    case 14:tvSplash.setText("Preparing Broadcast Receivers");break;
                    case 15:tvSplash.setText("Preparing Broadcast Receivers");break;
                    case 16:tvSplash.setText("Preparing Broadcast Receivers");break;
                    case 17:tvSplash.setText("Preparing Broadcast Receivers");break;
                    case 18:tvSplash.setText("Preparing Broadcast Receivers");break;

                }
            }
            public void onFinish() {
                dialog.dismiss();
            }
        }.start();



        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_main);



        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        universalActivity=this;


        // ## ## ## ## ## ## General Setup
        getSupportActionBar().setElevation(0); // UI


        // ## ## ## ## ## Load AD Components
        adviewLarge = findViewById(R.id.adviewLarge);
        // The banner view is created in code and handed, together with its container, to AdmobAds.
        AdView adviewObjectLarge = new AdView(this);
        AdmobAds.AdmobBanner(adviewObjectLarge,adviewLarge);
        AdmobAds.AdmobInterstitialRequest(MainActivity.this);

        // ## ## ## ## ## initialize TextViews
        changePlugin = findViewById(R.id.changePlugin);
        changeStatus = findViewById(R.id.changeStatus);
        changeTemp = findViewById(R.id.changeTemp);
        changeCapacity = findViewById(R.id.changeCapacity);
        changeVoltage = findViewById(R.id.changeVoltage);
        changeHealth = findViewById(R.id.changeHealth);
        changeVersion = findViewById(R.id.changeVersion);
        tvmAh = findViewById(R.id.tvmAh);
        tvMeasur = findViewById(R.id.tvMeasur);
        changeType = findViewById(R.id.changeType);
        llayout = findViewById(R.id.llayout);
        // ## ## ## ## ## initialize Buttons
        imgPlugin = findViewById(R.id.imgPlugin);
        imgStatus = findViewById(R.id.imgStatus);
        imgTemp = findViewById(R.id.imgTemp);
        imgCapacity = findViewById(R.id.imgCapacity);
        imgVoltage = findViewById(R.id.imgVoltage);
        imghealth = findViewById(R.id.imghealth);
        imgType = findViewById(R.id.imgType);
        imgVersion = findViewById(R.id.imgVersion);

        // Other
        frameMah = findViewById(R.id.frameMah);
        // ## ## ## ## ## initialize BroadcastReceivers
        dataReceiver = new DataReceiver();
        actionChargerReceiver = new ActionChargerReceiver();


        // ## ## ## ## ## General Config
        tvMeasur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When true, MeasurementActivity opens; when false, AppMet's plugin dialog is
                // shown instead.
                if (connectPlugin) {

                    startActivity(new Intent(MainActivity.this, MeasurementActivity.class));
                }
                else{
                    AppMet.PluginDialog(MainActivity.this);
                }

            }
        });





        // ## ## ## ## ## Get and Set APIVersion & OSVersion
        changeVersion.setText(VersioName.VersioName(Build.VERSION.SDK_INT) + " (" + Build.VERSION.RELEASE + ")");




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // Tints the first three menu items with colorText. The toolbar menu must hold at least
        // three items with icons, or getItem or getIcon fails.
        for (int i = 0, n = 3; i < n; i++) {
            menu.getItem(i).getIcon().setColorFilter(getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_IN);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.ic_about){
            FragmentManager fm = getSupportFragmentManager();
            AboutDialog alertd = new AboutDialog();
            alertd.show(fm, "ABOUT");
        }
        else if(item.getItemId() == R.id.ic_share){
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(share);
        }
        else if(item.getItemId() == R.id.ic_policy){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyConstants.PRIVACY_POLICY));
            startActivity(browserIntent);
        }

        // Every branch falls through to super, so the return value is whatever the base class
        // gives.
        return super.onOptionsItemSelected(item);
    }

    // BroadCastReceiver

    public class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // ## Plugged Extractor
            BatteryStatus.ExtraPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1), changePlugin);

            // Connect Plugin Config & Battery Charging When the Receiver is Registered
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
            BatteryStatus.ExtraStatus(status,changeStatus);
            // Only CHARGING sets the flag and the plugged colours, and only DISCHARGING or
            // NOT_CHARGING clears them. FULL, UNKNOWN and other statuses leave both as they were.
            if(status == BatteryManager.BATTERY_STATUS_CHARGING){
                connectPlugin = true;
                ConnectPlugin();

            }
            else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING){
                connectPlugin = false;
                DisconnetPlugin();
            }


            // ## Temperature Extractor
            double temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 1);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 is shown as 31.2 followed
            // by the celcius string.
            changeTemp.setText(String.valueOf((temperature / 10)) + getResources().getString(R.string.celcius)); // Display Temperature

            // ## Capacity + Max Capacity Calculating&Extracting
            changeCapacity.setText(BatteryStatus.getMaxCapacity());

            // ## Voltage Extracting
            double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 1);
            // EXTRA_VOLTAGE is in millivolts, so 4123 is shown as 4.123 V.
            changeVoltage.setText(String.valueOf((voltage / 1000)) + " V"); // Display Voltage

            // ## Battery Health Extracting
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);
            BatteryStatus.ExtraHealth(health, changeHealth);


            // ## ## ## ## ## Fading Animation
            tvmAh.setAlpha(0f);
            // Each broadcast restarts the fade from transparent to opaque over 500 ms, and
            // onAnimationEnd pins alpha at 1.
            tvmAh.animate().alpha(1f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    tvmAh.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


            // ## getCurrentmAhMethod ##
            tvmAh.setText(String.valueOf(getCurrentmAh()) + " mAh");

            // Technology Calling
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // The technology string is shown exactly as the intent carries it.
            changeType.setText(technology);



        }
    }

    public class ActionChargerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            // The filter registered in onResume admits only these two actions, so one branch runs
            // for each broadcast.
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                ConnectPlugin();
                connectPlugin = true;

            }
            else if(intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)){
                DisconnetPlugin();
                connectPlugin = false;
            }

        }
    }

    /**
     * Applies colorPlugin to the mAh panel, action bar, status bar, list dividers and all eight
     * button tints. DisconnetPlugin mirrors this with colorUnplugin, so any newly themed view must
     * be added to both methods.
     */
    public void ConnectPlugin(){
        frameMah.setBackgroundColor(getResources().getColor(R.color.colorPlugin));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPlugin)));
        Window window = getWindow(); // StatusBars UI Standart Apis Start ## ##
        // The status bar colour only takes effect when the translucent status flag is cleared and
        // the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPlugin)); // StatusBars UI Standart Apis Start ## ##
        llayout.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.colorPlugin)));


        imgPlugin.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgStatus.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgTemp.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgCapacity.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgVoltage.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imghealth.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgType.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgVersion.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
    }
    public void DisconnetPlugin(){
        frameMah.setBackgroundColor(getResources().getColor(R.color.colorUnplugin));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorUnplugin)));
        Window window = getWindow(); // StatusBars UI Standart Apis Start ## ##
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorUnplugin)); // StatusBars UI Standart Apis Start ## ##

        llayout.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.colorUnplugin)));
        imgPlugin.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgStatus.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgTemp.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgCapacity.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgVoltage.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imghealth.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgType.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgVersion.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
    }
    // getCurrent mAh -- Not available for All Devices //
    public double getCurrentmAh(){
        // Queried on every DataReceiver call, so the reading refreshes with each battery
        // broadcast. Dividing by 1000.0 keeps the fraction, so -450000 becomes -450.0.
        BatteryManager mBatteryManager = (BatteryManager) getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
        // The property is in microamperes; dividing by 1000 gives milliamperes.
        return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000.0;
    }

    /**
     * Opens MeasurementActivity without the connectPlugin check that the tvMeasur listener makes.
     * It is public and takes a View, so a layout onClick attribute can reach it.
     */
    public void ClickMeasurment(View view){
        startActivity(new Intent(MainActivity.this, MeasurementActivity.class));
    }
}
