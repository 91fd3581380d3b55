/*
 * Sets out a fixed collection of empty component classes: a content provider, a service and
 * seventy-two activities. Each is a public static nested class that inherits every behaviour from
 * BaseContentProvider, BaseService or BaseActivity. The nesting only produces distinct binary
 * names, such as ProxyProcess64Y$ProxyActivity$DialogActivity$Standard$ActivityB. The activities
 * come in six groups of twelve, A to L. Since no class has fields or methods, there is no shared
 * state and no ordering of calls.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * A container for static nested types; none of those types needs an instance of this class.
 */
public class ProxyProcess64Y {

    /**
     * Adds nothing to BaseContentProvider. Its separate class name distinguishes it from the
     * providers in the sibling ProxyProcess64 classes.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Keeps the implicit public no-argument constructor, so reflection can create it from its
     * binary name without an enclosing object.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * A namespace without members that forms the first name segment of every activity group.
     */
    public static class ProxyActivity {
        /**
         * The groups inside share their names with those directly under ProxyActivity, and only
         * this segment keeps the two sets distinct.
         */
        public static class DialogActivity {
            /**
             * Twelve empty activities lettered A to L. No launch mode or behaviour is set here;
             * only the enclosing names differ.
             */
            public static class SingleTask {
                /**
                 * Has no body. Changing its name or position alters the binary name that any
                 * lookup must match.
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
             * Every group reuses A to L, so only the full qualified name picks out a single
             * activity.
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
         * The final group, which brings the file to 72 activity classes.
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
             * The last declaration. The available names are fixed when the code is compiled, so
             * more require new classes here.
             */
            public static class ActivityL extends BaseActivity {
            }
        }
    }
}
