/*
 * Declares only empty, public, static nested classes whose sole effect is to supply fixed,
 * distinct class names: one content provider class, one service class and seventy-two activity
 * classes, each taking all its behaviour from BaseContentProvider, BaseService or BaseActivity.
 * The activity classes sit in six groups of twelve, ActivityA to ActivityL. Three of the groups
 * are inside DialogActivity, and three with the same names sit directly under ProxyActivity.
 * Nothing here holds state or runs code, so a change can only affect which names exist.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Has no fields or methods of its own and only encloses the nested types. Its name is therefore
 * the first nested segment of every binary name below, as in ProxyProcess64P$ProxyServiceA.
 */
public class ProxyProcess64P {
	/**
	 * The empty body means every callback comes from BaseContentProvider. Being static, it keeps
	 * no reference to an enclosing ProxyProcess64P instance, so creating it needs only its own
	 * constructor.
	 */
	static public class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * The implicit default constructor is public because the class is public. Reflective creation
     * through getDeclaredConstructor().newInstance() can therefore reach it without changing
     * accessibility, provided BaseService has a no-argument constructor for it to call.
     */
    static public class ProxyServiceA extends BaseService {
    	
    }

    static public class ProxyActivity {
        /**
         * Its three groups reuse the simple names of the groups declared directly under
         * ProxyActivity. Only the extra DialogActivity segment keeps their full names apart.
         */
        static public class DialogActivity {
            static public class SingleTask {
                /**
                 * Worked example of the binary name that Class.forName expects:
                 * com.pelsavio.tmmssandbox.proxy.ProxyProcess64P$ProxyActivity$DialogActivity$SingleTask$ActivityL.
                 * It has a dollar sign before each nested level, and the all-dots form is not
                 * accepted there.
                 */
                static public class ActivityL extends BaseActivity {
                }

                static public class ActivityK extends BaseActivity {
                }

                static public class ActivityJ extends BaseActivity {
                }

                static public class ActivityI extends BaseActivity {
                }

                static public class ActivityH extends BaseActivity {
                }

                static public class ActivityG extends BaseActivity {
                }

                static public class ActivityF extends BaseActivity {
                }

                static public class ActivityE extends BaseActivity {
                }

                static public class ActivityD extends BaseActivity {
                }

                static public class ActivityC extends BaseActivity {
                }

                static public class ActivityB extends BaseActivity {
                }

                static public class ActivityA extends BaseActivity {
                }
            }

            /**
             * ActivityA here and ActivityA in the sibling SingleTask are unrelated types. Nested
             * classes with the same simple name in different enclosing classes are distinct.
             */
            static public class SingleInstance {
                static public class ActivityL extends BaseActivity {
                }

                static public class ActivityK extends BaseActivity {
                }

                static public class ActivityJ extends BaseActivity {
                }

                static public class ActivityI extends BaseActivity {
                }

                static public class ActivityH extends BaseActivity {
                }

                static public class ActivityG extends BaseActivity {
                }

                static public class ActivityF extends BaseActivity {
                }

                static public class ActivityE extends BaseActivity {
                }

                static public class ActivityD extends BaseActivity {
                }

                static public class ActivityC extends BaseActivity {
                }

                static public class ActivityB extends BaseActivity {
                }

                static public class ActivityA extends BaseActivity {
                }
            }

            static public class Standard {
                static public class ActivityL extends BaseActivity {
                }

                static public class ActivityK extends BaseActivity {
                }

                static public class ActivityJ extends BaseActivity {
                }

                static public class ActivityI extends BaseActivity {
                }

                static public class ActivityH extends BaseActivity {
                }

                static public class ActivityG extends BaseActivity {
                }

                static public class ActivityF extends BaseActivity {
                }

                static public class ActivityE extends BaseActivity {
                }

                static public class ActivityD extends BaseActivity {
                }

                static public class ActivityC extends BaseActivity {
                }

                static public class ActivityB extends BaseActivity {
                }

                static public class ActivityA extends BaseActivity {
                }
            }
        }

        /**
         * Same simple name as DialogActivity.SingleTask but a different binary name:
         * ProxyProcess64P$ProxyActivity$SingleTask$ActivityK versus
         * ProxyProcess64P$ProxyActivity$DialogActivity$SingleTask$ActivityK.
         */
        static public class SingleTask {
            static public class ActivityL extends BaseActivity {
            }

            static public class ActivityK extends BaseActivity {
            }

            static public class ActivityJ extends BaseActivity {
            }

            static public class ActivityI extends BaseActivity {
            }

            static public class ActivityH extends BaseActivity {
            }

            static public class ActivityG extends BaseActivity {
            }

            static public class ActivityF extends BaseActivity {
            }

            static public class ActivityE extends BaseActivity {
            }

            static public class ActivityD extends BaseActivity {
            }

            static public class ActivityC extends BaseActivity {
            }

            static public class ActivityB extends BaseActivity {
            }

            static public class ActivityA extends BaseActivity {
            }
        }

        static public class SingleInstance {
            static public class ActivityL extends BaseActivity {
            }

            static public class ActivityK extends BaseActivity {
            }

            static public class ActivityJ extends BaseActivity {
            }

            static public class ActivityI extends BaseActivity {
            }

            static public class ActivityH extends BaseActivity {
            }

            static public class ActivityG extends BaseActivity {
            }

            static public class ActivityF extends BaseActivity {
            }

            static public class ActivityE extends BaseActivity {
            }

            static public class ActivityD extends BaseActivity {
            }

            static public class ActivityC extends BaseActivity {
            }

            static public class ActivityB extends BaseActivity {
            }

            static public class ActivityA extends BaseActivity {
            }
        }

        /**
         * Mirrors DialogActivity.Standard name for name. A class added to one of these groups has
         * no counterpart in the other unless it is added there too.
         */
        static public class Standard {
            static public class ActivityL extends BaseActivity {
            }

            static public class ActivityK extends BaseActivity {
            }

            static public class ActivityJ extends BaseActivity {
            }

            static public class ActivityI extends BaseActivity {
            }

            static public class ActivityH extends BaseActivity {
            }

            static public class ActivityG extends BaseActivity {
            }

            static public class ActivityF extends BaseActivity {
            }

            static public class ActivityE extends BaseActivity {
            }

            static public class ActivityD extends BaseActivity {
            }

            static public class ActivityC extends BaseActivity {
            }

            static public class ActivityB extends BaseActivity {
            }

            /**
             * A rename breaks references such as ProxyActivity.Standard.ActivityA.class when the
             * code is compiled. A lookup by string name fails only at run time, with
             * ClassNotFoundException.
             */
            static public class ActivityA extends BaseActivity {
            }
        }
    }
}
