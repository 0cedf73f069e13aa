package com.ydtx.rhsdk;

import com.ydtx.rhsdk.verify.URealNameInfo;
import com.ydtx.rhsdk.verify.UToken;

/**
 * Stand-in for the channel SDK's activity listener: the callbacks that MainActivity overrides.
 */
public interface IYDActivitySDKListener {

    void onSwitchAccount();

    void onSwitchAccount(String authCode);

    void onLoginResult(String authCode);

    void onLogout();

    void onAuthResult(UToken result);

    void onRealNameResult(URealNameInfo info);

    void onSureQuitResult();

    void onCancelQuitResult();

    /**
     * YDSDK.init here always calls this with code 4.
     */
    void onResult(int code, String msg);
}
