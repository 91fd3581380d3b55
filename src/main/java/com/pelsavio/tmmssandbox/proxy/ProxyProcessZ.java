/*
 * Declares the same shape of empty component classes as ProxyProcessY, under a different outer
 * name. There are 72 BaseActivity subclasses in six groups of twelve, one BaseContentProvider
 * subclass and one BaseService subclass, and none adds a member. Only the outer class name
 * differs, so every nested class is a distinct type even where its simple name matches one in
 * ProxyProcessY.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * This holder has no members and only scopes the nested names.
 * ProxyProcessZ$ProxyActivity$Standard$ActivityA and
 * ProxyProcessY$ProxyActivity$Standard$ActivityA are unrelated classes.
 */
public class ProxyProcessZ {

    /**
     * The four nested groups here must be kept in step with ProxyProcessY by hand if both sets of
     * names are expected to line up, because nothing shares the declarations.
     */
    public static class ProxyActivity {

        /**
         * There are twelve empty slots, A to L, each behaving exactly like BaseActivity.
         */
        public static class Standard {
            /**
             * The body is empty, so every method comes from BaseActivity unchanged.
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
         * This group reuses the letters A to L in its own namespace, so a lookup that uses only
         * the simple name ActivityA cannot tell this group from Standard or SingleTask.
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
         * This is a third set of twelve; adding a thirteenth letter here without doing the same in
         * the other groups would make the group sizes unequal.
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
         * This is a plain holder, not an activity, that nests three more groups of twelve. That
         * brings the activity total in this outer class to seventy-two.
         */
        public static class DialogActivity {
            /**
             * Binary names here carry the DialogActivity level, for example
             * ProxyProcessZ$ProxyActivity$DialogActivity$Standard$ActivityL for the last slot.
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
            /**
             * These mirror the outer SingleInstance names but are distinct types because of the
             * extra nesting level.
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
             * This is the last of the six activity groups, again A to L and again empty bodies.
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
        }

    }

    /**
     * This is the single provider slot for this outer class; it has no body and inherits
     * everything from BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider { }

    /**
     * This is the single service slot for this outer class, empty like the rest, with all behavior
     * coming from BaseService.
     */
    public static class ProxyServiceA extends BaseService { }
}
