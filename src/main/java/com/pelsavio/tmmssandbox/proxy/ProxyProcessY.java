/*
 * Declares a fixed set of empty component classes whose only job is to be distinct names. There
 * are 72 BaseActivity subclasses, one BaseContentProvider subclass and one BaseService subclass,
 * and none of them adds a field or a method. The activities form six groups of twelve, ActivityA
 * through ActivityL: Standard, SingleInstance, SingleTask, and a DialogActivity holder that
 * repeats those three. Every body is empty, so all behavior comes from the base classes, and the
 * nesting only gives each class its own binary name.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * This outer holder has no members of its own and is never instantiated by the shown code; it only
 * scopes the nested names below it.
 */
public class ProxyProcessY {

    /**
     * This class holds only nested classes. Each leaf's binary name runs through it, for example
     * ProxyProcessY$ProxyActivity$Standard$ActivityA, so renaming or moving any level changes
     * every name beneath it.
     */
    public static class ProxyActivity {

        /**
         * These are twelve interchangeable BaseActivity subclasses, and the letter suffix is the
         * only thing that tells them apart. Adding a slot means declaring another empty class
         * here.
         */
        public static class Standard {
            /**
             * Each of these classes is empty, so an instance behaves exactly like a BaseActivity
             * and only its class name differs.
             */
            public static class ActivityA extends BaseActivity { }
            public static class ActivityB extends BaseActivity { }
            public static class ActivityC extends BaseActivity { }
            public static class ActivityD extends BaseActivity { }
            public static class ActivityE extends BaseActivity { }
            public static class ActivityF extends BaseActivity { }
            public static class ActivityG extends BaseActivity { }
            public static class ActivityH extends BaseActivity { }
            public static class ActivityI extends BaseActivity { }
            public static class ActivityJ extends BaseActivity { }
            public static class ActivityK extends BaseActivity { }
            public static class ActivityL extends BaseActivity { }
        }

        /**
         * This group uses the same twelve letters as Standard, but the classes are separate.
         * SingleInstance.ActivityA and Standard.ActivityA are unrelated types with different
         * binary names, so any code that maps a name back to a group must use the full nested
         * path.
         */
        public static class SingleInstance {
            public static class ActivityA extends BaseActivity { }
            public static class ActivityB extends BaseActivity { }
            public static class ActivityC extends BaseActivity { }
            public static class ActivityD extends BaseActivity { }
            public static class ActivityE extends BaseActivity { }
            public static class ActivityF extends BaseActivity { }
            public static class ActivityG extends BaseActivity { }
            public static class ActivityH extends BaseActivity { }
            public static class ActivityI extends BaseActivity { }
            public static class ActivityJ extends BaseActivity { }
            public static class ActivityK extends BaseActivity { }
            public static class ActivityL extends BaseActivity { }
        }

        /**
         * This is a third parallel set of twelve. Every group keeps the same letter range, A to L,
         * but nothing in the language enforces that, so a group can drift if one is edited alone.
         */
        public static class SingleTask {
            public static class ActivityA extends BaseActivity { }
            public static class ActivityB extends BaseActivity { }
            public static class ActivityC extends BaseActivity { }
            public static class ActivityD extends BaseActivity { }
            public static class ActivityE extends BaseActivity { }
            public static class ActivityF extends BaseActivity { }
            public static class ActivityG extends BaseActivity { }
            public static class ActivityH extends BaseActivity { }
            public static class ActivityI extends BaseActivity { }
            public static class ActivityJ extends BaseActivity { }
            public static class ActivityK extends BaseActivity { }
            public static class ActivityL extends BaseActivity { }
        }

        /**
         * This is not an activity itself but a plain holder class. Its three nested groups repeat
         * the Standard, SingleInstance and SingleTask layout and add thirty-six more distinct
         * names.
         */
        public static class DialogActivity {
            /**
             * Its binary names gain one more level, for example
             * ProxyProcessY$ProxyActivity$DialogActivity$Standard$ActivityA.
             */
            public static class Standard {
                public static class ActivityA extends BaseActivity { }
                public static class ActivityB extends BaseActivity { }
                public static class ActivityC extends BaseActivity { }
                public static class ActivityD extends BaseActivity { }
                public static class ActivityE extends BaseActivity { }
                public static class ActivityF extends BaseActivity { }
                public static class ActivityG extends BaseActivity { }
                public static class ActivityH extends BaseActivity { }
                public static class ActivityI extends BaseActivity { }
                public static class ActivityJ extends BaseActivity { }
                public static class ActivityK extends BaseActivity { }
                public static class ActivityL extends BaseActivity { }
            }
            public static class SingleInstance {
                public static class ActivityA extends BaseActivity { }
                public static class ActivityB extends BaseActivity { }
                public static class ActivityC extends BaseActivity { }
                public static class ActivityD extends BaseActivity { }
                public static class ActivityE extends BaseActivity { }
                public static class ActivityF extends BaseActivity { }
                public static class ActivityG extends BaseActivity { }
                public static class ActivityH extends BaseActivity { }
                public static class ActivityI extends BaseActivity { }
                public static class ActivityJ extends BaseActivity { }
                public static class ActivityK extends BaseActivity { }
                public static class ActivityL extends BaseActivity { }
            }
            public static class SingleTask {
                public static class ActivityA extends BaseActivity { }
                public static class ActivityB extends BaseActivity { }
                public static class ActivityC extends BaseActivity { }
                public static class ActivityD extends BaseActivity { }
                public static class ActivityE extends BaseActivity { }
                public static class ActivityF extends BaseActivity { }
                public static class ActivityG extends BaseActivity { }
                public static class ActivityH extends BaseActivity { }
                public static class ActivityI extends BaseActivity { }
                public static class ActivityJ extends BaseActivity { }
                public static class ActivityK extends BaseActivity { }
                public static class ActivityL extends BaseActivity { }
            }
        }

    }

    /**
     * This is the only provider slot, an empty class that inherits every provider method from
     * BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider { }

    /**
     * This is the only service slot here; it inherits all of its behavior from BaseService and,
     * unlike the activities, has no lettered siblings.
     */
    public static class ProxyServiceA extends BaseService { }
}
