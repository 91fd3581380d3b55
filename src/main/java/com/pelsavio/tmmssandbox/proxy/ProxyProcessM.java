/*
 * Declares a fixed set of empty subclasses organised by nesting. Each of six groups holds twelve
 * BaseActivity subclasses, ActivityA through ActivityL: Standard, SingleInstance and SingleTask
 * sit under ProxyActivity, and copies of those three sit under ProxyActivity.DialogActivity. One
 * BaseContentProvider subclass and one BaseService subclass follow. Because no class declares a
 * field, method or constructor, instances act exactly like their base classes and only the fully
 * qualified names tell the classes apart. Renaming, moving, adding or removing a class therefore
 * changes which names are available.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Declares nothing but nested types. ProxyProcessJ, ProxyProcessK, ProxyProcessL and ProxyProcessN
 * hold an identical tree, so same-named inner classes across those files are different types,
 * separated only by the outer name ProxyProcessM.
 */
public class ProxyProcessM {
    /**
     *   普通的多任务栈的通解的Activity的Proxy
     */
    public static class ProxyActivity {
        //与系统完全相同的启动模式
        public static class Standard {
            /**
             * Public static nesting means the class can be created without an enclosing instance.
             * The absent constructor declaration yields the implicit public no-argument
             * constructor that reflective creation by name uses. In binary form the levels are
             * joined by dollar signs:
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessM$ProxyActivity$Standard$ActivityA.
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

        //与系统进行的启动模式的单任务栈
        public static class SingleInstance {
            /**
             * Reuses letters A through L from Standard; SingleInstance.ActivityA and
             * Standard.ActivityA are distinct types, so a letter identifies a class only together
             * with its group.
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

        //与系统完全相同的启动模式
        public static class SingleTask {
            /**
             * Twelve more empty subclasses whose only difference, in this code, from the Standard
             * and SingleInstance entries is the enclosing group name.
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
         * DialogActivity extends nothing and is not an activity. It just nests three groups named
         * as above, each again containing ActivityA through ActivityL, taking the activity
         * subclasses under ProxyActivity from 36 to 72.
         */
        public static class DialogActivity {
            /**
             * One level deeper than the top-level groups, giving names like
             * ProxyProcessM$ProxyActivity$DialogActivity$Standard$ActivityA that cannot clash with
             * the top-level Standard group although the simple names are the same.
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
                 * Closes the activity subclasses of this file; only the single content provider
                 * subclass and the single service subclass follow, neither with any body content.
                 */
                public static class ActivityL extends BaseActivity {

                }
            }

        }
    }

    //ContentProvider
    public static class ProxyContentProviderA extends BaseContentProvider {

    }
    //Service
    public static class ProxyServiceA extends BaseService {

    }
}
