package com.elveza.avmedialivelib;

public final class R {

	public static final class string {

		public static final int app_name = 2131689561;
	}

}
