package com.alterel.android.opensea.def;

/**
 * Basic App
 *
 */
public class App {

	/** Type and package used at runtime **/
	public static final String PACKAGE = "com.alterel.android.opensea.uii";
	/**
	 * Resource type names used together with PACKAGE for runtime lookups by name.
	 */
	public static final String DRAWABLE = "drawable";
	public static final String STRING = "string";

}
