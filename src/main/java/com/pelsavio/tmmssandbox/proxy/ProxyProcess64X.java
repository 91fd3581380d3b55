/*
 * Lists a fixed pool of empty component classes: one content provider, one service and seventy-two
 * activities. Each is a public static nested class relying entirely on BaseContentProvider,
 * BaseService or BaseActivity. The nested structure adds no logic; it yields unique binary names,
 * such as ProxyProcess64X$ProxyActivity$SingleTask$ActivityL. The activities form six groups of
 * twelve, A to L, with three of the groups inside DialogActivity. No fields or methods exist, so
 * there is no shared state and no call order to respect.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Holds only nested types. Because they are static, each can be created without an enclosing
 * instance.
 */
public class ProxyProcess64X {

    /**
     * Provider behaviour comes entirely from BaseContentProvider. The class exists so that its
     * name differs from the provider in each other ProxyProcess64 class.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * With no declared constructor, it keeps a public no-argument constructor, which allows
     * reflection to create it from its binary name.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * Declares nothing of its own; it serves only as the shared name prefix of the activity
     * groups.
     */
    public static class ProxyActivity {
        /**
         * Repeats the three group names found directly under ProxyActivity, so this segment alone
         * separates the two sets of names.
         */
        public static class DialogActivity {
            /**
             * A group of twelve empty activities lettered A to L. The code gives them no launch
             * mode or other difference beyond their names.
             */
            public static class SingleTask {
                /**
                 * Identical in behaviour to BaseActivity. Renaming or relocating it changes the
                 * binary name any lookup would have to use.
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
             * The letters A to L repeat in every group, so a class is identified only by its full
             * qualified name.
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
         * The sixth group; the file declares 72 activity classes, twelve per group.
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
             * The last activity class. Since every name is declared at compile time, more names
             * require more declarations in this file.
             */
            public static class ActivityL extends BaseActivity {
            }
        }
    }
}
