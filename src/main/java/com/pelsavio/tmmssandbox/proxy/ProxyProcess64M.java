/*
 * Provides a pool of empty, uniquely named component classes under ProxyProcess64M: six groups of
 * twelve BaseActivity subclasses, one BaseService subclass and one BaseContentProvider subclass.
 * Nothing here holds state or overrides a method, so each class is only a distinct type whose
 * behavior comes wholly from its base class. The group names Standard, SingleInstance and
 * SingleTask appear twice, once directly under ProxyActivity and once under DialogActivity.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * a simple process proxy define for process running for 64 bits ABI
 * */
public class ProxyProcess64M {
    /**
     * Only a namespace; ProxyActivity itself declares no superclass and is not a component.
     */
    public static class ProxyActivity {
        /**
         * Slots ActivityA to ActivityL; adding ActivityM would mean declaring one more empty class
         * here, and the group would then offer thirteen slots instead of twelve.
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
         * Same letters as Standard, yet distinct types: a reference to SingleInstance.ActivityB
         * can never resolve to Standard.ActivityB.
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
         * Twelve more empty subclasses; their bodies set no launch mode, so as Java types they are
         * indistinguishable from the other groups except by name.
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
         * A second tier of three groups; its name is the only thing marking these classes, since
         * they extend BaseActivity like every other activity slot in this class.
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
             * Each class's binary name, such as
             * ProxyProcess64M$ProxyActivity$DialogActivity$SingleInstance$ActivityA, joins nesting
             * levels with $, and reflective lookups must use that spelling.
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
             * Public and static with the implicit public no-argument constructor, so each can be
             * created by reflection with no outer instance.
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
     * The lone service slot, inheriting everything from BaseService.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * The lone content provider slot; moving or renaming it changes the binary name that any
     * by-name reference must match.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
