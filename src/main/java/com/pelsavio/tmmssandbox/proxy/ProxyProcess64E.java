/*
 * Holds the fifth instance of the stub layout under ProxyProcess64E. It declares one BaseService
 * subclass, one BaseContentProvider subclass and seventy-two BaseActivity subclasses, grouped as
 * Standard, SingleTask, SingleInstance and a DialogActivity tier repeating those three. Every
 * class is empty and static, so it depends wholly on its base and can be created without any outer
 * object. The classes differ from one another, and from their counterparts in the other outer
 * classes, only by their fully qualified names.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * The outer name ProxyProcess64E begins every binary name below, for example
 * ProxyProcess64E$ProxyServiceA.
 */
public class ProxyProcess64E {

    /**
     * Contributes no code. Its behaviour and constructor requirements are those of BaseService.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * A separate type from every other ProxyContentProviderA in the package, with the same empty
     * body.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

    /**
     * A static holder for the activity groups. It has no members that run code.
     */
    public static class ProxyActivity {
        /**
         * Twelve stubs lettered A to L. They are identical except for their names.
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
         * Nothing in the Java source gives this group a task behaviour. Its name is the only thing
         * that separates it from Standard.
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
         * Each class here can be loaded or instantiated independently, since static nesting ties
         * it to no enclosing instance.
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
         * Repeats the three group names one level deeper, yielding thirty-six of the seventy-two
         * activities.
         */
        public static class DialogActivity {
            /**
             * Not related by inheritance to the outer Standard group. The two only share
             * BaseActivity as a superclass.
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
             * Twelve empty activities. Any change to BaseActivity reaches all of them at once.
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
             * The last group, completing six groups of twelve.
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
                 * The final stub in ProxyProcess64E. Its binary name ends in
                 * $DialogActivity$SingleInstance$ActivityL, and renaming it changes that string.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }
}
