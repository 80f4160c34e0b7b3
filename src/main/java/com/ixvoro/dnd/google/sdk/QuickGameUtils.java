/*
 * Holds the SDKPlatform2 given to its constructor and has no other behaviour.
 */
package com.ixvoro.dnd.google.sdk;

public class QuickGameUtils {
    SDKPlatform2 sdk;
    public QuickGameUtils(SDKPlatform2 sk){
        this.sdk = sk;
    }
}
