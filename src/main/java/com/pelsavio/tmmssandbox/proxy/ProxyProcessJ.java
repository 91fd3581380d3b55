/*
 * Declares a fixed set of empty subclasses arranged by nesting. There are twelve BaseActivity
 * subclasses, ActivityA through ActivityL, in each of six groups: Standard, SingleInstance and
 * SingleTask under ProxyActivity, and the same three again under ProxyActivity.DialogActivity. One
 * BaseContentProvider subclass and one BaseService subclass complete the set. No class adds a
 * field, method or constructor, so every instance behaves as its base class does and the classes
 * differ only in their fully qualified names. Adding, removing, renaming or moving any class
 * therefore changes the set of names the file provides.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Holds no members besides nested types. ProxyProcessK, ProxyProcessL, ProxyProcessM and
 * ProxyProcessN contain the same tree, so ProxyProcessJ.ProxyActivity.Standard.ActivityA and
 * ProxyProcessK.ProxyActivity.Standard.ActivityA are distinct types told apart only by this outer
 * class name.
 */
public class ProxyProcessJ {
    /**
     *   普通的多任务栈的通解的Activity的Proxy
     */
    public static class ProxyActivity {
        //与系统完全相同的启动模式
        public static class Standard {
            /**
             * Each nested class is public and static, so it can be created without an enclosing
             * instance. Having no declared constructor, it gets the implicit public no-argument
             * one that reflective creation by class name relies on. Its binary name joins the
             * levels with dollar signs, as in
             * com.pelsavio.tmmssandbox.proxy.ProxyProcessJ$ProxyActivity$Standard$ActivityA.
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
             * Repeats the letters A through L used in Standard. Only the group name separates
             * Standard.ActivityA from SingleInstance.ActivityA, so a class is identified by its
             * group and letter together.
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
             * Twelve more empty subclasses; apart from the enclosing group name, nothing in this
             * code distinguishes them from the Standard or SingleInstance entries.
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
         * DialogActivity is a plain class, not an activity. It only nests three more groups named
         * like those above, each again with ActivityA through ActivityL, which brings the activity
         * subclasses under ProxyActivity from 36 to 72.
         */
        public static class DialogActivity {
            /**
             * Binary names here go one level deeper, for example
             * ProxyProcessJ$ProxyActivity$DialogActivity$Standard$ActivityA, so they never clash
             * with the top-level Standard group despite the shared simple names.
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
                 * Last activity subclass in the file; only the single content provider subclass
                 * and the single service subclass follow, both with empty bodies as well.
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
