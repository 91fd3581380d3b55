/*
 * Declares empty subclasses whose only content is their class name: one service, seventy-two
 * activities and one content provider, each taking its behavior from BaseService, BaseActivity or
 * BaseContentProvider. Nested holder classes group the activities twelve at a time, A through L.
 * Three groups sit directly under ProxyActivity and three more under DialogActivity, so a simple
 * name such as ActivityA occurs six times with six different binary names. No type holds state or
 * defines a method, so there is no call order to keep; what must stay stable is each fully
 * qualified name.
 */
package com.pelsavio.tmmssandbox.proxy;

public class ProxyProcessO {

    /**
     * This is the only service stub in ProxyProcessO. Its binary name is
     * com.pelsavio.tmmssandbox.proxy.ProxyProcessO$ProxyServiceA. Android resolves components by
     * that name, so renaming or moving the class changes the name any declaration or lookup must
     * match.
     */
    public static class ProxyServiceA extends BaseService {}

    /**
     * ProxyActivity extends nothing and is not a component itself; it only namespaces the stubs,
     * whose binary names take the form ProxyProcessO$ProxyActivity$Standard$ActivityA, so moving a
     * stub to another group changes its name exactly as a rename would.
     */
    public static class ProxyActivity {
        /**
         * Standard matches an Android launch mode name, yet nothing in these classes sets a launch
         * mode; the group adds only the Standard segment to each stub's name.
         */
        public static class Standard {
            /**
             * The stub's body is empty, so its implicit public no-argument constructor and all
             * behavior come from BaseActivity; being static, it needs no enclosing ProxyProcessO
             * instance, which creating it by class name through reflection requires.
             */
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
         * SingleTask repeats ActivityA to ActivityL; these are classes distinct from the Standard
         * stubs of the same letter despite identical code.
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
         * DialogActivity is a plain holder, not an activity; its three groups repeat the outer
         * ones one level deeper, for example
         * ProxyProcessO$ProxyActivity$DialogActivity$SingleTask$ActivityC.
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
             * With this group the file holds six groups of twelve activity stubs, thirty-six of
             * them under DialogActivity.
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
        }
    }

    /**
     * The lone provider stub is likewise empty, so every provider callback is whatever
     * BaseContentProvider defines, and the name ProxyProcessO$ProxyContentProviderA is what a
     * lookup must match.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

}
