package com.ydtx.rhsdk.verify;

/** Stand-in for the channel SDK's sign-in token. */
public class UToken {
}
