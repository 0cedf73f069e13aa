package com.uniadsdk.utils;

/** Stand-in for the ad SDK's constants. */
public class Consts {

    /** The ad SDK's name for its ready flag. */
    public static final String KEY_IS_OK = "uniad_is_ok";
}
