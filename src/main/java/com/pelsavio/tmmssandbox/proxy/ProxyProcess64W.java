/*
 * Provides a fixed stock of empty component classes: a content provider, a service and seventy-two
 * activities. All of them are public static nested classes that add nothing to
 * BaseContentProvider, BaseService or BaseActivity. The only purpose the code shows for the
 * nesting is to form unique binary names, such as
 * ProxyProcess64W$ProxyActivity$DialogActivity$SingleTask$ActivityA. The activities sit in six
 * groups of twelve, lettered A to L. With no fields or methods, the classes share no state and
 * need no call order.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Serves purely as a container for static nested types, none of which needs an instance of it.
 */
public class ProxyProcess64W {

    /**
     * Inherits everything from BaseContentProvider. Keeping a separate class gives it a name
     * distinct from the providers in the sibling ProxyProcess64 classes.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * An empty BaseService subclass. Its implicit public no-argument constructor allows reflective
     * creation from the binary name alone.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * A member-free namespace that prefixes every activity group below it.
     */
    public static class ProxyActivity {
        /**
         * This level duplicates the group names found directly under ProxyActivity, so the
         * DialogActivity segment is needed to tell the two sets apart.
         */
        public static class DialogActivity {
            /**
             * Twelve empty activities, A to L, that differ from other groups only by their
             * enclosing names; the code sets no launch mode.
             */
            public static class SingleTask {
                /**
                 * Carries no code of its own. Changing its name or nesting changes its binary
                 * name, so any lookup still using the old name would fail.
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
             * Uses the same letters A to L as every other group, so only the full qualified name
             * identifies one class.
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
         * The last of six groups; the file totals 72 activity classes.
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
             * Closes the activity set. All names are fixed at compile time, so more names require
             * new declarations in this file.
             */
            public static class ActivityL extends BaseActivity {
            }
        }
    }
}
