/*
 * Declares a fixed collection of empty subclasses arranged by nesting. Twelve BaseActivity
 * subclasses, ActivityA to ActivityL, appear in each of six groups: Standard, SingleInstance and
 * SingleTask under ProxyActivity, and those three again inside ProxyActivity.DialogActivity. One
 * BaseContentProvider subclass and one BaseService subclass follow. No class adds members or
 * constructors, so all behaviour comes from the base classes and the classes differ only by fully
 * qualified name. Changing, moving, adding or dropping a class alters the set of names this file
 * supplies.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Has no members except nested types. ProxyProcessJ, ProxyProcessK, ProxyProcessM and
 * ProxyProcessN repeat the same tree, so a class such as
 * ProxyProcessL.ProxyActivity.Standard.ActivityA is a distinct type from its namesakes there,
 * separated only by the outer name.
 */
public class ProxyProcessL {
    /**
     *   普通的多任务栈的通解的Activity的Proxy
     */
    public static class ProxyActivity {
        //与系统完全相同的启动模式
        public static class Standard {
            /**
             * Each nested class is public and static, so no enclosing instance is needed to create
             * it. Without a declared constructor it has the implicit public no-argument one that
             * creation by class name through reflection depends on. Its binary name is
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessL$ProxyActivity$Standard$ActivityA, with
             * dollar signs between levels.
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
             * Mirrors the Standard letters A to L; the group name is what separates
             * SingleInstance.ActivityA from Standard.ActivityA, so group and letter are both
             * needed to name one class.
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
             * Twelve further empty subclasses, which the code itself distinguishes from the
             * Standard and SingleInstance entries only through this group name.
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
         * DialogActivity is an ordinary class, not an activity. It serves only to nest three more
         * groups with the same names as above, each holding ActivityA to ActivityL, which makes 72
         * activity subclasses under ProxyActivity instead of 36.
         */
        public static class DialogActivity {
            /**
             * Binary names at this depth read like
             * ProxyProcessL$ProxyActivity$DialogActivity$Standard$ActivityA, so they stay apart
             * from the top-level Standard group despite identical simple names.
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
                 * The file's last activity subclass; only one content provider subclass and one
                 * service subclass remain below, both equally empty.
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
