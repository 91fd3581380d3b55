/*
 * Provides the same set of empty placeholder subclasses as the other ProxyProcess classes in this
 * document, but under the outer name ProxyProcessB, so every binary name differs. There are one
 * BaseService subclass, seventy-two BaseActivity subclasses in six groups of twelve, and one
 * BaseContentProvider subclass. Nothing here has fields, methods or a required call order. Each
 * stub's behaviour is inherited unchanged, and the holder classes exist only as name segments.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Changing this class name or its package renames every nested stub, for example
 * ProxyProcessB$ProxyServiceA, so string lookups of those names would stop matching.
 */
public class ProxyProcessB {
    /**
     * Has no body, so its only constructor is the implicit public no-arg one delegating to
     * BaseService.
     */
    public static class ProxyServiceA extends BaseService{}

    /**
     * Groups the activity stubs and declares nothing else. Static nesting means no stub holds a
     * hidden reference to a ProxyProcessB or ProxyActivity instance.
     */
    public static class ProxyActivity {
        /**
         * Twelve independent stubs lettered A to L; the letters are only names, and no shown code
         * relates one slot to another.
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
         * Holds types distinct from the Standard group's, for example
         * ProxyActivity$SingleTask$ActivityB versus ProxyActivity$Standard$ActivityB.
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
         * A further twelve, with the same rule: adding a slot means adding a class here, and every
         * slot must keep the same empty shape to behave like its siblings.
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
         * Nests the Standard, SingleTask and SingleInstance grouping once more, so stubs below
         * carry four '$' segments after ProxyProcessB, such as
         * ProxyProcessB$ProxyActivity$DialogActivity$Standard$ActivityA.
         */
        public static class DialogActivity {
            /**
             * Within DialogActivity the simple name Standard refers to this class, hiding
             * ProxyActivity.Standard, so qualify the outer one when needed.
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
             * Unrelated by inheritance to ProxyActivity.SingleTask; the two groups share only
             * simple names.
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
             * Completes the sixth group of twelve under ProxyActivity.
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
                 * Final activity stub; its empty body means instantiating it runs only
                 * BaseActivity's no-arg constructor.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }

    /**
     * Sole provider stub here; everything it does comes from BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
