/*
 * Hosts the Unity player and forwards its lifecycle, input, permission and activity-result
 * callbacks to the YDSDK and YDUniAdSDK singletons. onCreate reads a stored music flag, registers
 * the SDK listener and then starts a background thread that polls a stored integer for a bounded
 * time before calling the SDK init calls on the UI thread. Background music lives in a static
 * MediaPlayer shared by every instance in the process: startMusic builds it from an asset, and
 * onPause, onStop and stopMusic release it and set it to null.
 */
package com.dornelia.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.common.decrypt_string;
import com.google.android.gms.AdManager;
import com.google.android.gms.Docking;
import com.tendcloud.tenddata.y1;
import com.uniadsdk.plugin.YDUniAdSDK;
import com.uniadsdk.report.td.TDEventContans;
import com.unity3d.player.UnityPlayerActivity;
import com.ydtx.rhsdk.IYDActivitySDKListener;
import com.ydtx.rhsdk.YDSDK;
import com.ydtx.rhsdk.plugin.YDUser;
import com.ydtx.rhsdk.utils.SimplePreference;
import com.ydtx.rhsdk.verify.URealNameInfo;
import com.ydtx.rhsdk.verify.UToken;

import java.io.IOException;

public class MainActivity extends UnityPlayerActivity{

    /**
     * Null whenever no music is loaded; a null check before each release stops a second release,
     * because onPause and onStop both run when the activity leaves the screen.
     */
    private static MediaPlayer player;

    private static AssetManager assetManager;
    /**
     * Static, so it outlives the activity; only checkBgMusic writes it, and only ever to true.
     */
    static boolean musicOn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, since requesting a window feature after the content view
        // is set throws, and the Unity base class sets its view there.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Docking.fromActivityOnCreate(this);
        checkBgMusic(this);
        setYDRHSDKListener();
        YDSDK.getInstance().onCreate();
        YDUniAdSDK.getInstance().onCreate();
        String TAG = decrypt_string.decrypt(new int[]{35374, 123, 96, 103, 111, 106, 125, 106, 101});
        // A non-null bundle means the activity is being recreated from saved state; the ad SDK's
        // stored flag is set to -1 and the SDK is re-initialised with this new instance.
        if (savedInstanceState != null) {
            Log.e(TAG, decrypt_string.decrypt(new int[]{9809, 30978, 29724, 16510, 55627, 23210, 22670, 29279, 30113,
                    28815, 17255, 29279, 47004, 29310, 43402, 30516, 19, 16, 50, 37, 56, 39, 56, 37, 40}));
            SimplePreference.putInt(com.uniadsdk.utils.Consts.KEY_IS_OK, -1, YDSDK.getInstance().getApplication());
            YDUniAdSDK.getInstance().reInit(this);
        } else {
            Log.e(TAG, decrypt_string.decrypt(new int[]{61950, 44717, 41907, 38865, 3812, 39581, 44998, 40127, 35829,
                    32293, 41115, 188, 191, 157, 138, 151, 136, 151, 138, 135}));
        }

