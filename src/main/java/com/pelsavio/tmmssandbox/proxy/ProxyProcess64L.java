/*
 * Declares seventy-two empty activity classes, one empty service class and one empty content
 * provider class, each a public static nested class of ProxyProcess64L that inherits all behavior
 * from BaseActivity, BaseService or BaseContentProvider. Its layout matches ProxyProcess64K
 * exactly, but because the outer class differs every binary name here begins with ProxyProcess64L,
 * so the two pools never share a type. Activities are split into six groups of twelve, lettered A
 * to L.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * a simple process proxy define for process running for 64 bits ABI
 * */
public class ProxyProcess64L {
    /**
     * A member-less container; the nesting here only shapes the type names and adds no state or
     * code.
     */
    public static class ProxyActivity {
        /**
         * Twelve interchangeable slots as far as Java is concerned; none overrides anything, so
         * Standard.ActivityC behaves just like Standard.ActivityA apart from its class name.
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
         * Reusing the letters A to L is allowed because each group is its own scope;
         * ProxyProcess64L.ProxyActivity.SingleInstance.ActivityA is not the Standard one.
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
         * No annotation or override in these twelve classes sets a task or launch behavior; the
         * group name is the only difference from the groups above.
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
         * Holds three more groups with the same names as the top-level ones; its classes extend
         * BaseActivity directly rather than a dialog base, so DialogActivity adds nothing beyond
         * another name level.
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
             * Binary names here carry the extra level, for example
             * ProxyProcess64L$ProxyActivity$DialogActivity$SingleInstance$ActivityA, which is the
             * form Class.forName expects for nested classes.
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
             * The last group of twelve; the implicit public no-argument constructors of these
             * static classes let them be created without any ProxyProcess64L instance.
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
     * One service slot only; because it is static and has no body, it can be instantiated directly
     * and behaves as BaseService does.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * One content provider slot only, with all behavior taken from BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
