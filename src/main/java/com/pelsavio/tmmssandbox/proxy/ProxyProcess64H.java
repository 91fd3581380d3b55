/*
 * Declares one service, one content provider and 72 activities under the outer name
 * ProxyProcess64H, all as empty static nested classes. No class overrides anything, so an instance
 * of any of them acts exactly like an instance of its base class. What separates the classes is
 * only their fully qualified names, built from the nesting path. For example, the fifth activity
 * of the top-level SingleInstance group is ProxyProcess64H$ProxyActivity$SingleInstance$ActivityE.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Serves only as the outer namespace; it declares nothing that its nested classes use.
 */
public class ProxyProcess64H {
	/**
	 * Inherits everything from BaseService; it exists so that there is a service class whose name
	 * begins with ProxyProcess64H.
	 */
	public static class ProxyServiceA extends BaseService {}
	/**
	 * Inherits everything from BaseContentProvider, in the same way as the service above.
	 */
	public static class ProxyContentProviderA extends BaseContentProvider {}

	/**
	 * Holds six groups of twelve activities; the letters A through L repeat in every group.
	 */
	public static class ProxyActivity {

		/**
		 * First group; each class extends BaseActivity with an empty body, so all twelve behave
		 * identically.
		 */
		public static class Standard {
			public static class ActivityA extends BaseActivity { }
			public static class ActivityB extends BaseActivity { }
			public static class ActivityC extends BaseActivity { }
			public static class ActivityD extends BaseActivity { }
			public static class ActivityE extends BaseActivity { }
			public static class ActivityF extends BaseActivity { }
			public static class ActivityG extends BaseActivity { }
			public static class ActivityH extends BaseActivity { }
			public static class ActivityI extends BaseActivity { }
			public static class ActivityJ extends BaseActivity { }
			public static class ActivityK extends BaseActivity { }
			public static class ActivityL extends BaseActivity { }
		}

		/**
		 * Twelve classes that are the same in code as the Standard group; only the group name in
		 * their binary names differs.
		 */
		public static class SingleInstance {
			public static class ActivityA extends BaseActivity { }
			public static class ActivityB extends BaseActivity { }
			public static class ActivityC extends BaseActivity { }
			public static class ActivityD extends BaseActivity { }
			public static class ActivityE extends BaseActivity { }
			public static class ActivityF extends BaseActivity { }
			public static class ActivityG extends BaseActivity { }
			public static class ActivityH extends BaseActivity { }
			public static class ActivityI extends BaseActivity { }
			public static class ActivityJ extends BaseActivity { }
			public static class ActivityK extends BaseActivity { }
			public static class ActivityL extends BaseActivity { }
		}

		/**
		 * Twelve more identical classes; nothing in the code gives SingleTask any meaning beyond
		 * its name.
		 */
		public static class SingleTask {
			public static class ActivityA extends BaseActivity { }
			public static class ActivityB extends BaseActivity { }
			public static class ActivityC extends BaseActivity { }
			public static class ActivityD extends BaseActivity { }
			public static class ActivityE extends BaseActivity { }
			public static class ActivityF extends BaseActivity { }
			public static class ActivityG extends BaseActivity { }
			public static class ActivityH extends BaseActivity { }
			public static class ActivityI extends BaseActivity { }
			public static class ActivityJ extends BaseActivity { }
			public static class ActivityK extends BaseActivity { }
			public static class ActivityL extends BaseActivity { }
		}

		/**
		 * Repeats Standard, SingleTask and SingleInstance under one more name segment, which
		 * doubles the set of distinct names from 36 to 72 without any new code.
		 */
		public static class DialogActivity {

			public static class Standard {
				public static class ActivityA extends BaseActivity { }
				public static class ActivityB extends BaseActivity { }
				public static class ActivityC extends BaseActivity { }
				public static class ActivityD extends BaseActivity { }
				public static class ActivityE extends BaseActivity { }
				public static class ActivityF extends BaseActivity { }
				public static class ActivityG extends BaseActivity { }
				public static class ActivityH extends BaseActivity { }
				public static class ActivityI extends BaseActivity { }
				public static class ActivityJ extends BaseActivity { }
				public static class ActivityK extends BaseActivity { }
				public static class ActivityL extends BaseActivity { }
			}

			/**
			 * In this nested group, SingleTask comes before SingleInstance, while at the top level
			 * the order is reversed; the order of declaration does not affect the names.
			 */
			public static class SingleTask {
				public static class ActivityA extends BaseActivity { }
				public static class ActivityB extends BaseActivity { }
				public static class ActivityC extends BaseActivity { }
				public static class ActivityD extends BaseActivity { }
				public static class ActivityE extends BaseActivity { }
				public static class ActivityF extends BaseActivity { }
				public static class ActivityG extends BaseActivity { }
				public static class ActivityH extends BaseActivity { }
				public static class ActivityI extends BaseActivity { }
				public static class ActivityJ extends BaseActivity { }
				public static class ActivityK extends BaseActivity { }
				public static class ActivityL extends BaseActivity { }
			}

			public static class SingleInstance {
				public static class ActivityA extends BaseActivity { }
				public static class ActivityB extends BaseActivity { }
				public static class ActivityC extends BaseActivity { }
				public static class ActivityD extends BaseActivity { }
				public static class ActivityE extends BaseActivity { }
				public static class ActivityF extends BaseActivity { }
				public static class ActivityG extends BaseActivity { }
				public static class ActivityH extends BaseActivity { }
				public static class ActivityI extends BaseActivity { }
				public static class ActivityJ extends BaseActivity { }
				public static class ActivityK extends BaseActivity { }
				public static class ActivityL extends BaseActivity { }
			}

		}

	}
	
}
