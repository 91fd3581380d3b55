/*
 * Supplies a set of fixed, unique class names through empty public static nested classes, laid out
 * class for class like ProxyProcess64P; only the outer class name differs. It holds one
 * BaseContentProvider subclass, one BaseService subclass and seventy-two BaseActivity subclasses,
 * in six groups of twelve lettered A to L. None of them adds fields, methods or state. Every
 * runtime behaviour therefore comes from the three base classes, and edits here change only the
 * available names.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * The outer class is only a container. Its simple name makes ProxyProcess64Q$ the prefix that
 * separates these classes from identically nested ones in the other ProxyProcess64 classes.
 */
public class ProxyProcess64Q {
	/**
	 * Adds nothing to BaseContentProvider. Two content provider classes in different outer
	 * classes, such as ProxyProcess64P$ProxyContentProviderA and
	 * ProxyProcess64Q$ProxyContentProviderA, are separate types despite identical bodies.
	 */
	static public class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * Declared static, so it can be created without an instance of ProxyProcess64Q. Being public,
     * it gets a public implicit constructor that reflection can call, as long as BaseService
     * offers a no-argument constructor.
     */
    static public class ProxyServiceA extends BaseService {
    	
    }

    /**
     * Declares no superclass or members besides nested classes and is never instantiated here; it
     * exists only as a naming level for the activity groups.
     */
    static public class ProxyActivity {
        /**
         * Contains three groups of twelve. These are the same group names that reappear one level
         * up, directly inside ProxyActivity.
         */
        static public class DialogActivity {
            static public class SingleTask {
                static public class ActivityL extends BaseActivity {
                }

                /**
                 * Reached in source as
                 * ProxyProcess64Q.ProxyActivity.DialogActivity.SingleTask.ActivityK. By string it
                 * is
                 * com.pelsavio.tmmssandbox.proxy.ProxyProcess64Q$ProxyActivity$DialogActivity$SingleTask$ActivityK,
                 * with each nested level joined by a dollar sign.
                 */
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
             * Declaration order within a group does not affect names or lookup. The letters run
             * from L down to A here, but a new class may be placed anywhere in the block.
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
             * Removing or renaming a class in this group changes the set of names that exist. Any
             * lookup by string must match the exact binary name, such as
             * ProxyProcess64Q$ProxyActivity$DialogActivity$Standard$ActivityE.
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
         * Shares the simple name SingleTask with the group inside DialogActivity. Referring to it
         * only as SingleTask.ActivityA is ambiguous when both groups are imported, so code must
         * qualify it through its enclosing class.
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
         * Twelve more empty BaseActivity subclasses. Since none overrides anything, ActivityB and
         * ActivityJ here behave identically and differ only by name.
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

            /**
             * Closes the last of the six groups, which completes the count of 6 × 12 = 72 activity
             * classes in ProxyProcess64Q.
             */
            static public class ActivityA extends BaseActivity {
            }
        }
    }
}
