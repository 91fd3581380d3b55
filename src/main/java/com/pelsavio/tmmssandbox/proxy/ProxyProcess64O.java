/*
 * Supplies the ProxyProcess64O set of empty placeholder classes: seventy-two activities, one
 * service and one content provider, each extending BaseActivity, BaseService or
 * BaseContentProvider with no added code. The classes differ only in names built from nesting: a
 * group name, optionally under DialogActivity, then a letter from A to L. Since every name starts
 * with ProxyProcess64O, none collides with the identically laid out classes in ProxyProcess64K
 * through ProxyProcess64N.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * a simple process proxy define for process running for 64 bits ABI
 * */
public class ProxyProcess64O {
    /**
     * Namespace for the six activity groups; it has no fields or methods, so no state is shared
     * among the slots.
     */
    public static class ProxyActivity {
        /**
         * Each slot's implicit public no-argument constructor and static nesting allow creation
         * without an enclosing instance, for example by reflection.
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
         * SingleInstance.ActivityA here and Standard.ActivityA above are unrelated types despite
         * the shared simple name.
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
         * The name SingleTask is the only thing separating these twelve from the other groups;
         * their empty bodies set no launch mode.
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
         * Not itself an activity; the three groups below repeat the letters A to L and extend
         * BaseActivity directly.
         */
        public static class DialogActivity {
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
             * Binary names include both levels, such as
             * ProxyProcess64O$ProxyActivity$DialogActivity$SingleInstance$ActivityA, and string
             * lookups must match them exactly.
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
             * The last twelve slots of the seventy-two; adding a letter means declaring another
             * empty class in a group.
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
        }
    }
    /**
     * The one service slot, inheriting all behavior from BaseService.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * The one content provider slot; renaming or moving it changes its binary name, which by-name
     * references must follow.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
