/*
 * Declares one content provider, one service and 72 activities, all public static nested classes
 * that add no fields or methods to their base types. The activities are six sets of twelve, A to
 * L, split evenly between ProxyActivity and its nested DialogActivity. The outer holders only
 * build names. No state is shared, and no call order is required between any of these types.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Every class here is an empty subclass, so all behavior comes from BaseActivity, BaseService or
 * BaseContentProvider. The types differ only by name, and the nesting fixes that name. For
 * example,
 * com.pelsavio.tmmssandbox.proxy.ProxyProcessX$ProxyActivity$DialogActivity$SingleTask$ActivityB
 * is one binary name. Renaming or moving a class changes that name.
 */
public class ProxyProcessX {

	/**
	 * A public no-arg constructor is implied and calls only super(), so BaseContentProvider needs
	 * an accessible no-arg constructor for this to compile.
	 */
	public static class ProxyContentProviderA extends BaseContentProvider {
	}

	/**
	 * The single service; being static, it needs no ProxyProcessX instance, unlike an inner class,
	 * whose constructor takes its enclosing object.
	 */
	public static class ProxyServiceA extends BaseService {
	}

	/**
	 * This class has no members and extends only Object. It just adds the ProxyActivity segment to
	 * the 72 activity names below it.
	 */
	public static class ProxyActivity {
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

			public static class ActivityL extends BaseActivity {
			}
		}

		/**
		 * SingleInstance set: its code is the same as SingleTask's, but each class is a separate
		 * type, so class-keyed lookups keep, say, the two ActivityE classes apart.
		 */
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

		/**
		 * Each implicit constructor here calls BaseActivity's no-arg constructor, a requirement
		 * shared by all 72 activities in this file.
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

		/**
		 * Empty nested holder; its sets reuse the outer names, so only the DialogActivity segment
		 * distinguishes ProxyActivity$SingleTask$ActivityB from
		 * ProxyActivity$DialogActivity$SingleTask$ActivityB.
		 */
		public static class DialogActivity {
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

				public static class ActivityL extends BaseActivity {
				}
			}

			/**
			 * Loading by name uses $ separators, for example
			 * ProxyProcessX$ProxyActivity$DialogActivity$SingleInstance$ActivityG; the dotted
			 * canonical name is not accepted by Class.forName.
			 */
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

			/**
			 * Like every activity here, each of these is instanceof BaseActivity, so code holding
			 * them by the base type treats all sets alike.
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

				/**
				 * Final activity: six sets of twelve make 72, and the provider and service bring
				 * the file to 74 component classes.
				 */
				public static class ActivityL extends BaseActivity {
				}
			}
		}
	}
}
