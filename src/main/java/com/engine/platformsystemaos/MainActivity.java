/*
 * Hosts the native engine on Android. onCreate loads the native library and registers system
 * broadcast and call-state listeners. It passes the APK path and package name to EngineBridge and
 * shows a CGL2View, with a FrameLayout on top that takes extra views through AddView and
 * RemoveView. Screen on and off, incoming calls, and the back and power keys become lifecycle
 * calls or EngineBridge messages. Init sets the static m_This and mHandler, and other classes read
 * them through GetThis, so Init has to run before those classes use them. Teardown reports to
 * EngineBridge and then kills the whole process.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity
{

    // region Members
    private boolean             m_bInit = false;

    /**
     * Set to true in onPause and to false in onResume, each time after the EngineBridge call.
     * Other code reads it through GetAppIsBackground.
     */
    private static boolean      m_AppIsBackground = false;
	/**
	 * Returned by GetThis. It stays null until Init runs from onCreate. Permission uses it as the
	 * Activity for every check and request.
	 */
	private static MainActivity m_This = null;
	
    /**
     * Overlay container created in onCreate and laid over the GL view. AddView and RemoveView both
     * work on it.
     */
    private FrameLayout 		m_Layout;
	public static Handler		mHandler;
    private GLSurfaceView 		m_View;


    /**
     * Turns the broadcasts registered in StartApp into engine events. Screen on and off call this
     * activity's onStart and onStop directly, so the CTapjoy and EngineBridge start and stop hooks
     * run in addition to whatever the framework delivers. Battery and shutdown actions become
     * "System|..." messages with both numeric arguments zero. Any other action is ignored.
     */
    BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                Log.d("PlatformAOS", "ScreenOn onResume");
                onStart();
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                Log.d("PlatformAOS", "ScreenOn onPause");
                onStop();
            }
            else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW))
            {
                Log.d("PlatformAOS", "Battery low");
                EngineBridge.SendMsg(0, 0, "System|BatteryLow");
            }
            else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY))
            {
                Log.d("PlatformAOS", "Battery ok");
                EngineBridge.SendMsg(0, 0, "System|BatteryOkay");
            }
            else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            {
                Log.d("PlatformAOS", "Battery changed");
                // ACTION_BATTERY_CHANGED is a sticky broadcast. One arrives right after
                // registerReceiver, and another arrives on every battery update, so this message
                // can come often.
                EngineBridge.SendMsg(0, 0, "System|BatteryChanged");
            }
            else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN))
            {
                Log.d("PlatformAOS", "ShutDown");
                EngineBridge.SendMsg(0, 0, "System|ShutDown");
            }
        }

    };

    private View mDecorView;

    // endregion



    // region Member Function
    /**
     * @return MainActivity
	 */
	public static MainActivity GetThis()
	{
		// Returns null until Init has run.
		return m_This;
	}

    /**
     * @return App is Background
     */
    public static boolean GetAppIsBackground()
    {
        return m_AppIsBackground;
    }

    /**
     * MainActivity Init
     */
	public void Init()
	{
        if( m_bInit != true )
        {
            Log.d("playus", "init 1");
            m_This = this;

            Log.d("playus", "init 2");
            // Bound to the looper of the thread that calls Init, which is the main thread when
            // Init is called from onCreate. handleMessage does nothing with the messages it
            // receives.
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                }
            };

            m_bInit = true;
        }
	}

    /**
     * @param _szSrcFilePath
     * @param _szDestFilePath
     * @return isSuccess
     */
    public static boolean copyFile(String _szSrcFilePath, String _szDestFilePath)
    {
        // Reads the source path exactly as given, but resolves the destination against the
        // external storage root. For example, ("/data/a.db", "bak/a.db") writes to
        // <external>/bak/a.db, provided the "bak" folder already exists; otherwise createNewFile
        // throws and the method returns false. It returns true only when storage is writable and
        // the source exists.
        try
        {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite())
            {
                File currentFile = new File(_szSrcFilePath);
                File backupFile = new File(Environment.getExternalStorageDirectory(), _szDestFilePath);
                // The empty destination file is created before the source is checked. If the
                // source does not exist, that empty file is left behind and the method returns
                // false.
                if(false == backupFile.exists())
                {
                    backupFile.createNewFile();
                }

                if (currentFile.exists())
                {
                    InputStream in = new FileInputStream(currentFile);
                    OutputStream out = new FileOutputStream(backupFile);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks and stops when read returns -1. An existing
                    // destination is overwritten from the start.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();

                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    // endregion



    // region Android Override Function
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d("PlatformAOS", "onCreate");

        // Loads the native library first, so it is in place before EngineBridge is called further
        // down.
        try
        {
            System.loadLibrary("playus_engine");
        }
        catch(Exception e ){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so that m_This and mHandler are set before the rest of
        // setup.
        Init();

        m_Layout = new FrameLayout(this);
        // These MATCH_PARENT params size the overlay here and again when it is added through
        // addContentView.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        m_Layout.setLayoutParams(lp2);

        Log.d("PlatformAOS", "onCreate 2");
        StartApp();

        Log.d("PlatformAOS", "onCreate 3");

        Log.d("PlatformAOS", "onCreate 4");
        CJavaUtil.Init(this);

        Log.d("PlatformAOS", "onCreate 6");
        new AsyncTask<Void, Void, Integer>(){
            protected Integer doInBackground(Void... params) {
                return 0;
            }

            protected void onPostExecute(Integer a){

            }
        };

        CGooglePlus.Init(this);

        // GetApkFilePath throws RuntimeException if the package cannot be found, which aborts
        // onCreate at this point.
        EngineBridge.OnInitSystem(GetApkFilePath(), getPackageName());

        Log.d("PlatformAOS", "onCreate 7");

        mDecorView = getWindow().getDecorView();

        // Create a GLSurfaceView instance and set it as the content of the Activity.
        m_View = new CGL2View(this, true, 16, 0);
        // The GL view becomes the content root, and the overlay is added above it, so views added
        // through AddView draw over the rendering.
        setContentView(m_View);
        addContentView(m_Layout, lp2);

        Log.d("PlatformAOS", "onCreate 8");


        Log.d("PlatformAOS", "onCreate 9");

        Log.d("PlatformAOS", "onCreate 10");
    }

    @SuppressLint("NewApi")
    public void ChangeSystemUIVisibility() {

        // Hides the status and navigation bars and lays content out behind them. In sticky
        // immersive mode a swipe shows the bars briefly, and they hide again on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // remove the following flag for version < API 19
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again every time the window regains focus, because the system can clear these
        // flags while another window has focus.
        if (hasFocus) {
            ChangeSystemUIVisibility();
        }
    }

    public void AddView(View _pView, FrameLayout.LayoutParams _pParams)
    {
        // Only works after onCreate has created m_Layout. Called earlier, it throws
        // NullPointerException.
        m_Layout.addView(_pView, _pParams);
    }

    public void RemoveView(View _pView)
    {
        m_Layout.removeView(_pView);
    }

    public class MyPhoneStateListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing counts as a stop, and idle (call ended) counts as a start. Off-hook falls
            // through to default and changes nothing.
            switch (state){
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("PlatformAOS", "Call onResume");
                    onStart();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("PlatformAOS", "Call onPause");
                    onStop();
                    break;
                default:
                    break;

            }

        }
    }

    public void InitPhoneListener(){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();

            try
            {
                // If listen fails, the exception is only logged and no call-state events arrive.
                telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public String GetApkFilePath()
    {
        PackageManager pm = getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(
                    "Unable to locate assets, aborting...");
        }
        // sourceDir is the path of the installed base APK.
        return ai.sourceDir;
    }

    public void StartApp()
    {

        // Registered once from onCreate, and unregistered again in onDestroy and ManualDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(m_BroadcastReceiver, intentFilter);

        // While this activity is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        InitPhoneListener();
        // Keeps the screen from dimming while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    // endregion


    // region Event Function
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_POWER:
                // A long press of power pauses the engine and returns false, which reports the key
                // as unhandled. Every other key goes to the default handling.
                if(true == event.isLongPress())
                {
                    EngineBridge.OnAppPause();
                    return false;
                }
                break;

            default:
                break;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // A released back key goes to EngineBridge.OnBack unless CTapjoy reports that
                // offers are showing. In both cases the method returns false without calling
                // super, so the default back handling, which would finish the activity, never
                // runs.
                if( false == CTapjoy.IsShowingOffers() )
                {
                    EngineBridge.OnBack();
                }

                return false;
        }
        return super.onKeyUp(keyCode, event);
    }
    // endregion



    // region App Event Function

    @Override
    protected void onPause() {
        Log.d("PlatformAOS", "onPause");
        EngineBridge.OnPause();
        m_AppIsBackground = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("PlatformAOS", "onStop");
        // CTapjoy is stopped before the engine is told. This also runs when the screen-off
        // broadcast or a ringing call calls onStop directly.
        CTapjoy.onActivityStop (this);
        EngineBridge.OnStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.d("PlatformAOS", "onResume");
        EngineBridge.OnResume();

        m_AppIsBackground = false;
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d("PlatformAOS", "onStart");
        // Reached from the screen-on broadcast and from the idle call state as well as from the
        // framework.
        CTapjoy.onActivityStart (this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d("PlatformAOS", "onRestart");
        super.onRestart();
    }

    public void ManualDestroy()
    {
        // Tears down the same way as onDestroy but is meant to be called from code. After cleanup
        // it blocks the calling thread for 300 ms, then moves the task back, finishes, and kills
        // the process, so nothing scheduled after this call runs.
        EngineBridge.OnDestroy();
        if(null != m_BroadcastReceiver)
        {
            unregisterReceiver(m_BroadcastReceiver);
        }

        CIABWrapper.Destroy();

        try
        {
            Thread.sleep(300);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        this.moveTaskToBack(true);
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onDestroy()
    {
        Log.d("PlatformAOS", "onDestroy");
        EngineBridge.OnDestroy();
        if(null != m_BroadcastReceiver)
        {
            unregisterReceiver(m_BroadcastReceiver);
        }

        CIABWrapper.Destroy();

        // Every destroy of this activity ends the process, so it is never recreated inside the
        // same process.
        super.onDestroy();

        this.moveTaskToBack(true);
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // Each forward has its own try block, so an exception from billing still lets
            // CGooglePlus see the result. Both receive every result, whatever the requestCode.
            CIABWrapper.GetBilling().onActivityResult(requestCode, resultCode, data);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            CGooglePlus.onActivityResult(requestCode, resultCode, data);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("PlatformAOS", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission reacts only to its own request code. Super is still called afterwards.
        Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // endregion
}
