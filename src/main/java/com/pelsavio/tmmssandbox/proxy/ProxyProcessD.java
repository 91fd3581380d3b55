/*
 * Supplies the ProxyProcessD set of empty placeholder types, matching the other ProxyProcess
 * classes in this document member for member but with distinct binary names. The set holds one
 * BaseService subclass, seventy-two BaseActivity subclasses in six lettered groups of twelve, and
 * one BaseContentProvider subclass, none with a body. No data or control passes between them, and
 * they impose no call order. The nested holder classes are members-only namespaces.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Renaming this class changes the prefix of every nested stub's binary name, such as
 * ProxyProcessD$ProxyContentProviderA, and breaks lookups by those strings.
 */
public class ProxyProcessD {
    /**
     * Bodiless, so its sole constructor is the implicit public no-arg one calling BaseService's.
     */
    public static class ProxyServiceA extends BaseService{}

    /**
     * Declares nothing but the activity groups. Because they are static, any stub can be created
     * without an enclosing instance.
     */
    public static class ProxyActivity {
        /**
         * Twelve stubs from ActivityA to ActivityL; no shown code ties one slot to another.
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
         * Types separate from the Standard group's despite sharing simple names, for example
         * ProxyActivity$SingleTask$ActivityK versus ProxyActivity$Standard$ActivityK.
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
         * Third group of twelve; each slot is an independent class, so changing one affects no
         * other.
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
         * Holds another set of the three groups, with DialogActivity added as a segment in every
         * binary name below.
         */
        public static class DialogActivity {
            /**
             * Shadows ProxyActivity.Standard for code inside DialogActivity, so the outer group
             * needs its qualified name there.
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
             * Independent of ProxyActivity.SingleTask; the two groups share simple names only.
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
             * Last group of twelve, completing seventy-two activity stubs.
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
                 * Final activity stub, an empty BaseActivity subclass like the others.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }

    /**
     * The only content provider stub here, inheriting all behaviour from BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
