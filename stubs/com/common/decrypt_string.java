package com.common;

/**
 * Stand-in for the string obfuscator's runtime. It decodes nothing: the stored codes come back as
 * characters, unchanged, with no key applied, so a lookup by a hidden name finds nothing.
 */
public class decrypt_string {

    public static String decrypt(int[] codes) {
        StringBuilder text = new StringBuilder(codes.length);
        for (int code : codes) {
            text.append((char) code);
        }
        return text.toString();
    }
}
