/*
 * Holds a set of Android component stubs that carry no code: one service, one content provider and
 * seventy-two activities, each extending BaseService, BaseContentProvider or BaseActivity with an
 * empty body. The activities fall into six groups of twelve, lettered A to L, named Standard,
 * SingleTask and SingleInstance both directly under ProxyActivity and again under DialogActivity.
 * With no fields or methods declared, the types share no state and need no ordering of calls; the
 * fully qualified name of each class is the only thing that distinguishes it.
 */
package com.pelsavio.tmmssandbox.proxy;

public class ProxyProcessS {

    /**
     * This is the only service stub in ProxyProcessS, with the binary name
     * com.pelsavio.tmmssandbox.proxy.ProxyProcessS$ProxyServiceA. Android locates components by
     * class name, so a rename changes the component any declaration must name.
     */
    public static class ProxyServiceA extends BaseService {}

    /**
     * ProxyActivity has no superclass and is never a component; it prefixes every stub's binary
     * name with ProxyProcessS$ProxyActivity$, so moving a stub in or out of it renames it.
     */
    public static class ProxyActivity {
        /**
         * The Standard holder gathers twelve empty stubs; its name sets no launch mode and only
         * appears in each stub's binary name.
         */
        public static class Standard {
            /**
             * Because the body is empty and the class is static, the stub keeps an implicit public
             * no-argument constructor and needs no enclosing instance, which allows construction
             * by class name; behavior is BaseActivity's.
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
         * SingleTask reuses the letters A to L, so
         * ProxyProcessS$ProxyActivity$SingleTask$ActivityH and the Standard ActivityH are
         * different classes with the same code.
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
            /**
             * ActivityL ends SingleInstance, the last of the three top-level groups, which
             * together hold thirty-six stubs.
             */
            public static class ActivityL extends BaseActivity {}
        }
        /**
         * DialogActivity extends nothing and is only a holder; it duplicates the three groups,
         * producing names with an added DialogActivity segment.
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
             * This innermost SingleInstance group completes the thirty-six stubs under
             * DialogActivity and the seventy-two in the file.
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
     * ProxyContentProviderA is the file's only provider stub and adds nothing to
     * BaseContentProvider; its binary name ProxyProcessS$ProxyContentProviderA must match wherever
     * the provider is referenced.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

}
