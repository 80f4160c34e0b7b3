package com.tapjoy;

/** Stand-in for Tapjoy's placement: only a type here. */
public class TJPlacement {
}
