/*
 * Holds twenty nested activity classes, Activity0 to Activity19, each an empty subclass of
 * IntentForwardingActivity. Every slot gets its own component class name while all of them share
 * one behavior.
 */
package com.pelsavio.tmmssandbox.proxy;

import com.pelsavio.tmmssandbox.IntentForwardingActivity;

/**
 * Proxy activity list, if you want to support more activities, add proxy class here
 */
public class ProxyActivity {
    /**
     * Nested names take the Outer$Inner form, and ProxyConfig's name conversions split on that
     * '$'.
     */
    public static class Activity0 extends IntentForwardingActivity { }
    public static class Activity1 extends IntentForwardingActivity { }
    public static class Activity2 extends IntentForwardingActivity { }
    public static class Activity3 extends IntentForwardingActivity { }
    public static class Activity4 extends IntentForwardingActivity { }
    public static class Activity5 extends IntentForwardingActivity { }
    public static class Activity6 extends IntentForwardingActivity { }
    public static class Activity7 extends IntentForwardingActivity { }
    public static class Activity8 extends IntentForwardingActivity { }
    public static class Activity9 extends IntentForwardingActivity { }
    public static class Activity10 extends IntentForwardingActivity { }
    public static class Activity11 extends IntentForwardingActivity { }
    public static class Activity12 extends IntentForwardingActivity { }
    public static class Activity13 extends IntentForwardingActivity { }
    public static class Activity14 extends IntentForwardingActivity { }
    public static class Activity15 extends IntentForwardingActivity { }
    public static class Activity16 extends IntentForwardingActivity { }
    public static class Activity17 extends IntentForwardingActivity { }
    public static class Activity18 extends IntentForwardingActivity { }
    public static class Activity19 extends IntentForwardingActivity { }
}
