/*
 * Repeats the stub layout once more under ProxyProcess64C: a service, a content provider and
 * seventy-two activity subclasses, none with a body. Each nested class is its own type, distinct
 * from the same-named classes in ProxyProcess64A and ProxyProcess64B. A class can only be told
 * apart from its siblings by its fully qualified name. Since all classes are static, none of them
 * holds a reference to an enclosing object.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Never extended or given members, so it works purely as the first name segment, ProxyProcess64C,
 * of every class below.
 */
public class ProxyProcess64C {

    /**
     * Gets a public no-argument constructor implicitly. That constructor delegates to
     * BaseService's no-argument constructor and does nothing else.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * Adds nothing to BaseContentProvider, so its queries, inserts and other provider calls behave
     * exactly as the base defines them.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

    /**
     * A plain holder class. Creating an instance of it gives access to nothing, because all its
     * members are static types.
     */
    public static class ProxyActivity {
        /**
         * The first of six twelve-class groups, lettered A through L.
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
         * Like its neighbours, declares classes that differ from Standard's only by their
         * enclosing group name.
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
         * The Java code gives this group no special single-instance behaviour. Its members are
         * ordinary empty subclasses of BaseActivity.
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
         * Nests three more groups one level deeper. Code that walks the nesting must go two levels
         * below ProxyActivity to reach these classes.
         */
        public static class DialogActivity {
            /**
             * ProxyProcess64C$ProxyActivity$DialogActivity$Standard$ActivityA is the binary name
             * of the first class here.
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
             * Any behaviour a maintainer adds to one of these classes would make it differ from
             * its eleven siblings, which are otherwise interchangeable.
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
             * The final group, with the same twelve letters as the rest.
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
                 * The last of seventy-two activity stubs in ProxyProcess64C. Adding a thirteenth
                 * letter to one group only would break the twelve-per-group pattern that every
                 * group here follows.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }
}
