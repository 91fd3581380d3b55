/*
 * Defines name-only Android component stubs: a service, a content provider and seventy-two
 * activities, each an empty subclass of BaseService, BaseContentProvider or BaseActivity, so all
 * their behavior is inherited. Nesting sorts the activities into Standard, SingleTask and
 * SingleInstance groups of twelve, A through L, and a DialogActivity holder repeats those three
 * groups. No class stores state or declares a method, so there is nothing to call in order; each
 * stub is distinguished solely by its fully qualified name, which must match wherever it is
 * referenced.
 */
package com.pelsavio.tmmssandbox.proxy;

public class ProxyProcessR {

    /**
     * This is the one service stub here, named
     * com.pelsavio.tmmssandbox.proxy.ProxyProcessR$ProxyServiceA. Android resolves a component
     * by its class name, so renaming or moving this class changes what any declaration must match.
     */
    public static class ProxyServiceA extends BaseService {}

    /**
     * ProxyActivity is a holder with no base class; nesting the stubs here gives them names like
     * ProxyProcessR$ProxyActivity$SingleTask$ActivityD, and any move between holders alters that
     * name.
     */
    public static class ProxyActivity {
        /**
         * Standard is the first group of twelve; the word only forms part of the names and does
         * not by itself select any launch behavior.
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
            /**
             * Stubs are lettered A to L in every group, so this ActivityL marks the end of
             * Standard.
             */
            public static class ActivityL extends BaseActivity {}
        }
        /**
         * Each SingleTask stub is a separate class from the same-letter stub in Standard even
         * though both bodies are empty.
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
         * SingleInstance stubs, like all others, are public static with no body, leaving the
         * implicit no-argument constructor that reflective creation by class name relies on.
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
         * DialogActivity is a container class only, extending nothing, and it carries a full
         * second set of the three groups one level deeper.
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
             * This nested SingleTask group yields names such as
             * ProxyProcessR$ProxyActivity$DialogActivity$SingleTask$ActivityA, distinct from the
             * outer SingleTask ActivityA.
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
             * After this group the file has six groups of twelve, seventy-two activity stubs in
             * all.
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
        }
    }

    /**
     * The one content provider stub is empty, so its callbacks are exactly those of
     * BaseContentProvider; its name ProxyProcessR$ProxyContentProviderA is the only thing a
     * reference can match.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

}
