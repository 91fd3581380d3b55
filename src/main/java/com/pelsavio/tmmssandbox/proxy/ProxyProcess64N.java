/*
 * Holds seventy-two empty activity subclasses plus one service and one content provider subclass,
 * all nested public static classes of ProxyProcess64N. None adds code, so the set acts as a
 * catalogue of distinct class names whose behavior is entirely that of BaseActivity, BaseService
 * or BaseContentProvider. Activities are arranged as three groups of twelve, Standard,
 * SingleInstance and SingleTask, plus a mirror of those three under DialogActivity.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * a simple process proxy define for process running for 64 bits ABI
 * */
public class ProxyProcess64N {
    /**
     * Groups the activity slots; it has no members beyond the nested classes, so nothing is shared
     * between them.
     */
    public static class ProxyActivity {
        /**
         * Twelve empty slots; being static members they need no ProxyProcess64N instance and get
         * the implicit public no-argument constructor, so reflection can create them.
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
         * The letters restart at A because each group is a separate scope; a full name such as
         * ProxyProcess64N.ProxyActivity.SingleInstance.ActivityA is what tells the slots apart.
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
         * As with the other groups, no body sets a launch mode; only the name SingleTask differs.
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
         * Container only, not an activity; every class under it still extends BaseActivity
         * directly.
         */
        public static class DialogActivity {
            /**
             * Standard slots under DialogActivity have binary names with one more level, such as
             * ProxyProcess64N$ProxyActivity$DialogActivity$Standard$ActivityA.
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
             * Twelve more slots whose only difference from the SingleInstance group above is the
             * enclosing DialogActivity level.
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
             * The final twelve activity slots, bringing the total to seventy-two: six groups times
             * twelve.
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
     * The only service slot here, with behavior wholly from BaseService; a second would need a new
     * class.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * The only content provider slot, with no overrides of BaseContentProvider.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
