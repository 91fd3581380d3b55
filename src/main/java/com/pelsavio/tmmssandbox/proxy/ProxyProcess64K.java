/*
 * Defines a fixed pool of empty placeholder components as nested static classes: seventy-two
 * BaseActivity subclasses, one BaseService subclass and one BaseContentProvider subclass. No class
 * adds a field, method or constructor, so all behavior is inherited and each class contributes
 * only a distinct type and name. The activities form six groups of twelve, ActivityA through
 * ActivityL: Standard, SingleInstance and SingleTask, with the same three repeated under
 * DialogActivity.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * a simple process proxy define for process running for 64 bits ABI
 * */
public class ProxyProcess64K {
    /**
     * ProxyActivity has no members of its own; it only namespaces the groups, so the same simple
     * names can recur in each group as unrelated types.
     */
    public static class ProxyActivity {
        /**
         * Each slot is public and static and gets Java's implicit public no-argument constructor,
         * so it can be instantiated reflectively without any enclosing instance, which a
         * non-static inner class would not allow.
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
         * SingleInstance.ActivityA and Standard.ActivityA are different types with different
         * binary names, for example ProxyProcess64K$ProxyActivity$SingleInstance$ActivityA, so any
         * lookup by string must spell the full nested path.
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
         * The group names match Android launch modes, but these empty bodies set no launch mode,
         * and as Java types they behave exactly like the Standard slots.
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
         * DialogActivity is only a container, not an activity; its three groups mirror the ones
         * above and their classes still extend BaseActivity directly, so no dialog behavior is
         * defined here.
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
     * The single service slot; a second one would need another empty class such as ProxyServiceB,
     * since each slot is a separate type.
     */
    public static class ProxyServiceA extends BaseService {}
    /**
     * The single content provider slot, inheriting everything from BaseContentProvider; renaming
     * or moving it changes its binary name, which by-name references must follow.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}
}
