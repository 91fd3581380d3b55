/*
 * Provides fixed class names only, with the same nesting and members as ProxyProcess64P and
 * ProxyProcess64Q under the outer name ProxyProcess64R. Every nested class is public, static and
 * empty: one extends BaseContentProvider, one extends BaseService and seventy-two extend
 * BaseActivity. The activity classes are split into three groups under DialogActivity and three
 * identically named groups directly under ProxyActivity, each lettered A through L. Because no
 * code runs here, correctness depends only on the names matching wherever they are referred to.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Declares nothing but nested types. Every fully qualified name inside it therefore begins
 * com.pelsavio.tmmssandbox.proxy.ProxyProcess64R.
 */
public class ProxyProcess64R {
	/**
	 * Inherits everything from BaseContentProvider. The class exists so that the name
	 * ProxyProcess64R$ProxyContentProviderA can be resolved to a concrete type.
	 */
	static public class ProxyContentProviderA extends BaseContentProvider {
    }

    /**
     * The empty body means any override needed for this service must be made in BaseService or
     * added here. Adding it here would affect only this one class, not its counterparts in the
     * other ProxyProcess64 classes.
     */
    static public class ProxyServiceA extends BaseService {
    	
    }

    /**
     * A grouping class with no superclass and no members of its own. Its name is the second nested
     * segment of all seventy-two activity names.
     */
    static public class ProxyActivity {
        static public class DialogActivity {
            /**
             * Groups twelve classes. Their binary names take the form
             * ProxyProcess64R$ProxyActivity$DialogActivity$SingleTask$ActivityX, where X runs from
             * A to L.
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

                /**
                 * Like the eleven classes above it, it adds no members. The classes in one group
                 * are therefore interchangeable except for their names.
                 */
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
             * The third DialogActivity group. Its members are unrelated to the equally named
             * classes in ProxyActivity.Standard, even though both bodies are empty.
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
         * Compared with the DialogActivity.SingleTask group, the binary name drops one segment:
         * ProxyProcess64R$ProxyActivity$SingleTask$ActivityF against
         * ProxyProcess64R$ProxyActivity$DialogActivity$SingleTask$ActivityF.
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
         * The static modifier lets code refer to
         * ProxyProcess64R.ProxyActivity.SingleInstance.ActivityC and create it without an outer
         * instance.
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
         * Mirrors DialogActivity.Standard letter for letter. Keeping both groups at twelve entries
         * requires editing them together.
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
             * Last class in the file. Any name added or removed here changes the total of
             * seventy-two activity classes that ProxyProcess64R offers.
             */
            static public class ActivityA extends BaseActivity {
            }
        }
    }
}
