/*
 * Supplies component classes that exist only to be distinct names: one service stub, one content
 * provider stub and seventy-two activity stubs, every one an empty subclass of BaseService,
 * BaseContentProvider or BaseActivity. The activity stubs are arranged by nested classes into
 * groups named Standard, SingleTask and SingleInstance, with the same three groups repeated under
 * DialogActivity, twelve lettered stubs apiece. Since the classes contain no fields or methods,
 * they share no state and impose no call sequence; only their fully qualified names matter to
 * anything that refers to them.
 */
package com.pelsavio.tmmssandbox.proxy;

public class ProxyProcessQ {

    /**
     * This is the single service stub here, with the binary name
     * com.pelsavio.tmmssandbox.proxy.ProxyProcessQ$ProxyServiceA. Because Android identifies
     * components by class name, renaming it changes the component name anything referring to it
     * must use.
     */
    public static class ProxyServiceA extends BaseService {}

    /**
     * The holder ProxyActivity has no superclass and registers nothing; it exists so that each
     * stub's binary name begins with ProxyProcessQ$ProxyActivity$.
     */
    public static class ProxyActivity {
        /**
         * Standard is a holder too, and its twelve stubs ActivityA through ActivityL carry names
         * such as ProxyProcessQ$ProxyActivity$Standard$ActivityF.
         */
        public static class Standard {
            /**
             * An empty static subclass keeps the implicit public no-argument constructor and needs
             * no outer instance, which is what lets Android construct it by name; everything it
             * does comes from BaseActivity.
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
         * The SingleTask stubs reuse the letters A to L, so a simple name alone cannot tell them
         * from the Standard stubs; only the group segment in the binary name does.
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
         * SingleInstance completes the top level at thirty-six stubs; its name mirrors an Android
         * launch mode, but these classes set no mode themselves.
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
         * DialogActivity, despite its name, is a bare container rather than an activity, and it
         * holds its own Standard, SingleTask and SingleInstance groups.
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
                 * ActivityL here is the seventy-second and last activity stub in this file,
                 * ProxyProcessQ$ProxyActivity$DialogActivity$SingleInstance$ActivityL.
                 */
                public static class ActivityL extends BaseActivity {}
            }
        }
    }

    /**
     * The sole provider stub adds nothing to BaseContentProvider; its binary name
     * ProxyProcessQ$ProxyContentProviderA is all that sets it apart, so renaming or moving it
     * changes the component it denotes.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

}
