package com.facebook.share.widget;

/** Stand-in for Facebook's share dialog: only a type here. */
public class ShareDialog {
}
