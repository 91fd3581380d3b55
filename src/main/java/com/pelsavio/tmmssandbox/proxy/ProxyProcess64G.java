/*
 * Matches ProxyProcess64F member for member, and the outer class name is the only difference. It
 * declares one service, one content provider and 72 activities, and every one of them is an empty
 * static nested subclass that inherits all behavior from its base class. The activities are split
 * into six groups of twelve, A through L. The groups can be told apart only by the segments of
 * their binary names, so the classes must keep their names and nesting for any lookup by name to
 * keep working.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Holds no state; its name, ProxyProcess64G, begins every binary name below, as in
 * ProxyProcess64G$ProxyContentProviderA.
 */
public class ProxyProcess64G {
	/**
	 * A single service whose empty body leaves every lifecycle method as BaseService defines it.
	 */
	public static class ProxyServiceA extends BaseService {}
	/**
	 * A single content provider whose empty body leaves every query and update method as
	 * BaseContentProvider defines it.
	 */
	public static class ProxyContentProviderA extends BaseContentProvider {}

	/**
	 * Contains only nested classes; because they are static, each can be loaded and constructed on
	 * its own.
	 */
	public static class ProxyActivity {

		/**
		 * Twelve classes, ActivityA to ActivityL, each with a binary name of the form
		 * ProxyProcess64G$ProxyActivity$Standard$ActivityX.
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
		 * Code identical to Standard; only the group segment of the name, SingleInstance, sets
		 * these twelve apart.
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
		 * Another twelve empty subclasses; being in this group changes nothing in their code.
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
		 * Nests the same three group names a second time. As a result,
		 * ProxyProcess64G$ProxyActivity$DialogActivity$SingleTask$ActivityC and
		 * ProxyProcess64G$ProxyActivity$SingleTask$ActivityC are different classes despite sharing
		 * a simple name.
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
			 * Last group of twelve; with it the count reaches 72 activities in six groups.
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

		}

	}
	
}
