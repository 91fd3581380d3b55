/*
 * Declares a fixed set of empty component classes: one content provider, one service and
 * seventy-two activities. Each is a public static nested class that takes all its behaviour from
 * BaseContentProvider, BaseService or BaseActivity. The nesting holds no state or logic; it only
 * gives each class a unique binary name, such as ProxyProcess64U$ProxyActivity$Standard$ActivityA.
 * The activities form six groups of twelve, lettered A to L. No class declares fields or methods,
 * so there is no shared state and no call order to keep.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * The outer class holds only nested types, and its implicit constructor does nothing. Because the
 * nested classes are static, none of them needs an instance of it.
 */
public class ProxyProcess64U {

    /**
     * Adds nothing to BaseContentProvider, so all of its behaviour comes from the base. The
     * separate class exists so that its name differs from the provider nested in each sibling
     * ProxyProcess64 class.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Also empty. Being public and static, with no declared constructor, it keeps a public
     * no-argument constructor, so reflection can create it from its binary name alone.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * A namespace with no superclass but Object and no members; it only prefixes the names of the
     * activity groups below it.
     */
    public static class ProxyActivity {
        /**
         * The three groups inside repeat the names of the three groups directly under
         * ProxyActivity. Only this extra name segment keeps
         * ProxyActivity$DialogActivity$SingleTask$ActivityA apart from
         * ProxyActivity$SingleTask$ActivityA.
         */
        public static class DialogActivity {
            /**
             * Twelve empty BaseActivity subclasses, A through L. Nothing in them sets a launch
             * mode or changes behaviour, so the group name is their only distinguishing mark.
             */
            public static class SingleTask {
                /**
                 * Entries like this one behave the same in code, so any change of behaviour
                 * belongs in BaseActivity. Renaming or moving the class changes its binary name,
                 * and any lookup that uses the old name will no longer find it.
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
             * The same twelve letters appear in every group, so a qualified name must include each
             * enclosing class to pick out one activity.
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
         * This is the sixth and last group, which brings the file to 72 activity classes.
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
             * Ends the activity set. The number of available names comes only from these
             * declarations, since nothing here adds classes at run time.
             */
            public static class ActivityL extends BaseActivity {
            }
        }
    }
}
