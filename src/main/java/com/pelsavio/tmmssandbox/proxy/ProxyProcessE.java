/*
 * Declares a fixed set of named stub components: one subclass of BaseContentProvider, one of
 * BaseService and 72 of BaseActivity, each with an empty body. The activity stubs sit under holder
 * classes named Standard, SingleTask and SingleInstance, and DialogActivity repeats those three
 * holders, each holding twelve stubs lettered A to L. No stub adds a field, method or constructor,
 * so all behaviour comes from the base classes and the stubs differ only in their fully qualified
 * names. No state is kept and no call order is required here.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * 代理进程 E: Activity A-L, Service A and ContentProvider A.
 *
 * <p>
 * Static inner classes, so that can
 * be instantiated even without an instance of their enclosing class.
 */
public class ProxyProcessE {

    /**
     * Only one provider stub exists in this class. Because the body is empty, the class gets
     * Java's implicit no-argument constructor, which is public like the class, and that is enough
     * to create it reflectively from its name.
     */
    public static class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * The single service stub inherits everything from BaseService, so a change to service
     * behaviour belongs in that base class rather than here.
     */
    public static class ProxyServiceA extends BaseService {
    }

    /**
     * ProxyActivity has no superclass beyond Object and no members of its own, so it is not an
     * activity itself; only the classes nested in it extend BaseActivity.
     */
    public static class ProxyActivity {

        /**
         * Twelve stubs lettered A to L. The same simple names reappear in five other groups, so
         * code must reach them through their holders, such as ProxyActivity.Standard.ActivityA, to
         * stay unambiguous.
         */
        public static class Standard {

            /**
             * The binary name is
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessE$ProxyActivity$Standard$ActivityA.
             * Anything that loads this class by string must use that dollar-separated form, and
             * renaming or moving the class changes it.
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
         * This group has the same twelve-letter series as Standard, and its classes are
         * code-identical to those; only the holder name SingleTask tells them apart.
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
         * Third group of twelve. Like the others, its stubs add nothing to BaseActivity.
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
         * Repeats the Standard, SingleInstance and SingleTask groups one level deeper. These
         * nested groups are distinct classes from the outer groups of the same names, because
         * their binary names include DialogActivity.
         */
        public static class DialogActivity {

            /**
             * DialogActivity.Standard is a different class from ProxyActivity.Standard, and a bare
             * reference to Standard resolves by scope, so the two are easy to confuse.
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
                 * Last stub of the last group. Every group stops at L, so extending the series
                 * means adding the new letter to all six groups to keep them the same size.
                 */
                public static class ActivityL extends BaseActivity {

                }
            }
        }

    }


}
