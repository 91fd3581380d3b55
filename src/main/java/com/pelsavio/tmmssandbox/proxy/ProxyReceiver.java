/*
 * Declares fifty empty subclasses of IntentForwardingReceiver, numbered Receiver0 through
 * Receiver49, inside a holder class that has no members of its own. Each subclass inherits every
 * method unchanged, so the only difference between them is the class name, for example
 * ProxyReceiver$Receiver7.
 */
package com.pelsavio.tmmssandbox.proxy;

import com.pelsavio.tmmssandbox.IntentForwardingReceiver;

/**
 * This holder is never instantiated by the shown code and only scopes the numbered names. The
 * numbering runs without gaps from 0 to 49. A class built by name from an index in that range will
 * exist, while index 50 would make Class.forName throw ClassNotFoundException.
 */
public class ProxyReceiver {

    /**
     * This is the first slot. Its body is empty, so every method comes from
     * IntentForwardingReceiver.
     */
    public static class Receiver0 extends IntentForwardingReceiver { }
    public static class Receiver1 extends IntentForwardingReceiver { }
    public static class Receiver2 extends IntentForwardingReceiver { }
    public static class Receiver3 extends IntentForwardingReceiver { }
    public static class Receiver4 extends IntentForwardingReceiver { }
    public static class Receiver5 extends IntentForwardingReceiver { }
    public static class Receiver6 extends IntentForwardingReceiver { }
    public static class Receiver7 extends IntentForwardingReceiver { }
    public static class Receiver8 extends IntentForwardingReceiver { }
    public static class Receiver9 extends IntentForwardingReceiver { }
    /**
     * From this line on the suffix has two digits. Code that reads a fixed-width suffix, instead
     * of all digits after the word Receiver, would confuse Receiver1 with Receiver10.
     */
    public static class Receiver10 extends IntentForwardingReceiver { }
    public static class Receiver11 extends IntentForwardingReceiver { }
    public static class Receiver12 extends IntentForwardingReceiver { }
    public static class Receiver13 extends IntentForwardingReceiver { }
    public static class Receiver14 extends IntentForwardingReceiver { }
    public static class Receiver15 extends IntentForwardingReceiver { }
    public static class Receiver16 extends IntentForwardingReceiver { }
    public static class Receiver17 extends IntentForwardingReceiver { }
    public static class Receiver18 extends IntentForwardingReceiver { }
    public static class Receiver19 extends IntentForwardingReceiver { }
    public static class Receiver20 extends IntentForwardingReceiver { }
    public static class Receiver21 extends IntentForwardingReceiver { }
    public static class Receiver22 extends IntentForwardingReceiver { }
    public static class Receiver23 extends IntentForwardingReceiver { }
    public static class Receiver24 extends IntentForwardingReceiver { }
    public static class Receiver25 extends IntentForwardingReceiver { }
    public static class Receiver26 extends IntentForwardingReceiver { }
    public static class Receiver27 extends IntentForwardingReceiver { }
    public static class Receiver28 extends IntentForwardingReceiver { }
    public static class Receiver29 extends IntentForwardingReceiver { }
    /**
     * Each slot is its own class, so state held in static fields of IntentForwardingReceiver is
     * shared by all fifty, while instance fields are separate per object.
     */
    public static class Receiver30 extends IntentForwardingReceiver { }
    public static class Receiver31 extends IntentForwardingReceiver { }
    public static class Receiver32 extends IntentForwardingReceiver { }
    public static class Receiver33 extends IntentForwardingReceiver { }
    public static class Receiver34 extends IntentForwardingReceiver { }
    public static class Receiver35 extends IntentForwardingReceiver { }
    public static class Receiver36 extends IntentForwardingReceiver { }
    public static class Receiver37 extends IntentForwardingReceiver { }
    public static class Receiver38 extends IntentForwardingReceiver { }
    public static class Receiver39 extends IntentForwardingReceiver { }
    public static class Receiver40 extends IntentForwardingReceiver { }
    public static class Receiver41 extends IntentForwardingReceiver { }
    public static class Receiver42 extends IntentForwardingReceiver { }
    public static class Receiver43 extends IntentForwardingReceiver { }
    public static class Receiver44 extends IntentForwardingReceiver { }
    public static class Receiver45 extends IntentForwardingReceiver { }
    public static class Receiver46 extends IntentForwardingReceiver { }
    public static class Receiver47 extends IntentForwardingReceiver { }
    public static class Receiver48 extends IntentForwardingReceiver { }
    /**
     * This is the last slot. Raising the count means declaring new classes here, because none are
     * generated.
     */
    public static class Receiver49 extends IntentForwardingReceiver { }

}
