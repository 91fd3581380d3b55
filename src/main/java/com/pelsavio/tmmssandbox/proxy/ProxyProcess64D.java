/*
 * Provides a fourth copy of the empty-stub layout, now under ProxyProcess64D. It has one service,
 * one content provider and six groups of twelve activities, all inheriting their whole behaviour
 * from base classes. The group and letter names repeat exactly, so a class is identified by its
 * full path, starting with ProxyProcess64D. No class here declares a field, method or constructor.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Only the name segment ProxyProcess64D separates these classes from the identically shaped ones
 * in the other outer classes.
 */
public class ProxyProcess64D {

    /**
     * Empty, so every lifecycle callback it receives runs BaseService's code.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * Has an implicit super() call that needs an accessible no-argument constructor in
     * BaseContentProvider for this line to compile.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

    /**
     * Groups the activities without adding state. The six groups below are independent of each
     * other.
     */
    public static class ProxyActivity {
        /**
         * Each of these twelve classes extends BaseActivity directly rather than another class in
         * this file.
         */
        public static class Standard {
            public static class ActivityA extends BaseActivity {}
            public static class ActivityB extends BaseActivity {}
            public static class ActivityC extends BaseActivity {}
            public static class ActivityD extends BaseActivity {}
            public static class ActivityE extends BaseActivity {}
            public static class ActivityF extends BaseActivity {}
            public static class ActivityG extends BaseActivity {}
            public static class ActivityH extends BaseActivity {}
            public static class ActivityI extends BaseActivity {}
            public static class ActivityJ extends BaseActivity {}
            public static class ActivityK extends BaseActivity {}
            public static class ActivityL extends BaseActivity {}
        }
        /**
         * Shares its letters with every other group. ActivityA here is a different type from
         * ActivityA in Standard.
         */
        public static class SingleTask {
            public static class ActivityA extends BaseActivity {}
            public static class ActivityB extends BaseActivity {}
            public static class ActivityC extends BaseActivity {}
            public static class ActivityD extends BaseActivity {}
            public static class ActivityE extends BaseActivity {}
            public static class ActivityF extends BaseActivity {}
            public static class ActivityG extends BaseActivity {}
            public static class ActivityH extends BaseActivity {}
            public static class ActivityI extends BaseActivity {}
            public static class ActivityJ extends BaseActivity {}
            public static class ActivityK extends BaseActivity {}
            public static class ActivityL extends BaseActivity {}
        }
        /**
         * SingleInstance is only a name in this code. No attribute or annotation is attached to it
         * or its members.
         */
        public static class SingleInstance {
            public static class ActivityA extends BaseActivity {}
            public static class ActivityB extends BaseActivity {}
            public static class ActivityC extends BaseActivity {}
            public static class ActivityD extends BaseActivity {}
            public static class ActivityE extends BaseActivity {}
            public static class ActivityF extends BaseActivity {}
            public static class ActivityG extends BaseActivity {}
            public static class ActivityH extends BaseActivity {}
            public static class ActivityI extends BaseActivity {}
            public static class ActivityJ extends BaseActivity {}
            public static class ActivityK extends BaseActivity {}
            public static class ActivityL extends BaseActivity {}
        }
        /**
         * Nests one more level, so its classes carry the path
         * ProxyActivity$DialogActivity$<group>$<letter> in their binary names.
         */
        public static class DialogActivity {
            /**
             * Twelve more empty activities. They are distinct from the outer Standard group
             * despite the repeated name.
             */
            public static class Standard {
                public static class ActivityA extends BaseActivity {}
                public static class ActivityB extends BaseActivity {}
                public static class ActivityC extends BaseActivity {}
                public static class ActivityD extends BaseActivity {}
                public static class ActivityE extends BaseActivity {}
                public static class ActivityF extends BaseActivity {}
                public static class ActivityG extends BaseActivity {}
                public static class ActivityH extends BaseActivity {}
                public static class ActivityI extends BaseActivity {}
                public static class ActivityJ extends BaseActivity {}
                public static class ActivityK extends BaseActivity {}
                public static class ActivityL extends BaseActivity {}
            }
            /**
             * Its classes gain nothing from the DialogActivity parent beyond the name. The parent
             * is just another static holder.
             */
            public static class SingleTask {
                public static class ActivityA extends BaseActivity {}
                public static class ActivityB extends BaseActivity {}
                public static class ActivityC extends BaseActivity {}
                public static class ActivityD extends BaseActivity {}
                public static class ActivityE extends BaseActivity {}
                public static class ActivityF extends BaseActivity {}
                public static class ActivityG extends BaseActivity {}
                public static class ActivityH extends BaseActivity {}
                public static class ActivityI extends BaseActivity {}
                public static class ActivityJ extends BaseActivity {}
                public static class ActivityK extends BaseActivity {}
                public static class ActivityL extends BaseActivity {}
            }
            /**
             * The sixth and deepest-listed group. With it, ProxyProcess64D declares seventy-two
             * activity classes in total.
             */
            public static class SingleInstance {
                public static class ActivityA extends BaseActivity {}
                public static class ActivityB extends BaseActivity {}
                public static class ActivityC extends BaseActivity {}
                public static class ActivityD extends BaseActivity {}
                public static class ActivityE extends BaseActivity {}
                public static class ActivityF extends BaseActivity {}
                public static class ActivityG extends BaseActivity {}
                public static class ActivityH extends BaseActivity {}
                public static class ActivityI extends BaseActivity {}
                public static class ActivityJ extends BaseActivity {}
                public static class ActivityK extends BaseActivity {}
                /**
                 * Closes the last group. Removing it or any sibling removes a loadable class name
                 * that other code may still spell out.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }
}
