/*
 * Offers a fixed set of class names and nothing else, with the same member layout as the other
 * ProxyProcess64 classes shown but under the outer name ProxyProcess64S. One class extends
 * BaseContentProvider and one extends BaseService. Seventy-two extend BaseActivity, grouped six by
 * twelve with letters A to L. All nested classes are empty, public and static, so behaviour lives
 * only in the base classes. A maintainer's main concern is keeping names and counts consistent
 * with whatever refers to them.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * The only content is nested types. Its name forms the ProxyProcess64S$ prefix of each binary name
 * below.
 */
public class ProxyProcess64S {
	/**
	 * Carries no code, so a call on it reaches BaseContentProvider's implementation or Java's
	 * defaults. Its distinct name is the only thing it contributes.
	 */
	static public class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Public and static, so its implicit constructor is public and needs no enclosing
     * ProxyProcess64S instance. That constructor works only if BaseService provides a no-argument
     * constructor.
     */
    static public class ProxyServiceA extends BaseService {
    	
    }

    /**
     * Serves only as a namespace level. It has no superclass beyond Object and holds no fields,
     * methods or instances.
     */
    static public class ProxyActivity {
        static public class DialogActivity {
            /**
             * The first of three DialogActivity groups. Each of its twelve classes is named
             * ProxyProcess64S$ProxyActivity$DialogActivity$SingleTask$ActivityX by string, with X
             * from A to L.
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

            /**
             * Shares all twelve simple names with the sibling SingleTask group. Only the enclosing
             * class, SingleInstance versus SingleTask, distinguishes, for example, the two
             * ActivityH classes.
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

            /**
             * Changing a name here changes the string a lookup must use, for example
             * ProxyProcess64S$ProxyActivity$DialogActivity$Standard$ActivityB. Class.forName
             * throws ClassNotFoundException if the two differ.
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

                static public class ActivityA extends BaseActivity {
                }
            }
        }

        /**
         * The same group name as inside DialogActivity but one nesting level shallower. Code that
         * imports both SingleTask classes must qualify them to avoid ambiguity.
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

        /**
         * Twelve more empty BaseActivity subclasses. Since none overrides anything, ActivityG and
         * ActivityD here behave identically.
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

        /**
         * The counterpart of DialogActivity.Standard. The two groups stay parallel only if classes
         * are added or removed in both.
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
             * Ends the last group, bringing the activity classes in ProxyProcess64S to 6 × 12 =
             * 72. A class literal such as ProxyActivity.Standard.ActivityA.class no longer
             * compiles after a rename.
             */
            static public class ActivityA extends BaseActivity {
            }
        }
    }
}
