/*
 * Declares a fixed set of empty component classes: one service, one content provider and 72
 * activities. Each is a static nested class, so each gets its own binary name. None adds a field
 * or method, so all behavior comes from BaseService, BaseContentProvider or BaseActivity. The
 * activities fall into six groups of twelve, lettered A through L, and the group is shown only by
 * the class's name, not by any code. Renaming or moving a class changes its binary name, so
 * anything that finds these classes by name must change with it.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Has no fields or methods of its own; its simple name is the first segment of every nested binary
 * name, for example ProxyProcess64F$ProxyServiceA.
 */
public class ProxyProcess64F {
	/**
	 * The only service declared here; with an empty body it behaves exactly as BaseService does.
	 */
	public static class ProxyServiceA extends BaseService {}
	/**
	 * The only content provider declared here; all of its behavior is inherited from
	 * BaseContentProvider.
	 */
	public static class ProxyContentProviderA extends BaseContentProvider {}

	/**
	 * Groups the activities by name only; static nesting means that loading any activity inside
	 * needs no instance of this class or of the outer class.
	 */
	public static class ProxyActivity {

		/**
		 * Twelve activities whose binary names run from
		 * ProxyProcess64F$ProxyActivity$Standard$ActivityA to
		 * ProxyProcess64F$ProxyActivity$Standard$ActivityL.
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
		 * Has the same twelve letters as Standard, with the same empty bodies; the two groups
		 * differ only in the middle segment of their names.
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
		 * No code here sets a launch mode or any other attribute, so the group name is the only
		 * thing that marks these twelve classes as SingleTask.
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
		 * Repeats the three groups one level deeper, which gives names such as
		 * ProxyProcess64F$ProxyActivity$DialogActivity$Standard$ActivityA. The simple name
		 * ActivityA occurs six times in this file, so any code using these classes must qualify
		 * them by group rather than import them by simple name.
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
			 * Twelve more subclasses whose bodies match those of the top-level SingleTask group
			 * exactly.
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
