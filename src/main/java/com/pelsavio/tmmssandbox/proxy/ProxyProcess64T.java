/*
 * Supplies fixed class names through empty public static nested classes, with the same structure
 * as the other ProxyProcess64 classes but under the outer name ProxyProcess64T. It contains one
 * BaseContentProvider subclass, one BaseService subclass and seventy-two BaseActivity subclasses.
 * These form six groups of twelve, lettered A to L: three groups inside DialogActivity and three
 * with the same names directly under ProxyActivity. No class adds state or code, so all behaviour
 * comes from the base classes.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Holds only nested types. Its simple name separates these classes from the identically shaped
 * ones in ProxyProcess64P through ProxyProcess64S.
 */
public class ProxyProcess64T {
	/**
	 * With no body, it differs from BaseContentProvider only by name. Its binary name is
	 * com.pelsavio.tmmssandbox.proxy.ProxyProcess64T$ProxyContentProviderA.
	 */
	static public class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Because the class is public, its implicit default constructor is also public. Because it is
     * static, reflection can create it without an outer ProxyProcess64T object, given a
     * no-argument constructor in BaseService.
     */
    static public class ProxyServiceA extends BaseService {
    	
    }

    /**
     * A naming level with no members except nested classes. No instance of it is created anywhere
     * here.
     */
    static public class ProxyActivity {
        /**
         * The three groups inside carry an extra DialogActivity segment. That segment is the only
         * difference between their names and those of the groups directly under ProxyActivity.
         */
        static public class DialogActivity {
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
             * ActivityI here and ActivityI in the sibling SingleTask group are separate types,
             * because their enclosing classes differ.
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
             * A string lookup must give the exact binary name, such as
             * ProxyProcess64T$ProxyActivity$DialogActivity$Standard$ActivityL. The dotted
             * canonical form is not accepted by Class.forName.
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
         * Drops the DialogActivity level: ProxyProcess64T$ProxyActivity$SingleTask$ActivityE
         * against ProxyProcess64T$ProxyActivity$DialogActivity$SingleTask$ActivityE.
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
         * Source order does not matter to names or lookup. The L-to-A order is kept only for
         * consistency with the other groups.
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
         * Parallels DialogActivity.Standard entry for entry. Adding a thirteenth class to one
         * group leaves the other at twelve.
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
             * The final class. The six groups together hold seventy-two BaseActivity subclasses,
             * none of which overrides anything.
             */
            static public class ActivityA extends BaseActivity {
            }
        }
    }
}
