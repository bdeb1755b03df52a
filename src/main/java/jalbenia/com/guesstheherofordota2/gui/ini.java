/*
 * Runs the main menu screen of a hero-guessing game and keeps the player's name, gold, keys and
 * progress flags in the "Session" SharedPreferences. onCreate sets up analytics, the interstitial
 * ad and the daily-gold button, seeds a fresh session on first run, then fills the counters from
 * preferences. Gold is paid when the interstitial is closed: the ad listener calls rewardGold and
 * stores the claim time that the daily-gold button later checks. Play and Play1 start child
 * activities, and onActivityResult reloads the counters and the HM-dependent buttons when they
 * return.
 */
package jalbenia.com.guesstheherofordota2.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jalbenia.com.guesstheherofordota2.R;
import jalbenia.com.guesstheherofordota2.data.Adaptador;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ini extends Activity {

    Adaptador mDbHelper;
    /**
     * Last value read from the "HM" preference. "N" hides the second play button, and "D" is the
     * only value that shows the reset button.
     */
    String hmState;
    Button btnHm;
    Button dailyGold;
    Button reset;
    TextView user_name;
    TextView txt_gold;
    TextView txt_keys;
    InterstitialAd mInterstitialAd;
    /**
     * Static, so other activities can reach the same analytics instance and tracker once this
     * screen has created them.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    Date adClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ini);

        analytics = GoogleAnalytics.getInstance(this);
        // The library takes the local dispatch period in seconds, so queued hits are sent every
        // 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with your tracking ID
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // These views must be looked up before the first-run Reset(null) call below, because Reset
        // changes the visibility of btnHm and reset.
        dailyGold = findViewById(R.id.btn_daily_g);
        btnHm = findViewById(R.id.btn_play1);
        reset = findViewById(R.id.btn_reset);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.start_ad_unit_id));

        // Starts loading the first interstitial now; the daily-gold button can only show it once
        // isLoaded is true.
        requestNewInterstitial();
        dailyGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
                String dateS = pre.getString("date", "");
                // No stored claim time means gold was never claimed, so the ad is offered right
                // away; if it has not finished loading, the tap does nothing.
                if(dateS.equals("")) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    Calendar currentDate = Calendar.getInstance();
                    String dateNow = format.format(currentDate.getTime());
                    Date today = null, date = null;
                    try {
                        date = format.parse(dateS);
                        today = format.parse(dateNow);
                        System.out.println(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The stored claim time minus now is negative for a past claim, and integer
                    // division truncates toward zero. A claim 90 minutes ago gives -1.5 h, which
                    // becomes -1; that is still >= -1, so only the cooldown message and sound
                    // play. From 2 hours on, the result is -2 or lower and the ad is offered
                    // again.
                    int hoursBetween = (int) ((date.getTime() - today.getTime()) / DateUtils.HOUR_IN_MILLIS);
                    if(hoursBetween >= -1){
                        Toast.makeText(getApplicationContext(), R.string.msg_d_gold, Toast.LENGTH_LONG).show();
                        String sound = "cc1";
                        Random imgRandom = new Random();
                        // nextInt(4) + 1 yields 1 to 4, which picks one of four raw sounds that
                        // are then looked up by name.
                        int randomNumber = imgRandom.nextInt(4) + 1;
                        switch (randomNumber) {
                            case 1:
                                sound = "cc1";
                                break;
                            case 2:
                                sound = "cc2";
                                break;
                            case 3:
                                sound = "cc3";
                                break;
                            case 4:
                                sound = "cc4";
                                break;
                        }
                        int resourceId = getResources().getIdentifier(sound, "raw", getPackageName());
                        MediaPlayer mp = MediaPlayer.create(getBaseContext(), resourceId);
                        // The player is reset and released when the clip ends, so the MediaPlayer
                        // made on each tap frees its resources.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                        mp.start();
                    }  else {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                }
            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested first so one is loading for the next claim. Then gold
                // is paid and the claim time is stored, and that stored time starts the cooldown
                // the daily-gold button checks.
                requestNewInterstitial();
                rewardGold();

                SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                Calendar currentDate = Calendar.getInstance();
                String dateNow = format.format(currentDate.getTime());
                editor.putString("date", dateNow);
                editor.commit();
            }
        });


        user_name = findViewById(R.id.txt_name);
        txt_gold = findViewById(R.id.txt_gold);
        txt_keys = findViewById(R.id.txt_key);

        // Everything below reads the same "Session" preferences that Reset writes, so on first run
        // the counters show the freshly seeded values.
        SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
        String user = pre.getString("user", "");
        final SharedPreferences.Editor editor = pre.edit();

        if (user.equals("")){
            // The starting session is set on the first run too, so play works from the start.
            Reset(null);
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.ale_wel_tit);
            alert.setMessage(R.string.ale_wel_msg);
            final EditText input = new EditText(this);
            input.setHint(R.string.ale_wel_msg);
            alert.setView(input);
            alert.setCancelable(false);
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    // An empty name falls back to "Oracle", so a user entry is always stored and
                    // the welcome dialog does not appear on the next start.
                    if (value.length() <= 0) {
                        value = "Oracle";
                    }
                    user_name.setText(value);

                    editor.putString("user", value);
                    editor.commit();
                    // On first run the banner is requested only after a name is saved; on later
                    // runs the else branch requests it at once.
                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    dialog.dismiss();
                }
            });
            alert.show();
        } else {
            user_name.setText(user);
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // The counters are stored as strings and shown as they are; rewardGold later parses them
        // back from these TextViews.
        String gold = pre.getString("gold", "");
        String key = pre.getString("key", "");
        txt_gold.setText(gold);
        txt_keys.setText(key);

        hmState = pre.getString("HM", "");
        if(hmState.equals("N")){
            btnHm.setVisibility(View.INVISIBLE);
        }
        // Only the "D" state shows reset. Here, an HM state other than "N" leaves btnHm at its
        // layout visibility.
        if(!hmState.equals("D")){
            reset.setVisibility(View.INVISIBLE);
        } else {
            reset.setVisibility(View.VISIBLE);
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Adds 15 to 19 gold and, once the total passes 49, turns 50 of it into 5 keys. For example,
     * 40 gold plus 17 gives 57, which becomes 7 gold and five more keys. Only one conversion
     * happens per call, so 95 plus 19 leaves 64 gold.
     */
    private void rewardGold() {
        int randomNumber;
        Random imgRandom = new Random();
        randomNumber = imgRandom.nextInt(5) + 15;

        // The current amounts are read from the TextViews rather than from preferences, so the
        // views must hold numeric text.
        String current_gold = txt_gold.getText().toString();
        int new_gold = Integer.valueOf(current_gold);

        new_gold += randomNumber;

        SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        if (new_gold > 49) {
            new_gold -= 50;
            int llaves = Integer.valueOf(txt_keys.getText().toString());
            llaves = llaves + 5;
            editor.putString("key", String.valueOf(llaves));
            txt_keys.setText(String.valueOf(llaves));
        }

        editor.putString("gold", String.valueOf(new_gold));
        txt_gold.setText(String.valueOf(new_gold));
        editor.commit();
    }

    /**
     * Because onBackPressed is empty, this handler is the way out of the screen; it returns
     * RESULT_CANCELED to whatever started this activity.
     */
    public void ExitApp (View vista) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void Play(View vista) {

        // Both play handlers use request code 0, and onActivityResult does not check it, so either
        // child activity triggers the same refresh.
        Intent intMen = new Intent(this, jug.class);
        startActivityForResult(intMen, 0);
    }

    public void Play1(View vista) {

        Intent intMen = new Intent(this, jug2.class);
        startActivityForResult(intMen, 0);
    }

    /**
     * Restores the starting session: 5 keys, 5 gold, the q flag on, w, e and r off, and HM and HMO
     * off; then it hides both HM-related buttons. It is called with null on first run, so it must
     * not use its View argument.
     */
    public void Reset(View vista) {
        SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("key", "5");
        editor.putString("gold", "5");
        editor.putString("q", "Y");
        editor.putString("w", "N");
        editor.putString("e", "N");
        editor.putString("r", "N");
        int randomNumber;
        Random imgRandom = new Random();
        // nextInt(4) + 1 gives 1 to 4. Values 1 and 2 choose orden1 and values 3 and 4 choose
        // orden2, an even split.
        randomNumber = imgRandom.nextInt(4) + 1;
        if(randomNumber == 1 || randomNumber == 2){
            editor.putString("random", "orden1");
        } else {
            editor.putString("random", "orden2");
        }
        editor.putString("HM", "N");
        editor.putString("HMO", "N");
        editor.commit();
        btnHm.setVisibility(View.INVISIBLE);
        reset.setVisibility(View.INVISIBLE);

        // Each call makes a new Adaptador and calls open, reset and close on it in that order.
        mDbHelper = new Adaptador(this);
        mDbHelper.open();
        mDbHelper.reset();
        mDbHelper.close();
    }

    /**
     * Returns the installed versionName, or an empty string after logging if the package lookup
     * fails.
     */
    private String getVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e(this.getClass().getSimpleName(), "Name not found", e1);
        }
        return version;
    }

    public void About(View vista){
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ace);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        String versionName = getVersion();

        TextView verName = dialog.findViewById(R.id.txt_version);

        // Builds the line as the app name, a space, the version label, a colon and the
        // versionName; if the lookup failed, it ends after the colon.
        verName.setText(getString(R.string.app_name).concat(" ").concat(getString(R.string.version)).concat(": ").concat(versionName));

        Button dialogButton = dialog.findViewById(R.id.buttonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The empty body means the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is also what a child activity returns when it finishes without calling
        // setResult. The counters and buttons are refreshed from preferences after play.
        if(resultCode == RESULT_CANCELED) {

            SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
            String gold = pre.getString("gold", "");
            String key = pre.getString("key", "");
            // rate stays empty until the user accepts the rating prompt.
            String rate = pre.getString("rate", "");

            txt_gold.setText(gold);
            txt_keys.setText(key);

            hmState = pre.getString("HM", "");
            if (hmState.equals("N")) {
                btnHm.setVisibility(View.INVISIBLE);
            } else {
                btnHm.setVisibility(View.VISIBLE);
                // The rating prompt appears only when HM is not "N", no rating has been accepted
                // yet, and some installed activity can open the market link. Cancel stores
                // nothing, so the prompt comes back after the next play.
                if(rate.equals("")) {

                    final Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                    if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {

                        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Feedback!");
                        alert.setMessage("Consider rating the app it will help me a lot");
                        alert.setPositiveButton("Rate it!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences pre = getSharedPreferences("Session", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pre.edit();
                                // Storing rate before leaving the app keeps the prompt from
                                // showing again.
                                editor.putString("rate", "Y");
                                editor.commit();
                                dialog.dismiss();
                                startActivity(rateAppIntent);
                            }
                        });
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                }
            }

            if(!hmState.equals("D")){
                reset.setVisibility(View.INVISIBLE);
            } else {
                reset.setVisibility(View.VISIBLE);
            }
        }
    }
}