        // Poll the stored flag for up to 12 seconds before initializing the SDKs
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean status = false;
                // Steps of 500 ms below 12000 give at most 24 checks, about 12 seconds of
                // sleeping, before giving up; the stored value defaults to 1, so a missing entry
                // ends the wait at once.
                for (int i = 0; i < 12000; i += 500) {
                    Application appContext = YDSDK.getInstance().getApplication();
                    int isOk = SimplePreference.getInt(decrypt_string.decrypt(new int[]{24560, 133, 158, 153, 145, 148,
                            175, 153, 131, 175, 159, 155}), 1, appContext);
                    if (isOk == 1) {
                        status = true;
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Copied to a final local so the anonymous Runnable below can read it.
                final boolean finalIsOk = status;
                // SDK init and the floating view touch the activity's views, so they are posted
                // back to the UI thread rather than run on this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsOk) {
                            YDSDK.getInstance().init(MainActivity.this);
                            YDUniAdSDK.getInstance().setContext(MainActivity.this);
                            YDUniAdSDK.getInstance().showFloatingView(MainActivity.this);
                        } else {
                            YDSDK.getInstance().init(MainActivity.this);
                            YDUniAdSDK.getInstance().setContext(MainActivity.this);
                            YDUniAdSDK.getInstance().showFloatingView(MainActivity.this);
                            // Runs only when the wait ended without reading 1; the same three init
                            // calls as the other branch run first, then an event is sent through
                            // y1.a.
                            y1.a(TDEventContans.TD_EVENT_REQUEST_AD_CONFIG,decrypt_string.decrypt(new int[]{3880, 91, 76, 67, 23030, 33579, 33453, 27358}),decrypt_string.decrypt(new int[]{24089}));
                        }
                    }
                });
            }
        }).start();
    }

    private void setYDRHSDKListener() {
        YDSDK.getInstance().setSDKListener(new IYDActivitySDKListener() {
            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void onSwitchAccount(String authCode) {
            }

            @Override
            public void onLoginResult(String authCode) {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onAuthResult(UToken result) {
            }

            @Override
            public void onRealNameResult(URealNameInfo info) {
            }

            @Override
            public void onSureQuitResult() {
            }

            @Override
            public void onCancelQuitResult() {
            }

            // Only codes 5 and 4 are acted on; every other code is ignored, and the remaining
            // listener methods are empty.
            @Override
            public void onResult(int code, String msg) {
                String TAG = decrypt_string.decrypt(new int[]{23151, 3, 0, 8, 6, 1, 48, 29, 10, 28, 26, 3, 27});
                switch (code) {
                    case 5:
                        try {
                            // Code 5 reports status 0 with the SDK's own message; a failure in the
                            // report is printed and does not reach the SDK.
                            AdManager.getInstance().doLoginReport(TAG, 0, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            // Code 4 reports status 1 with a fixed message instead of msg.
                            AdManager.getInstance().doLoginReport(TAG, 1, decrypt_string.decrypt(new int[]{24519, 10684, 146, 15831, 3416}));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        YDSDK.getInstance().onResume();
        YDUniAdSDK.getInstance().onResume();
        // musicOn is set only by checkBgMusic in onCreate. Because onPause and onStop release the
        // player, each resume builds a new one from the asset.
        if (MainActivity.musicOn) {
            // When a player still exists, startMusic only resumes it; otherwise it reads the asset
            // again.
            MainActivity.startMusic(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        YDSDK.getInstance().onPause();
        YDUniAdSDK.getInstance().onPause();
        // Errors from reset or release are swallowed so the lifecycle callback always completes.
        try {
            if (MainActivity.player != null) {
                MainActivity.player.reset();
                MainActivity.player.release();
                MainActivity.player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        YDSDK.getInstance().onStop();
        YDUniAdSDK.getInstance().onStop();
        // Same release as in onPause; the null check turns this into a no-op when onPause has
        // already freed the player.
        try {
            if (MainActivity.player != null) {
                MainActivity.player.reset();
                MainActivity.player.release();
                MainActivity.player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        YDSDK.getInstance().onStart();
        YDUniAdSDK.getInstance().onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YDSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YDSDK.getInstance().onDestroy();
        // The ad SDK's destroy method is spelled onDestory in its API.
        YDUniAdSDK.getInstance().onDestory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YDSDK.getInstance().onRestart();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YDSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The framework calls this for a key, trackball or touch-down event, so a tap reaches
        // onScreenTouchEvent here, while drags reach it through the ACTION_MOVE case in
        // dispatchTouchEvent.
        YDUniAdSDK.getInstance().onScreenTouchEvent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                YDUniAdSDK.getInstance().onScreenTouchEvent();
                break;
            default:
                break;
        }
        // Every touch event, whatever its action, is passed to the ad SDK with its coordinates
        // before normal dispatch, which still decides the return value.
        YDUniAdSDK.getInstance().onScreenTouchEventXY(event);
        return super.dispatchTouchEvent(event);
    }

    // 按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only handled through the SDK's exit flow on its main thread; the method returns
        // false for every key, so the event is not marked as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YDSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            });
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true marks every key-up as consumed.
        return true;
    }

    public void exit() {
        // The user plugin's exit is called only when the plugin reports that the given feature is
        // supported; otherwise back does nothing here.
        if (YDUser.getInstance().isSupport(decrypt_string.decrypt(new int[]{28099, 166, 187, 170, 183}))) {
            YDUser.getInstance().exit();
        }
    }

    // 准备音频文件
    public void prepareMusic() {
        // Replaces the static player without releasing an existing one, and, unlike startMusic,
        // sets no completion listener, so playback stops at the end of the track.
        MainActivity.player = new MediaPlayer();
        MainActivity.assetManager = this.getAssets();
        try {
            String fileName = decrypt_string.decrypt(new int[]{29106, 211, 211, 156, 223, 194, 129});
            AssetFileDescriptor fileDescriptor = MainActivity.assetManager.openFd(fileName);
            MainActivity.player.setDataSource(
                    fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // MediaPlayer documents that the descriptor may be closed as soon as setDataSource
            // returns, so it is closed before prepare.
            fileDescriptor.close();
            // prepare is synchronous and blocks the calling thread until the asset is decoded
            // enough to play.
            MainActivity.player.prepare();
            MainActivity.player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 停止背景音乐
    public static void stopMusic(Context context) {
        // Safe to call repeatedly: after the first call the player is null and nothing happens;
        // context is not read.
        if (MainActivity.player != null) {
            MainActivity.player.reset();
            MainActivity.player.release();
            MainActivity.player = null;
        }
    }

    // 启动背景音乐
    public static void startMusic(Context context) {
        try {
            // A live player is resumed rather than rebuilt, so pausing never loses the playback
            // position, while releasing does.
            if (MainActivity.player != null) {
                MainActivity.player.start();
                return;
            }
            MainActivity.player = new MediaPlayer();
            MainActivity.assetManager = context.getAssets();
            String fileName = decrypt_string.decrypt(new int[]{62931, 178, 178, 253, 190, 163, 224});
            AssetFileDescriptor fileDescriptor = MainActivity.assetManager.openFd(fileName);
            MainActivity.player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            MainActivity.player.prepare();
            MainActivity.player.start();
            // After the first full play the listener restarts the track and turns on looping, so
            // later plays loop without the listener; it uses the static field, not mp, and would
            // throw if the player had been released and nulled in between.
            MainActivity.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    MainActivity.player.start();
                    MainActivity.player.setLooping(true);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 检测当前背景音乐状态
    public static void checkBgMusic(Context context) {
        // The preference file name is the package name plus a fixed suffix, so it is private to
        // this app.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + decrypt_string.decrypt(new int[]{32629, 91, 3, 71, 91, 5, 25, 20, 12, 16, 7, 5, 7, 16, 19, 6}), Context.MODE_PRIVATE);
        boolean isOpen = sp.getBoolean(decrypt_string.decrypt(new int[]{27288, 250, 255, 245, 237, 235, 241, 251}), false);
        // A stored false, or a missing key, leaves musicOn as it was, so once true it stays true
        // for the life of the process.
        if (isOpen) {
            MainActivity.musicOn = true;
        }
    }
}
