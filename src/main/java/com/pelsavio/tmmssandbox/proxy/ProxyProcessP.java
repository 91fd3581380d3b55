/*
 * Provides a fixed pool of named Android component stubs with no code of their own: one service,
 * one content provider and seventy-two activities, all subclassing BaseService,
 * BaseContentProvider or BaseActivity without adding anything. The activities are sorted by
 * nesting into six groups of twelve, lettered A to L, under Standard, SingleTask and
 * SingleInstance and again under DialogActivity. Each class differs from the others only in its
 * fully qualified name, so that name is the contract: nothing here holds state or needs calls in
 * any order.
 */
package com.pelsavio.tmmssandbox.proxy;

public class ProxyProcessP {

    /**
     * This is the only service stub in ProxyProcessP, named
     * com.pelsavio.tmmssandbox.proxy.ProxyProcessP$ProxyServiceA. Android looks components up by
     * class name, so a rename or package move changes the component it must match.
     */
    public static class ProxyServiceA extends BaseService {}

    /**
     * ProxyActivity is only a naming container with no superclass of its own, so each stub inside
     * is addressed as ProxyProcessP$ProxyActivity$<group>$Activity<letter>.
     */
    public static class ProxyActivity {
        /**
         * These twelve Standard stubs are identical empty subclasses; the group name is just a
         * segment of their binary names and configures nothing by itself.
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
            /**
             * ActivityL closes the Standard group at twelve entries, the same count every other
             * group here keeps.
             */
            public static class ActivityL extends BaseActivity {}
        }
        /**
         * SingleTask holds another twelve stubs; ProxyProcessP$ProxyActivity$SingleTask$ActivityB
         * and the Standard ActivityB are separate classes, so code that picks a stub by name must
         * include the group.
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
         * Every stub in SingleInstance, as elsewhere, is public and static with an empty body,
         * which leaves it the implicit no-argument constructor needed when Android instantiates a
         * component from its class name.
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
         * DialogActivity is not itself a subclass of BaseActivity; it nests a second copy of the
         * three groups, lengthening each name by one segment.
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
             * This final nested group brings the file to seventy-two activity stubs in total,
             * thirty-six under DialogActivity and thirty-six directly under ProxyActivity.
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
     * As the only content provider stub, ProxyContentProviderA inherits everything from
     * BaseContentProvider, and its binary name ProxyProcessP$ProxyContentProviderA changes with
     * any rename or move.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {}

}
