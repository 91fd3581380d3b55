/*
 * Declares the same layout as ProxyProcess64A under a different outer class, ProxyProcess64B. It
 * holds one service, one content provider and seventy-two activities in six groups of twelve, all
 * empty. Because the outer name differs, every class here is a separate type from its
 * ProxyProcess64A counterpart, even where the nested path matches letter for letter. All behaviour
 * comes from the base classes, and the classes are distinguished only by their names.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Holds no members of its own beyond the nested classes. ProxyProcess64B$ is the binary-name
 * prefix shared by all of them.
 */
public class ProxyProcess64B {

    /**
     * ProxyProcess64B.ProxyServiceA and ProxyProcess64A.ProxyServiceA are different classes with
     * the same body. They share BaseService, and nothing else.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * Relies on BaseContentProvider offering an accessible no-argument constructor, since the
     * implicit constructor here calls super().
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

    /**
     * Grouping only. It has no methods, and the six groups inside it do not reference one another.
     */
    public static class ProxyActivity {
        /**
         * ActivityA to ActivityL are empty, so swapping one for another changes nothing but the
         * class identity.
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
         * Carries no launch-mode setting in code. The group name is just a Java identifier.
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
         * Its members are static, so each can be instantiated without any instance of
         * ProxyActivity or ProxyProcess64B.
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
         * Adds a deeper tier that repeats the three group names. Its classes have binary names
         * such as ProxyProcess64B$ProxyActivity$DialogActivity$SingleTask$ActivityC.
         */
        public static class DialogActivity {
            /**
             * A different type from ProxyActivity.Standard, although both contain classes named
             * ActivityA to ActivityL.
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
             * Twelve empty activities. Their behaviour can change only through BaseActivity.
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
             * The sixth group. Together with the five before it, this brings the activity count to
             * seventy-two.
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
                 * The binary names here are the only thing that sets these classes apart. Renaming
                 * one breaks any lookup that spells out the old name.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }
}
