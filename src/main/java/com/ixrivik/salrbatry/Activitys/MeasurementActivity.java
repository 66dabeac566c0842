/*
 * Measures battery current over a fixed number of ACTION_BATTERY_CHANGED broadcasts, draws the
 * readings as a line chart, and then shows the average, quality, minimum and maximum. Both
 * receivers are registered in onResume and removed in onPause. For each broadcast,
 * CurrentBroadRecevier recolours the screen by charging status, then reads the current, plots it,
 * passes it to MathCalculations and stores it in arraymAh. Once MyConstants.DEV_OP samples are
 * stored, it sorts them and calls Result. ChargerRecevier restarts the activity if the power cable
 * changes before then, and the back, home and share actions all depend on measurementIsFinish,
 * which only Result sets.
 */
package com.ixrivik.salrbatry.Activitys;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.salrbatry.Ads.AdmobAds;
import com.ixrivik.salrbatry.MyConstants;
import com.ixrivik.salrbatry.R;
import com.ixrivik.salrbatry.ShareScreenshot;
import com.ixrivik.salrbatry.Utils.AppMet;
import com.ixrivik.salrbatry.Utils.MathCalculations;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@SuppressWarnings("deprecation")
public class MeasurementActivity extends AppCompatActivity {

    LineChartView lineChartView;
    FrameLayout consAdview;
    CurrentBroadRecevier currentBroadRecevier;
    ChargerRecevier chargerRecevier;
    LinearLayout layoutResult;
    TextView tvChangeAvarage, tvChangeQuality, tvChangeMinmAh, tvChangeMaxmAh;
    ActionProcessButton btnLeft;
    Button imgQualityShare, imgMaxmAh, imgMinmAh, imgQuality, imgAvarage;
    /**
     * 1-based number of the next sample. It runs from 1 to MyConstants.DEV_OP and ends one past
     * it, which stops all further sampling.
     */
    int intDevOp = 1;
    /**
     * Integer milliampere samples, one per broadcast at index intDevOp - 1. The array is sorted
     * ascending once full, so Result can read the extremes by position.
     */
    int[] arraymAh = new int[MyConstants.DEV_OP];
    /**
     * Points shared with line; DrawChart appends here and the chart shows them on the next
     * setLineChartData.
     */
    List<PointValue> values;
    List<Line> lines;
    Line line;
    LineChartData data;
    List<AxisValue> axisValuesForX;
    List<AxisValue> axisValuesForY;
    Axis xAxis;
    Axis yAxis;
    AxisValue tempAxisValue;
    /**
     * Counter advanced by getTime. It starts at 0, so the first point gets x = 1.
     */
    int i;
    /**
     * Set only by Result. It gates sharing, direct back navigation and the charger restart.
     */
    Boolean measurementIsFinish = false;
    /**
     * Starts from the CHARGER extra and is set true by a discharging or not-charging status. When
     * true, Result removes the quality row and sharing skips the quality image.
     */
    Boolean chargerbol = false;
    ConstraintLayout qualityCons;
    /**
     * Static reference to the most recently created instance, assigned in onCreate for use outside
     * this class.
     */
    public static Activity universalActivity;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.measur_menu, menu);

        // The loop stops after index 0, so only the first menu item's icon is tinted.
        for (int i = 0; i < 1; i++) {
            menu.getItem(i).getIcon().setColorFilter(getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_IN);
        }
        return true;
    }

    /**
     * Applies the plugged-in colour to the action bar, status bar, result dividers, the four
     * result buttons and the progress button. It runs on every charging broadcast, so repeated
     * calls just reapply the same colours.
     */
    public void ConnectPlugin() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPlugin)));
        Window window = MeasurementActivity.this.getWindow();
        // Clearing translucency and enabling system bar backgrounds lets setStatusBarColor take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MeasurementActivity.this, R.color.colorPlugin));
        layoutResult.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.colorPlugin)));
        imgAvarage.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgMaxmAh.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgMinmAh.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        imgQuality.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
        btnLeft.setBackgroundTintList(getResources().getColorStateList(R.color.colorPlugin));
    }

    /**
     * Same recolouring as ConnectPlugin but with the unplugged colour, used for discharging and
     * not-charging statuses.
     */
    public void DisconnetPlugin() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorUnplugin)));
        Window window = MeasurementActivity.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MeasurementActivity.this, R.color.colorUnplugin));
        layoutResult.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.colorUnplugin)));
        imgAvarage.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgMaxmAh.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgMinmAh.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        imgQuality.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
        btnLeft.setBackgroundTintList(getResources().getColorStateList(R.color.colorUnplugin));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Home acts like back: a finished measurement leaves directly with an interstitial ad,
            // otherwise AppMet shows its exit dialog.
            if (measurementIsFinish) {
                AdmobAds.ShowInterstitialAds();
                finish();

            } else AppMet.exitDialog(MeasurementActivity.this);

        } else if (item.getItemId() == R.id.ic_share_ss) {

            // Below Marshmallow, storage permissions are granted at install time, so sharing goes
            // straight ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ActivityCompat.checkSelfPermission(MeasurementActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MeasurementActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareScreenShot();
                } else {

                    // Both listener callbacks are empty, so granting does not share by itself; the
                    // next tap on share passes the check above.
                    Dexter.withActivity(MeasurementActivity.this)
                            .withPermissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                }

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {

                            // Compares the DexterError name. When a request is already in flight,
                            // a toast is shown and the app's system settings page is opened so the
                            // permissions can be granted there.
                            if (error.toString().equals("REQUEST_ONGOING")) {

                                Toast.makeText(MeasurementActivity.this, getResources().getString(R.string.permission_error), Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }
                    }).check();

                }
            } else {
                shareScreenShot();
            }
        }
        // Handled and unhandled items alike fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void shareScreenShot() {

        if (measurementIsFinish) {

            // The ad container is hidden only around the shareImage call and shown again
            // afterwards.
            findViewById(R.id.consAdview).setVisibility(View.INVISIBLE);

            if (chargerbol) {

                ShareScreenshot.shareImage(MeasurementActivity.this);

            } else {
                // Without chargerbol, the image from MathCalculations.path is shown on top for the
                // shareImage call and hidden again right after it.
                imgQualityShare.setVisibility(View.VISIBLE);
                imgQualityShare.setBackgroundResource(MathCalculations.path);
                imgQualityShare.bringToFront();
                ShareScreenshot.shareImage(MeasurementActivity.this);
                imgQualityShare.setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.consAdview).setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(MeasurementActivity.this, getResources().getString(R.string.measur_not_finished), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // Unlike the home button, this finishes the activity before requesting the interstitial.
        if (measurementIsFinish) {
            finish();
            AdmobAds.ShowInterstitialAds();
        } else {
            AppMet.exitDialog(MeasurementActivity.this);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement);

        // Overwritten by each new instance, including those started by ChargerRecevier's restart.
        universalActivity = this;

        // The CHARGER flag is read from a nested bundle under the "BUNDLE" extra; without that
        // bundle, chargerbol stays false.
        Bundle getBundle = getIntent().getBundleExtra("BUNDLE");
        if (getBundle != null) {
            chargerbol = getBundle.getBoolean("CHARGER", false);
        }

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //find IDs
        lineChartView = findViewById(R.id.chart);
        consAdview = findViewById(R.id.consAdview);
        btnLeft = findViewById(R.id.btnLeft);
        layoutResult = findViewById(R.id.layoutResult);
        tvChangeAvarage = findViewById(R.id.tvChangeAvarage);
        tvChangeQuality = findViewById(R.id.tvChangeQuality);
        tvChangeMaxmAh = findViewById(R.id.tvChangeTvMaxmAh);
        tvChangeMinmAh = findViewById(R.id.tvChangeMinmAh);
        layoutResult.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.colorResultButtonTint)));
        imgQualityShare = findViewById(R.id.imgQualityShare);
        imgMaxmAh = findViewById(R.id.imgMaxmAh);
        imgMinmAh = findViewById(R.id.imgMinmAh);
        imgQuality = findViewById(R.id.imgQuality);
        imgAvarage = findViewById(R.id.imgAvarage);
        qualityCons = findViewById(R.id.qualitycons);

        AdView adView = new AdView(MeasurementActivity.this);
        // The banner is built in code and handed to AdmobAds together with the container that
        // holds it.
        AdmobAds.AdmobBanner(adView, consAdview);

        // Receivers are created once here and registered on each onResume.
        currentBroadRecevier = new CurrentBroadRecevier();
        chargerRecevier = new ChargerRecevier();

        // Endless mode with progress 1 keeps an indicator running until the last sample sets
        // progress to 100.
        btnLeft.setMode(ActionProcessButton.Mode.ENDLESS);
        btnLeft.setProgress(1);

        lineChartView.bringToFront();

        // The chart model must exist before any broadcast arrives, because registering in onResume
        // delivers the sticky battery intent at once.
        Intilazed();
    }

    /**
     * Returns BATTERY_PROPERTY_CURRENT_NOW in milliamperes as a float and fades the chart in again
     * on every call.
     */
    public float getBatteryCurrent(Context context) {

        BatteryManager mBatteryManager = (BatteryManager) getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
        // CURRENT_NOW is reported in microamperes, so dividing by 1000 gives milliamperes: 350000
        // becomes 350.0.
        float current = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000f;

        // Each reading fades the chart from transparent to opaque over 500 ms, and the end
        // callback then forces full opacity.
        lineChartView.setAlpha(0);
        lineChartView.animate().alpha(1.0f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lineChartView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        return current;
    }

    @Override
    protected void onResume() {

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // immediately, and each resume takes a sample while measuring is still running.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(currentBroadRecevier, ifilter);

        IntentFilter chargeFilter = new IntentFilter();
        chargeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        chargeFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(chargerRecevier, chargeFilter);

        super.onResume();
    }

    @Override
    protected void onPause() {

        // Sampling stops while the activity is paused; the counters and samples are kept, so
        // measuring continues where it left off.
        unregisterReceiver(currentBroadRecevier);
        unregisterReceiver(chargerRecevier);

        super.onPause();
    }

    /**
     * Builds one straight line with points and labels over values, plus a chart model and axes
     * that read from the shared lists. DrawChart depends on these references staying the same.
     */
    public void Intilazed() {
        values = new ArrayList<>();
        lines = new ArrayList<>();
        line = new Line(values).setColor(getResources().getColor(R.color.colorResultButtonTint)).setCubic(false).setHasPoints(true).setHasLabels(true).setPointColor(getResources().getColor(R.color.colorResultButtonTint)).setFilled(false).setStrokeWidth(2);
        lines.add(line);
        data = new LineChartData();
        data.setLines(lines);
        axisValuesForX = new ArrayList<>();
        axisValuesForY = new ArrayList<>();
        xAxis = new Axis(axisValuesForX);
        yAxis = new Axis(axisValuesForY);
    }

    /**
     * Appends one point and one x label, then pushes the model again. For time 3 and 250.5 mA, the
     * point is (3, 250.5), labelled "3°".
     */
    public void DrawChart(Float chargeFloat, int time) {

        values.add(new PointValue(time, chargeFloat));
        lineChartView.setLineChartData(data);
        tempAxisValue = new AxisValue(time);
        tempAxisValue.setLabel(time + "°");
        axisValuesForX.add(tempAxisValue);
        data.setAxisXBottom(xAxis);
        lineChartView.setLineChartData(data);
    }

    public int getTime() {
        i++;
        return i;
    }

    @SuppressWarnings("ConstantConditions")
    public void Result() {

        // Runs once, from the last sample, after arraymAh has been sorted.
        measurementIsFinish = true;
        tvChangeAvarage.setText(String.valueOf(MathCalculations.AVARAGE));
        if (chargerbol) {

            ((ViewGroup) qualityCons.getParent()).removeView(qualityCons);

        } else {
            tvChangeQuality.setText(MathCalculations.QUALITY(MathCalculations.AVARAGE));
        }
        // Reads index 10 as the maximum and index 0 as the minimum of the sorted samples; index 10
        // needs DEV_OP to be at least 11.
        tvChangeMaxmAh.setText(String.valueOf(arraymAh[10]));
        tvChangeMinmAh.setText(String.valueOf(arraymAh[0]));
    }

    /**
     * Acts on a cable plug or unplug only while measuring: it shows a toast and restarts the
     * activity with its original intent. The new instance starts again with no samples and
     * intDevOp at 1.
     */
    public class ChargerRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (measurementIsFinish == false) {

                if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

                    Toast.makeText(context, getResources().getString(R.string.charger_connect), Toast.LENGTH_LONG).show();
                    finish();
                    startActivity(getIntent());
                } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

                    Toast.makeText(context, getResources().getString(R.string.charger_disconnect), Toast.LENGTH_LONG).show();
                    finish();
                    startActivity(getIntent());
                    chargerbol = true;

                }

            }
        }
    }

    /**
     * Each battery broadcast first recolours the screen by EXTRA_STATUS. A missing extra defaults
     * to 1, the unknown status, which like a full status leaves the colours unchanged.
     */
    class CurrentBroadRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);

            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {

                ConnectPlugin();

            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {

                chargerbol = true;
                DisconnetPlugin();
            }

            // With a DEV_OP of 11, broadcasts 1 to 10 take this branch, and the button text counts
            // 10 down to 1 remaining; the 11th broadcast takes the final branch.
            if (intDevOp < MyConstants.DEV_OP) {

                // One reading feeds the chart, the average and the stored sample.
                float current = getBatteryCurrent(MeasurementActivity.this);
                DrawChart(current, getTime());

                // Passes the truncated reading and its 1-based sample number; Result later reads
                // the outcome from MathCalculations.AVARAGE.
                MathCalculations.CalAvarage((int) current, intDevOp);

                // The cast truncates toward zero, so 250.9 mA is stored as 250.
                arraymAh[intDevOp - 1] = (int) current;

                btnLeft.setText((MyConstants.DEV_OP - intDevOp) + " " + getResources().getString(R.string.measurleft));
                intDevOp++;

            } else if (intDevOp <= MyConstants.DEV_OP) {

                float current = getBatteryCurrent(MeasurementActivity.this);
                DrawChart(current, getTime());

                MathCalculations.CalAvarage((int) current, intDevOp);

                arraymAh[intDevOp - 1] = (int) current;

                // Sorting must come after the last store and before Result, which reads the
                // minimum and maximum by position.
                Arrays.sort(arraymAh);

                intDevOp++;
                btnLeft.setProgress(100);
                btnLeft.setText(getResources().getString(R.string.completed));

                Result();

                // The result panel starts transparent and becomes visible when its 1-second
                // fade-in begins.
                layoutResult.setAlpha(0);
                layoutResult.animate().alpha(1.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        layoutResult.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutResult.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }
}
