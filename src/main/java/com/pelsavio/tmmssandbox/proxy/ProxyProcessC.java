/*
 * Defines a further copy of the empty-stub layout under the outer name ProxyClass ProxyProcessC,
 * giving a separate set of types with their own binary names. There are one service, seventy-two
 * activities in six groups of twelve, and one content provider. Every stub is a bodiless subclass
 * of BaseService, BaseActivity or BaseContentProvider, so it carries no state and needs no
 * initialisation order. The outer class and the holders ProxyActivity, Standard, SingleTask,
 * SingleInstance and DialogActivity have no supertype of their own and no members besides nested
 * classes.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * All binary names in this file begin with com.pelsavio.tmmssandbox.proxy.ProxyProcessC, so moving
 * or renaming it renames every stub.
 */
public class ProxyProcessC {
    /**
     * The implicit public no-arg constructor is the only one, and it only calls BaseService's
     * no-arg constructor.
     */
    public static class ProxyServiceA extends BaseService{}

    /**
     * Container for the activity stubs alone. Its static nested classes can be instantiated
     * without any instance of ProxyProcessC or ProxyActivity.
     */
    public static class ProxyActivity {
        /**
         * First group, ActivityA to ActivityL; a name like
         * ProxyProcessC$ProxyActivity$Standard$ActivityF is unique to this slot.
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
         * Distinct types that reuse the simple names of the Standard group, so references must
         * name the group to pick the right class.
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
         * Third group of twelve. A stub given its own body here would change only that slot,
         * leaving the other seventy-one unaffected.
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
         * Holds a second set of the three groups; each stub below has DialogActivity inserted in
         * its binary name after ProxyActivity.
         */
        public static class DialogActivity {
            /**
             * Hides ProxyActivity.Standard from code placed inside DialogActivity, which must then
             * write ProxyActivity.Standard to reach it.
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
             * A separate twelve from ProxyActivity.SingleTask, with no link between the two
             * besides the shared simple names.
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
             * Sixth and last group, for a total of seventy-two activity stubs.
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
                 * Ends the activity stubs; like the rest, it inherits everything from
                 * BaseActivity.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }

    /**
     * Single provider stub whose behaviour is entirely that of BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
