/*
 * Lays out placeholder types whose bodies are all empty: each stub inherits its whole behaviour
 * from BaseService, BaseActivity or BaseContentProvider and adds no fields, methods or state. The
 * nested holders ProxyActivity, Standard, SingleTask, SingleInstance and DialogActivity extend
 * nothing and declare nothing but further classes, so they serve only to build distinct binary
 * names. No call order or shared data exists in this file. An edit to a base class therefore
 * affects every stub in it together.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * This file has the same layout as ProxyProcess64Z: one service, 72 activities and one content
 * provider. Only the outer class name differs, so
 * com.pelsavio.tmmssandbox.proxy.ProxyProcessA$ProxyServiceA and ProxyProcess64Z$ProxyServiceA
 * are separate classes.
 */
public class ProxyProcessA {
    /**
     * Gets only the implicit public no-arg constructor, which calls BaseService's no-arg
     * constructor and nothing else, so the base class must keep one that is accessible from here.
     */
    public static class ProxyServiceA extends BaseService{}

    /**
     * Namespace for the activity stubs and nothing else. Being static, its nested classes need no
     * ProxyProcessA or ProxyActivity instance, so each stub can be instantiated directly, for
     * example by reflection through its default constructor.
     */
    public static class ProxyActivity {
        /**
         * ActivityA through ActivityL here resolve to names such as
         * com.pelsavio.tmmssandbox.proxy.ProxyProcessA$ProxyActivity$Standard$ActivityC. Renaming
         * a letter breaks any lookup by that string.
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
         * Separate types from the Standard group despite identical simple names, so importing both
         * groups' ActivityA into one file needs qualified names.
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
         * Twelve more stubs; the slots in each group are independent, so giving one of them a body
         * changes that single slot only.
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
         * Repeats the three groupings one level down; every binary name below gains a
         * DialogActivity segment between ProxyActivity and the group name.
         */
        public static class DialogActivity {
            /**
             * Shadows the outer ProxyActivity.Standard for any code written inside DialogActivity;
             * refer to the outer group by its qualified name there.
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
             * Counterpart of ProxyActivity.SingleTask with its own twelve types; neither group
             * extends or refers to the other.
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
             * Last group of twelve, bringing the total under ProxyActivity to six groups of
             * twelve.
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
                 * Like every stub, ActivityL has no body, so creating it runs only BaseActivity's
                 * no-arg constructor.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }

    /**
     * The single provider stub; it has no body, so every behaviour comes from BaseContentProvider
     * and it is reached only through its binary name ProxyProcessA$ProxyContentProviderA.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
