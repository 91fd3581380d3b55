/*
 * Declares a fixed set of empty subclasses grouped by nesting. ActivityA through ActivityL extend
 * BaseActivity in each of six groups: Standard, SingleInstance and SingleTask directly under
 * ProxyActivity, and the same three under ProxyActivity.DialogActivity. A single
 * BaseContentProvider subclass and a single BaseService subclass complete it. None of the classes
 * declares a field, method or constructor, so each one behaves exactly like its base class and is
 * distinguished only by its fully qualified name. Any rename, move, addition or removal therefore
 * changes which class names exist.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Contains nothing but nested types. The same tree appears in ProxyProcessJ, ProxyProcessL,
 * ProxyProcessM and ProxyProcessN, so identically named inner classes there are separate types,
 * distinguished solely by this outer name ProxyProcessK.
 */
public class ProxyProcessK {
    /**
     *   普通的多任务栈的通解的Activity的Proxy
     */
    public static class ProxyActivity {
        //与系统完全相同的启动模式
        public static class Standard {
            /**
             * Being public and static, each nested class needs no enclosing instance, and with no
             * constructor declared it receives the implicit public no-argument constructor used
             * when a class is created reflectively from its name. The binary form uses dollar
             * signs between levels:
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessK$ProxyActivity$Standard$ActivityA.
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
             * Uses the same twelve letters as Standard; a letter alone does not pick a class,
             * because SingleInstance.ActivityA and Standard.ActivityA are different types.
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
             * Another twelve empty subclasses; within this code, only the group name sets them
             * apart from the Standard and SingleInstance entries.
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
         * DialogActivity does not extend BaseActivity and is not itself an activity. It only wraps
         * three further groups, each with ActivityA through ActivityL, raising the activity
         * subclasses under ProxyActivity from 36 to 72.
         */
        public static class DialogActivity {
            /**
             * These sit one level deeper, for instance
             * ProxyProcessK$ProxyActivity$DialogActivity$Standard$ActivityA, so their names never
             * collide with the top-level Standard group even though the simple names match.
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
                 * Final activity subclass of the file; after it come only the one content provider
                 * subclass and the one service subclass, each also with an empty body.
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
