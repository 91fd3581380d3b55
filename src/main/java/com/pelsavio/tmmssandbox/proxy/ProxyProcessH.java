/*
 * Declares the same arrangement of empty stub components as its sibling ProxyProcess classes: one
 * BaseContentProvider subclass, one BaseService subclass and 72 BaseActivity subclasses. Activity
 * stubs are grouped into Standard, SingleTask and SingleInstance holders of twelve each, and
 * DialogActivity repeats those three holders with twelve more apiece. No stub declares members, so
 * every stub behaves exactly as its base class and is distinguished only by its qualified name
 * under ProxyProcessH. There is no shared state and no required order of calls.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * 代理进程 H: Activity A-L, Service A and ContentProvider A.
 *
 * <p>
 * Static inner classes, so that can
 * be instantiated even without an instance of their enclosing class.
 */
public class ProxyProcessH {

    /**
     * This empty provider stub relies on the implicit public no-argument constructor, so it must
     * stay free of constructors that take arguments unless a no-argument one is kept.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Service stub with an empty body. It differs from the other ProxyServiceA classes only in its
     * outer class.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * Holder class only. It extends Object and contains nothing but nested classes, so it is not a
     * component in its own right.
     */
    public static class ProxyActivity {

        /**
         * The first activity group. Each simple name from ActivityA to ActivityL appears six times
         * in this file, so the holder path is needed to name one.
         */
        public static class Standard {

            /**
             * As a string, this class is
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessH$ProxyActivity$Standard$ActivityA, with
             * a dollar sign at each nesting level. Moving or renaming it changes that string.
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

        /**
         * Its bodies match those of the Standard group, and only the SingleTask holder name
         * differs.
         */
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

        /**
         * Twelve empty stubs. Any behaviour they show comes from BaseActivity.
         */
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
         * Nests second copies of the three groups. They are separate classes from the outer groups
         * with matching names, because DialogActivity is part of each binary name.
         */
        public static class DialogActivity {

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

            /**
             * Lies between the inner Standard and SingleTask groups. This order differs from the
             * outer groups but has no effect on the classes.
             */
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
             * Third nested group, with twelve stubs like every other group.
             */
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

                /**
                 * Ends the file's A to L series. A new letter must go into all six groups to keep
                 * them equal in size.
                 */
                public static class ActivityL extends BaseActivity {

                }
            }
        }

    }


}
