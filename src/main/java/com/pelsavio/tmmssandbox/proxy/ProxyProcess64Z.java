/*
 * Declares placeholder components grouped under ProxyProcess64Z: one service, seventy-two
 * activities and one content provider. Each is an empty subclass, so all of its behaviour comes
 * from BaseService, BaseActivity or BaseContentProvider. No code here holds state, calls methods
 * or needs a call order. The classes matter only as distinct types with distinct binary names, so
 * a change to one of the three base classes reaches every stub at once. The outer class and the
 * nested holder classes declare no members and act purely as namespaces.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Every stub's binary name starts with com.pelsavio.tmmssandbox.proxy.ProxyProcess64Z, followed by
 * one '$' segment per nesting level. Renaming this class, or any holder below it, changes all of
 * those names and breaks anything that finds a stub by a string.
 */
public class ProxyProcess64Z {
    /**
     * With an empty body, ProxyServiceA gets only the implicit public no-arg constructor, which
     * just calls BaseService's no-arg constructor, so this compiles only while that constructor
     * stays accessible.
     */
    public static class ProxyServiceA extends BaseService{}

    /**
     * Holds three groups directly and three more under DialogActivity, twelve stubs each,
     * seventy-two in all. Because every nested class is static, none keeps a reference to an
     * enclosing instance, so each can be created on its own.
     */
    public static class ProxyActivity {
        /**
         * Twelve stubs, ActivityA to ActivityL, whose binary names run from
         * ProxyProcess64Z$ProxyActivity$Standard$ActivityA to
         * ProxyProcess64Z$ProxyActivity$Standard$ActivityL.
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
         * Uses the same twelve simple names as Standard, yet these are separate types:
         * ProxyActivity$SingleTask$ActivityA is not ProxyActivity$Standard$ActivityA, so code must
         * name the group explicitly.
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
         * Third group of twelve; adding or removing a slot here changes only this group's count,
         * not the others'.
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
         * Repeats the Standard, SingleTask and SingleInstance grouping one level deeper, so each
         * stub's binary name here carries an extra DialogActivity segment, for example
         * ProxyActivity$DialogActivity$SingleInstance$ActivityL.
         */
        public static class DialogActivity {
            /**
             * Inside DialogActivity, a bare reference to Standard resolves to this nested class
             * and shadows ProxyActivity.Standard; write ProxyActivity.Standard to reach the outer
             * group.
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
        }
    }

    /**
     * The only content provider in this class, an empty BaseContentProvider subclass whose
     * behaviour is entirely inherited.
     */
    public static class ProxyContentProviderA extends BaseContentProvider{}

}
