/*
 * Provides empty component classes under the outer name ProxyProcess64I: one service, one content
 * provider and 72 activities. Because every body is empty, the classes add no behavior, and each
 * relies fully on BaseService, BaseContentProvider or BaseActivity. The activities form six groups
 * of twelve, lettered A to L, and a group exists only as a segment in each class's binary name.
 * Code that refers to a class by that name depends on the exact nesting path kept here.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Declares no members beyond nested classes; its name forms the prefix ProxyProcess64I$ of each
 * binary name.
 */
public class ProxyProcess64I {
	/**
	 * The single service in this holder; it overrides nothing from BaseService.
	 */
	public static class ProxyServiceA extends BaseService {}
	/**
	 * The single content provider in this holder; it overrides nothing from BaseContentProvider.
	 */
	public static class ProxyContentProviderA extends BaseContentProvider {}

	/**
	 * Static nesting keeps each activity independent of the outer class, so any of them can be
	 * created without first creating a ProxyActivity or ProxyProcess64I.
	 */
	public static class ProxyActivity {

		/**
		 * Activities A to L; for example, ActivityJ here has the binary name
		 * ProxyProcess64I$ProxyActivity$Standard$ActivityJ.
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
		 * Code identical to the group above; the name segment SingleInstance is the only
		 * difference.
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
		 * Twelve more empty subclasses; moving one into another group would change its name but
		 * not its behavior.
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
		 * Repeats the three groups one level deeper, giving 36 more names. ActivityB, for
		 * instance, exists here both as DialogActivity$Standard$ActivityB and as
		 * DialogActivity$SingleInstance$ActivityB.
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
			 * Final twelve activities of this file; like every class above, they have empty
			 * bodies.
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
