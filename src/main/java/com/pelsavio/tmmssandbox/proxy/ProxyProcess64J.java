/*
 * Declares empty static nested component classes under the outer name ProxyProcess64J: one
 * service, one content provider and 72 activities. No class defines a field, constructor or
 * method, so each acts just as its base class does. The activities are grouped into six sets of
 * twelve, lettered A to L, and a set is identified only by the path in each class's binary name.
 * That path, for example ProxyProcess64J$ProxyActivity$DialogActivity$Standard$ActivityL, must
 * stay the same for lookups by name to keep finding the class.
 */
package com.pelsavio.tmmssandbox.proxy;

/**
 * Outer namespace with nothing of its own; its simple name starts every nested binary name.
 */
public class ProxyProcess64J {
	/**
	 * Empty subclass of BaseService and the only service under this outer class.
	 */
	public static class ProxyServiceA extends BaseService {}
	/**
	 * Empty subclass of BaseContentProvider and the only content provider under this outer class.
	 */
	public static class ProxyContentProviderA extends BaseContentProvider {}

	/**
	 * Holds activity groups only; none of its classes depends on an instance of it.
	 */
	public static class ProxyActivity {

		/**
		 * Twelve identical activities whose names differ only in the final letter, from ActivityA
		 * to ActivityL.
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
		 * Same bodies as Standard; only the segment SingleInstance sets the binary names apart, as
		 * in ProxyProcess64J$ProxyActivity$SingleInstance$ActivityA.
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
		 * Twelve more identical classes, grouped under SingleTask by name alone.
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
		 * Second tier of the same three group names. It brings the total to 72 activities, and
		 * each simple name from ActivityA to ActivityL occurs six times in this file.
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
