/*
 * Declares a fixed group of empty subclasses laid out by nesting. ActivityA through ActivityL
 * extend BaseActivity in six groups each: Standard, SingleInstance and SingleTask under
 * ProxyActivity, plus the same three under ProxyActivity.DialogActivity. One BaseContentProvider
 * subclass and one BaseService subclass sit at the end. No class contributes fields, methods or
 * constructors, so behaviour is entirely inherited and the fully qualified name is the only thing
 * that differs between classes. Any change to the names, their nesting or their number changes the
 * set of classes offered.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Has only nested types as members. The identical tree in ProxyProcessJ, ProxyProcessK,
 * ProxyProcessL and ProxyProcessM means matching inner classes there are separate types, told
 * apart only by this outer name ProxyProcessN.
 */
public class ProxyProcessN {
    /**
     *   普通的多任务栈的通解的Activity的Proxy
     */
    public static class ProxyActivity {
        //与系统完全相同的启动模式
        public static class Standard {
            /**
             * Each class is public and static, so it is created without any enclosing instance.
             * With no constructor written, it has the implicit public no-argument constructor
             * needed for reflective creation from a class name. Its binary name separates levels
             * with dollar signs, as in
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessN$ProxyActivity$Standard$ActivityA.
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
             * Carries the same twelve letters as Standard, so SingleInstance.ActivityA and
             * Standard.ActivityA are different types and both group and letter are needed to
             * select one.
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
             * A further twelve empty subclasses; this code tells them apart from the Standard and
             * SingleInstance entries by group name alone.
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
         * DialogActivity is not an activity and has no superclass besides Object. It only encloses
         * three more groups named as above, each with ActivityA through ActivityL, for 72 activity
         * subclasses under ProxyActivity in place of 36.
         */
        public static class DialogActivity {
            /**
             * Names nest one level deeper here, for example
             * ProxyProcessN$ProxyActivity$DialogActivity$Standard$ActivityA, keeping them distinct
             * from the top-level Standard group that shares the simple names.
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
                 * The last activity subclass in the file; below it are only one content provider
                 * subclass and one service subclass, both with empty bodies too.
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
