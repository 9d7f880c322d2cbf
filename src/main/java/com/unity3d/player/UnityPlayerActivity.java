/*
 * Hosts the Unity player in an Android activity and acts as the native side that Unity calls for
 * ads, consent, analytics, sharing, scheduled notifications and saving images to the gallery.
 * Drawing goes through a SurfaceView whose holder callbacks hand its surface to the player, and
 * lifecycle, input, focus, configuration and memory events are passed to the same player. Replies
 * go back to Unity as UnitySendMessage calls on the "WebelinxCMS" object, such as consent flags,
 * ad readiness, reward completion and share results. Ad work goes through the WebelinxAdManager
 * singleton, which enableAds or a first startAction must create before the other ad calls can do
 * more than report not ready. Fields such as resID, actionValue, lastActionName, exitApp and the
 * saved image path are shared between these calls and the UI-thread runnables they post.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements three callback roles: the Unity lifecycle listener for unload and quit, the ad
 * manager listener for interstitial show and close, and the holder callback for the SurfaceView it
 * uses as its content.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, WebelinxAdManager.AdManagerListener,SurfaceHolder.Callback {
    protected UnityPlayer mUnityPlayer;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Application context kept in a static field. SaveToSD passes it to MediaScannerConnection on
     * versions below Android 10.
     */
    static Context cont;
    String flurryId;
    /**
     * resID, lastActionName and actionValue are written by startAction and isActionLoaded. The
     * runnables read the fields when they run, not the values held when they were posted.
     */
    int resID;
    String lastActionName;
    String actionValue;
    /**
     * Resolved text of the Exit string resource. startAction compares an action's resolved value
     * with it to detect the exit action.
     */
    String exitID;
    /**
     * Request code for the share chooser, matched again in onActivityResult.
     */
    public static int SHARE_REQUEST = 2901;
    /**
     * Request code sent with the write-storage permission request and matched in
     * onRequestPermissionsResult.
     */
    public final int READ_EXTERNAL_STORAGE = 1992;
    /**
     * Set by SaveToSD so that, once permission is granted, the same save can run again with the
     * same path and album.
     */
    String filePathForImage;
    String galleryNameForImage;

    SurfaceView view;
    /**
     * Set only by showBanner and hideBanner, on the UI thread.
     */
    boolean hidden = false;

    /**
     * True once an exit action has shown an ad, so that closing the exit ad finishes the activity
     * instead of giving control back to Unity.
     */
    public boolean exitApp = false;
    /**
     * Whether the ad manager has been created, by enableAds or by a first startAction.
     */
    boolean enabledAds = false;
    boolean onlyCheckConsent = false;

    /**
     * Hook for subclasses to change the command line that is handed to Unity. The default returns
     * its input unchanged, which is null when the intent has no "unity" extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays. The
        // no-title feature has to be requested before any content is set.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The rewritten command line is put back into the intent so that later readers of the
        // "unity" extra see the updated value.
        String cmdLine = this.updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // The activity is both the player's context and its lifecycle listener, so the player
        // reports unload and quit through onUnityPlayerUnloaded and onUnityPlayerQuitted.
        mUnityPlayer = new UnityPlayer(this, this);
        mUnityPlayer.requestFocus();
        cont = this.getApplicationContext();
        flurryId = getString(R.string.flurry_id);
        exitID = getString(R.string.Exit);
        // Flurry is switched on only when the hasFlurry string equals "yes", ignoring case.
        // onStart, onStop and flurryAnalytics make the same check. A session carries on across a
        // pause of up to 30000 ms, which is 30 seconds.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
        {
            new FlurryAgent.Builder().withLogEnabled(true).withContinueSessionMillis(30000).build(this, flurryId);
        }
        // A plain SurfaceView is the content view. It reaches the player only through the holder
        // callbacks registered on the next line.
        view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        view.setSecure(true);
        setContentView(view);

        String publisherId = getString(R.string.publisherId);
        ConsentInformation consentInformation = ConsentInformation.getInstance(UnityPlayerActivity.this);
        // The consent lookup is asynchronous, and either callback sends its outcome through
        // SetGDPRConsent. Until then Unity has received no GDPR message.
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if ((consentStatus != ConsentStatus.PERSONALIZED)) {
                    // Non-consenting users, and users who have not chosen yet, will receive non-personalized ads.
                    Log.v("GDPR","onConsentInfoUpdated returned NonPersonalized or Unknown");
                    SetGDPRConsent(false);
                } else {
                    // Only a personalized status is treated as consent
                    Log.v("GDPR","onConsentInfoUpdated returned Personalized");
                    SetGDPRConsent(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed consent lookup is treated like non-personalized consent.
                SetGDPRConsent(false);
                // User's consent status failed to update.
            }
        });

        //Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // Runs after the surface is created and again on each format or size change. Each time it
        // gives the current surface to player display 0 and resumes the player.
        mUnityPlayer.displayChanged(0, holder.getSurface());
        mUnityPlayer.resume();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The player is paused first and only then given a null surface, so it is no longer
        // running when its surface goes away.
        mUnityPlayer.pause();
        mUnityPlayer.displayChanged(0, null);
    }

    /**
     * Stores the status in the consent library, tells Unity "True" or "False" through SetGDPR, and
     * hands the same flag to IronSource. Both consent callbacks in onCreate call it, and it is
     * public so it can be reached from outside as well.
     */
    public void SetGDPRConsent(boolean consent)
    {

        if (consent == true) {
            ConsentInformation.getInstance(UnityPlayerActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
            Log.v("GDPR","Sending SetGDPR(true) to Unity");
            UnityPlayer.UnitySendMessage("WebelinxCMS", "SetGDPR", "True");
        }
        else
        {
            ConsentInformation.getInstance(UnityPlayerActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            Log.v("GDPR","Sending SetGDPR(false) to Unity");
            UnityPlayer.UnitySendMessage("WebelinxCMS", "SetGDPR", "False");
        }
        IronSource.setConsent(consent);
    }


    /**
     * The flag goes into IronSource's "do_not_sell" metadata as written: true gives "true" and
     * false gives "false".
     */
    public void SetCCPAConsent(boolean consent)
    {

        if (consent == true) {
            IronSource.setMetaData("do_not_sell","true");
        }
        else
        {
            IronSource.setMetaData("do_not_sell","false");
        }
    }

    /**
     * Asks the consent library twice, once for the log line and once for the value it returns.
     */
    public boolean IsRequestLocationInEeaOrUnknown()
    {
        Log.d("- GDPR -", " isRequestLocationInEeaOrUnknown: " +
                ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
        return ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
    }

    @Override
    public void onInterstitialShow(String type) {
        // Unity stops user interaction while an interstitial is shown. The close callback turns it
        // back on, except when the exit ad closes with exitApp set.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOffUserInteraction", "");
    }

    @Override
    public void onInterstitialClose(String type) {
        // Each type is compared with resource strings, ignoring case. A StartAd type that matches
        // neither ExitAd nor RewardVideoAction first sends OnStartAdCallback here and then
        // TurnOnUserInteraction from the last else branch.
        if (type.equalsIgnoreCase(getString(R.string.StartAd))) {
            UnityPlayer.UnitySendMessage("WebelinxCMS", "OnStartAdCallback", "");
        }
        if (type.equalsIgnoreCase(getString(R.string.ExitAd))) {
            // exitApp is set by startAction only when the exit ad actually showed. In that case
            // closing it ends the activity.
            if (exitApp) {
                UnityPlayerActivity.this.finish();
            } else {
                UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
            }

        } else {
            if (type.equalsIgnoreCase(getString(R.string.RewardVideoAction))) {
                // The reward amount comes from a string resource and is sent before interaction is
                // turned back on.
                UnityPlayer.UnitySendMessage("WebelinxCMS", "RewardFinished", getString(R.string.reward_amount));
                UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
            } else {
                UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
            }

        }
    }


    /**
     * Only the text "enable", in any case, creates the manager; any other value does nothing. This
     * uses the two-argument constructor with false, while startAction uses the one-argument one.
     * Both set enabledAds.
     */
    public void enableAds(String enable) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable.equalsIgnoreCase("enable")) {
                    new WebelinxAdManager(UnityPlayer.currentActivity, false);
                    WebelinxAdManager.getInstance().setAdManagerListener(UnityPlayerActivity.this);
                    enabledAds = true;
                }
            }
        });
    }

    /**
     * Unity gets OnStartAdCallback right away when no manager exists or showStartAd returns false.
     * When the ad does show, the callback waits for onInterstitialClose.
     */
    public void startAd(final String action) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebelinxAdManager.getInstance() != null) {
                    if (!WebelinxAdManager.getInstance().showStartAd()) {
                        UnityPlayer.UnitySendMessage("WebelinxCMS", "OnStartAdCallback", "");
                    }
                } else {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "OnStartAdCallback", "");
                }
            }
        });
    }

    public void getNativeId() {

        // Sends the nativeAd string resource to Unity on the calling thread, without posting to
        // the UI thread.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "NativeAdsResults", getString(R.string.nativeAd));
    }


    // Banner calls from Unity only track the visibility flag
    public void showBanner(String action) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidden = false;
            }
        });
    }

    public void hideBanner() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hidden = true;
            }
        });
    }

    /**
     * When ads are not yet enabled, a call only creates the manager and sets enabledAds, and the
     * requested action is not carried out on that call. Later calls look up the action's string
     * resource and act on its value on the UI thread.
     */
    void startAction(String actionName) {

        if (!enabledAds) {
            new WebelinxAdManager(this);
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            enabledAds = true;
        } else {
            lastActionName = actionName;
            // getIdentifier returns 0 when no string resource has this name, and getString(0) then
            // throws Resources.NotFoundException on the calling thread.
            resID = getResources().getIdentifier(actionName, "string", getPackageName());
            actionValue = getString(resID);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reward path is picked by the action name "reward", not by its resolved
                    // value.
                    if(!lastActionName.equalsIgnoreCase("reward")) {
                        // For the exit action, a shown ad sets exitApp so the close callback
                        // finishes the activity. When no ad shows or no manager exists, the
                        // activity finishes at once.
                        if (actionValue.equalsIgnoreCase(exitID)) {
                            if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showUnityAd()) {
                                exitApp = true;
                            } else {
                                finish();

                            }
                        } else {
                            if (WebelinxAdManager.getInstance() != null) {
                                // The Video value goes to showUnityAd and any other value to
                                // showAd with the Ad resource. exitApp is reset only when
                                // showUnityAd reports that an ad showed.
                                if (actionValue.equalsIgnoreCase(getString(R.string.Video))) {
                                    if (WebelinxAdManager.getInstance() != null) {
                                        if (WebelinxAdManager.getInstance().showUnityAd()) {
                                            exitApp = false;
                                        }
                                    }
                                } else {
                                    WebelinxAdManager.getInstance().showAd(getString(R.string.Ad));
                                }

                            }
                        }
                    }else{
                        if (WebelinxAdManager.getInstance() != null) {
                                // The reward ad resets exitApp only when it showed, so an exit
                                // pending from earlier is cleared.
                                if (WebelinxAdManager.getInstance().showUnityAdReward()) {
                                    exitApp = false;
                                }

                        }
                    }

                }
            });
        }

    }


    /**
     * Replies "Ready#" or "NotReady#" followed by the action name. For example, an action "reward"
     * whose value matches the Reward resource and whose RewardVideo placement is ready gives
     * "Ready#reward". Reward values check RewardVideo, Video checks DefaultVideo and anything else
     * checks Ad. With no manager the reply is always NotReady.
     */
    public void isActionLoaded(final String actionName) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resID = getResources().getIdentifier(actionName, "string", getPackageName());
                actionValue = getString(resID);
                if (WebelinxAdManager.getInstance() != null) {
                    if (actionValue.equalsIgnoreCase(getString(R.string.Reward))) {
                        if (WebelinxAdManager.getInstance().isUnityAdReady(getString(R.string.RewardVideo))) {
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
                        } else {
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
                        }
                    } else {
                        // Video gets the DefaultVideo check. Other non-Reward actions get the Ad check.
                        if (actionValue.equalsIgnoreCase(getString(R.string.Video))) {
                            if (WebelinxAdManager.getInstance().isUnityAdReady(getString(R.string.DefaultVideo))) {
                                UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
                            } else {
                                UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
                            }
                        } else if (WebelinxAdManager.getInstance().isAdReady(getString(R.string.Ad))) {
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
                        } else {
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
                        }
                    }
                } else {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
                }


            }
        });

    }

	/**
	 * Shows a long toast from the application context, posted to the UI thread so that callers on
	 * other threads can use it.
	 */
	public void ShowAlert(final String alertText){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayerActivity.this.getApplicationContext(), alertText, Toast.LENGTH_LONG).show();
			}
		});

	}

    /**
     * When Unity unloads, the task is moved to the background and the activity is kept.
     */
    public void onUnityPlayerUnloaded() {
        this.moveTaskToBack(true);
    }

    /**
     * Ends the app by killing its own process.
     */
    public void onUnityPlayerQuitted() {
        Process.killProcess(Process.myPid());
    }

    /**
     * setIntent makes getIntent return the newest intent before the player is given it.
     */
    protected void onNewIntent(Intent intent) {
        this.setIntent(intent);
        this.mUnityPlayer.newIntent(intent);
    }


    // Start the Flurry Session
    @Override
    protected void onStart() {
        // The Flurry session starts before super.onStart and ends after super.onStop.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
        {
            FlurryAgent.onStartSession(this);
        }
        super.onStart();
    }

    // Stop the Flurry Session
    @Override
    public void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
        {
            FlurryAgent.onEndSession(this);
        }
    }



    /**
     * The player quits first. After the activity is destroyed, the ad manager is told to exit if
     * it was ever created.
     */
    protected void onDestroy() {
        this.mUnityPlayer.quit();
        super.onDestroy();

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }

    }

    // Pause Unity
    protected void onPause() {
        // inApp is a static flag on the ad manager: false while paused and true again in onResume.
        // IronSource is kept in step with the activity lifecycle.
        super.onPause();
        this.mUnityPlayer.pause();
        WebelinxAdManager.inApp = false;
        IronSource.onPause(this);
    }

    // Resume Unity
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();


        view.getHolder().addCallback(this);
        // When the surface is still valid on resume, it is handed to the player again here,
        // between a pause and a resume, instead of waiting for a holder callback.
        if (view.getHolder().getSurface().isValid())
        {
            mUnityPlayer.pause();
            mUnityPlayer.displayChanged(0, view.getHolder().getSurface());
            mUnityPlayer.resume();
        }

        WebelinxAdManager.inApp = true;
        IronSource.onResume(this);
    }

    // Pass configuration changes to Unity.
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are sent straight to the player. All others go through
        // normal dispatch, which ends in onKeyDown and onKeyUp.
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's return value becomes the handled flag, so keys the player does not take go
        // on to the system.
        return this.mUnityPlayer.injectEvent(event);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    /**
     * The FileProvider authority is the package name. It must match a provider declared with that
     * authority, and the file must lie under a path the provider exposes, otherwise getUriForFile
     * throws. The outcome comes back in onActivityResult under SHARE_REQUEST.
     */
    public void ShareToAll(String fileLocation,String text)
    {

        Log.v("Share", "Path: "+ fileLocation);
        Log.v("Share", "Message: "+ text);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File file = new File(fileLocation);
        Uri photoURI = FileProvider.getUriForFile(this ,getPackageName(), file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // setFlags replaces all flags with the read grant, and then addFlags adds NEW_TASK on top.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivityForResult(Intent.createChooser(shareIntent, ""), SHARE_REQUEST);

    }


    /**
     * Takes "name|key|value|key|value" text. For example, "level_end|level|3|score|120" logs
     * level_end with {level=3, score=120}. With "a|k1|v1|k2" the loop stops after k1 because 3+1
     * is not below 4, so k2 is dropped. "a|b" has only two parts and logs plain "a".
     */
    void flurryAnalytics(String action) {
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            // The bar is escaped because split takes a regular expression, and an unescaped bar
            // means alternation there.
            String[] flurryString = action.split("\\|");
            Map<String, String> mapFlury = new HashMap<String, String>();
            if (flurryString.length > 2) {

                // Event name followed by key|value pairs
                for (int i = 1; i + 1 < flurryString.length; i += 2) {
                    mapFlury.put(flurryString[i], flurryString[i + 1]);

                }
                FlurryAgent.logEvent(flurryString[0], mapFlury);
                Log.v("UNITY", "Flury story)");
            } else {
                Log.v("UNITY", "Flury story)");
                FlurryAgent.logEvent(flurryString[0]);
            }

        }
    }

    // Send Notification
    public void sendNotification(String message,int timeInSec,int id){
        Uri uri = Uri.parse("www.google.com");
        Intent notifyIntent = new Intent("stopBugging", uri,getApplicationContext(), AlarmReceiver.class);
        notifyIntent.putExtra("alarm_message", message);
        notifyIntent.putExtra("idNotification", id);
        notifyIntent.putExtra("app_name", getString(R.string.app_name));
        notifyIntent.putExtra("cancel", "NO");
        // The product is an int, so timeInSec must stay at or below 2147483 for the value to stay
        // positive. For example, 60 seconds gives an alarm at now + 60000 ms of wall-clock time,
        // which wakes the device.
        int timeInMillis = timeInSec*1000;
        Log.v("Unity saljem",timeInMillis +" with id: "+id);
        // The notification id is also the PendingIntent request code, so different ids give
        // separate alarms. FLAG_ONE_SHOT lets each pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timeInMillis), pendingIntent);
    }

    // Marks the notification id as cancelled in shared preferences

    public void cancelNotification(int id) {
        // The alarm set by sendNotification stays scheduled; only a flag is stored, keyed by the
        // id as decimal text, so id 7 is stored under "7". commit writes it synchronously.
        SharedPreferences settings = getSharedPreferences("notifikacijaCancel",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Integer.toString(id), true);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns the three kinds of result code into SHARE_OK, SHARE_CANCEL or SHARE_ERROR for
        // Unity. Other request codes are ignored.
        if (requestCode == SHARE_REQUEST) {
            if(resultCode == RESULT_OK) {
                Log.v("Share", "OK");
                UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_OK");
            } else if (resultCode == RESULT_CANCELED) {
                Log.v("Share", "CANCEL");
                UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_CANCEL");
            } else {
                Log.v("Share", "ERROR");
                UnityPlayer.UnitySendMessage("WebelinxCMS", "SaveToAllShared", "SHARE_ERROR");
            }
        }
    }



    // SAVE IMAGE TO GALERY

    public boolean checkForPermission() {
        // Returns false when permission is already granted, and true when it had to ask. In that
        // case the answer comes later in onRequestPermissionsResult.
        if((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
            return false;
        }else{
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE);
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE: {
                // Only a grant runs SaveToSD again with the stored arguments. A denial, or an
                // empty result from a cancelled request, ends here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SaveToSD(filePathForImage, galleryNameForImage);
                }
                return;
            }
        }
    }

    /**
     * The arguments are stored first so that a permission grant can repeat the call, and then the
     * work is posted to the UI thread. The file is moved into DCIM/<album>/ and then registered
     * with the media store or scanned.
     */
    public void SaveToSD(String imagePath,String albumName)
    {
        filePathForImage = imagePath;
        galleryNameForImage = albumName;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            try {
                Log.v("Unity","Slika snimljena u:" + imagePath);
                // Splits on "/": "/data/x/img.png" gives ["", "data", "x", "img.png"], so
                // imageName is "img.png" and the loop rebuilds "/data/x/" with a trailing slash.
                String [] splitUrl = imagePath.split("/");
                String imageName = splitUrl[splitUrl.length -1];
                String oldFolderLocation = "";

                for(int i = 0; i<splitUrl.length -1; i++)
                {
                    oldFolderLocation += splitUrl[i] +"/";
                }

                String newLocationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + albumName + "/";
                File dir = new File(newLocationFolder);
                if (!dir.exists()) {
                    // When the album folder cannot be made, the move is skipped and the else
                    // branch shows a toast and asks for permission. A later grant runs the whole
                    // save again.
                    if (dir.mkdirs()) {
                        moveFile(oldFolderLocation,imageName ,newLocationFolder);
                        Log.v("Unity","Slika snimljena u:" + newLocationFolder + imageName);

                        //Android 10 Fix
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            // From Android 10 the image is registered in MediaStore under DCIM and
                            // the album, and its bytes are written into the entry. Older versions
                            // scan the file instead.
                            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + albumName + "/");
                            // The new media store entry gets the moved file's bytes. Files.copy
                            // needs API 26, which the Android 10 check above covers.
                            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            try (OutputStream imageOut = getContentResolver().openOutputStream(imageUri)) {
                                Files.copy(new File(newLocationFolder + imageName).toPath(), imageOut);
                            }
                        } else {
                            MediaScannerConnection.scanFile(cont, new String[]{newLocationFolder + imageName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        }

                    } else {
                        Toast.makeText(UnityPlayerActivity.this.getApplicationContext(), "NO PERMISSION TO SAVE", Toast.LENGTH_SHORT).show();
                        checkForPermission();
                        return;
                    }
                }else{
                    // Same move and registration as the branch above, for an album folder that
                    // already exists.
                    moveFile(oldFolderLocation,imageName ,newLocationFolder);
                    Log.v("Unity","Slika snimljena u:" + newLocationFolder + imageName);
                    //Android 10 Fix
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + albumName + "/");
                        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        try (OutputStream imageOut = getContentResolver().openOutputStream(imageUri)) {
                            Files.copy(new File(newLocationFolder + imageName).toPath(), imageOut);
                        }
                    } else {
                        MediaScannerConnection.scanFile(cont, new String[]{newLocationFolder + imageName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }

                }

                // Any exception in the block, a failed move included, is only logged and skips this
                // toast. Unity gets no message about whether the save worked.
                Toast.makeText(UnityPlayerActivity.this.getApplicationContext(), "Image saved!", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // Any failure, including one from moveFile, is logged here and the success toast
                // is skipped.
                Log.v("Unity","GRESKA");
                e.printStackTrace();
            }
            }
        });
    }



    /**
     * Copies in 1024-byte chunks and deletes the source only after the copy is flushed and closed.
     * If an exception is thrown, it is logged and passed on, the streams are closed, the source is
     * kept and the target may be partial.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath +inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. Writing only the bytes read keeps the last,
            // shorter chunk from being padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();


            // delete the original file
            new File(inputPath + inputFile).delete();
        }catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            throw fnfe1;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            throw e;
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }


    }

    // Low Memory Unity
    public void onLowMemory() {
        // The system's low-memory signal is passed to the player.
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player as lowMemory. Other trim levels go
        // only to the superclass.
        if(level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            this.mUnityPlayer.lowMemory();
        }
    }



}
