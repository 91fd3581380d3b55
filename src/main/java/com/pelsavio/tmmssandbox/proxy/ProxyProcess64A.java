/*
 * Declares a fixed pool of empty component classes under ProxyProcess64A: one service, one content
 * provider and seventy-two activities in six groups of twelve. No class adds a field or method, so
 * each one behaves exactly like BaseService, BaseContentProvider or BaseActivity and differs from
 * its siblings only by name. The nesting is purely a naming scheme. Every class is static, so it
 * needs no enclosing instance and can be created on its own through its implicit public
 * no-argument constructor.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Acts only as a namespace. Its binary name is the prefix of every nested binary name, for example
 * ProxyProcess64A$ProxyActivity$Standard$ActivityA, which is the form Class.forName expects.
 */
public class ProxyProcess64A {

    /**
     * The implicit constructor calls super() with no arguments. This line therefore compiles only
     * while BaseService keeps an accessible no-argument constructor, and the same holds for every
     * subclass below against its own base.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * The only content provider in this outer class. It inherits everything from
     * BaseContentProvider, so any change to that base changes this provider too.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

    /**
     * A container with no behaviour. It groups six sets of activity classes: three directly and
     * three one level down under DialogActivity.
     */
    public static class ProxyActivity {
        /**
         * Holds twelve classes, ActivityA through ActivityL. They are identical in code, and only
         * the final letter tells one from another.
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
         * SingleTask is a plain Java class name here. Nothing in this code sets a launch mode or
         * any other attribute on its members.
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
         * The letters A to L repeat in every group, so only the full nested name, such as
         * ProxyActivity.SingleInstance.ActivityA, picks out one class.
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
         * Mirrors the three groups above and adds thirty-six more classes. Each of their binary
         * names gains an extra $DialogActivity segment.
         */
        public static class DialogActivity {
            /**
             * Shares only its simple names with the outer Standard group.
             * ProxyActivity.DialogActivity.Standard.ActivityA and ProxyActivity.Standard.ActivityA
             * are distinct types whose only common link is BaseActivity.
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
             * Twelve more empty subclasses. Counting them with every other group gives 6 × 12 = 72
             * activity classes in this outer class.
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
             * The last group. Its members extend BaseActivity directly, like all the others, so no
             * group inherits from another group.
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
                 * Renaming or removing any class here changes or drops its binary name. Anything
                 * that refers to these classes by string has to change with it.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }
}
