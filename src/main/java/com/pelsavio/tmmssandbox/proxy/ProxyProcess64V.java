/*
 * Defines one empty content provider, one empty service and seventy-two empty activities as public
 * static nested classes. Their behaviour is inherited whole from BaseContentProvider, BaseService
 * and BaseActivity. The nesting only builds distinct binary names, such as
 * ProxyProcess64V$ProxyActivity$SingleInstance$ActivityC. Activities are split into six groups of
 * twelve, lettered A to L: three groups under DialogActivity and three directly under
 * ProxyActivity. There are no fields or methods, so nothing is shared between classes and no call
 * order applies.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Contains only nested types. Since they are static, creating any of them never requires an
 * instance of this outer class.
 */
public class ProxyProcess64V {

    /**
     * An empty BaseContentProvider subclass whose only distinct feature is its name. That name
     * differs from the provider in each sibling ProxyProcess64 class only by the outer class name.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Declares no constructor, so it keeps the implicit public no-argument one. That constructor
     * lets reflection create it from its binary name without any enclosing object.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * Holds no members of its own; it serves as the first name segment for all activity groups in
     * this file.
     */
    public static class ProxyActivity {
        /**
         * The groups nested here share their names with the groups directly under ProxyActivity.
         * This extra level is what tells ProxyActivity$DialogActivity$Standard apart from
         * ProxyActivity$Standard.
         */
        public static class DialogActivity {
            /**
             * Twelve BaseActivity subclasses lettered A to L with no bodies. Nothing here sets a
             * launch mode; the enclosing names are the only difference between groups.
             */
            public static class SingleTask {
                /**
                 * Behaves exactly like its base. Any change of behaviour belongs in BaseActivity,
                 * while a rename or move alters the binary name that lookups depend on.
                 */
                public static class ActivityA extends BaseActivity {
                }
                public static class ActivityB extends BaseActivity {
                }
                public static class ActivityC extends BaseActivity {
                }
                public static class ActivityD extends BaseActivity {
                }
                public static class ActivityE extends BaseActivity {
                }
                public static class ActivityF extends BaseActivity {
                }
                public static class ActivityG extends BaseActivity {
                }
                public static class ActivityH extends BaseActivity {
                }
                public static class ActivityI extends BaseActivity {
                }
                public static class ActivityJ extends BaseActivity {
                }
                public static class ActivityK extends BaseActivity {
                }
                public static class ActivityL extends BaseActivity {
                }
            }
            public static class SingleInstance {
                public static class ActivityA extends BaseActivity {
                }
                public static class ActivityB extends BaseActivity {
                }
                public static class ActivityC extends BaseActivity {
                }
                public static class ActivityD extends BaseActivity {
                }
                public static class ActivityE extends BaseActivity {
                }
                public static class ActivityF extends BaseActivity {
                }
                public static class ActivityG extends BaseActivity {
                }
                public static class ActivityH extends BaseActivity {
                }
                public static class ActivityI extends BaseActivity {
                }
                public static class ActivityJ extends BaseActivity {
                }
                public static class ActivityK extends BaseActivity {
                }
                public static class ActivityL extends BaseActivity {
                }
            }
            /**
             * Within each group the letters run from A to L with no gaps, giving twelve names per
             * group.
             */
            public static class Standard {
                public static class ActivityA extends BaseActivity {
                }
                public static class ActivityB extends BaseActivity {
                }
                public static class ActivityC extends BaseActivity {
                }
                public static class ActivityD extends BaseActivity {
                }
                public static class ActivityE extends BaseActivity {
                }
                public static class ActivityF extends BaseActivity {
                }
                public static class ActivityG extends BaseActivity {
                }
                public static class ActivityH extends BaseActivity {
                }
                public static class ActivityI extends BaseActivity {
                }
                public static class ActivityJ extends BaseActivity {
                }
                public static class ActivityK extends BaseActivity {
                }
                public static class ActivityL extends BaseActivity {
                }
            }
        }

        public static class SingleTask {
            public static class ActivityA extends BaseActivity {
            }
            public static class ActivityB extends BaseActivity {
            }
            public static class ActivityC extends BaseActivity {
            }
            public static class ActivityD extends BaseActivity {
            }
            public static class ActivityE extends BaseActivity {
            }
            public static class ActivityF extends BaseActivity {
            }
            public static class ActivityG extends BaseActivity {
            }
            public static class ActivityH extends BaseActivity {
            }
            public static class ActivityI extends BaseActivity {
            }
            public static class ActivityJ extends BaseActivity {
            }
            public static class ActivityK extends BaseActivity {
            }
            public static class ActivityL extends BaseActivity {
            }
        }

        public static class SingleInstance {
            public static class ActivityA extends BaseActivity {
            }
            public static class ActivityB extends BaseActivity {
            }
            public static class ActivityC extends BaseActivity {
            }
            public static class ActivityD extends BaseActivity {
            }
            public static class ActivityE extends BaseActivity {
            }
            public static class ActivityF extends BaseActivity {
            }
            public static class ActivityG extends BaseActivity {
            }
            public static class ActivityH extends BaseActivity {
            }
            public static class ActivityI extends BaseActivity {
            }
            public static class ActivityJ extends BaseActivity {
            }
            public static class ActivityK extends BaseActivity {
            }
            public static class ActivityL extends BaseActivity {
            }
        }

        /**
         * The sixth group; with the five before it, the file declares 72 activity classes.
         */
        public static class Standard {
            public static class ActivityA extends BaseActivity {
            }
            public static class ActivityB extends BaseActivity {
            }
            public static class ActivityC extends BaseActivity {
            }
            public static class ActivityD extends BaseActivity {
            }
            public static class ActivityE extends BaseActivity {
            }
            public static class ActivityF extends BaseActivity {
            }
            public static class ActivityG extends BaseActivity {
            }
            public static class ActivityH extends BaseActivity {
            }
            public static class ActivityI extends BaseActivity {
            }
            public static class ActivityJ extends BaseActivity {
            }
            public static class ActivityK extends BaseActivity {
            }
            /**
             * The final activity class. The set of names is fixed when the code is compiled, so
             * adding capacity means declaring more classes here.
             */
            public static class ActivityL extends BaseActivity {
            }
        }
    }
}
