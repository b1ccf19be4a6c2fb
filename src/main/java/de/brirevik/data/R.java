package de.brirevik.data;

public final class R {
	public static final class string {
		public static final int locale_language = 0x7f0d013f;
		public final static int app_name = 0x7f0d0075;
		public final static int venue_title = 0x7f0d0240;
	}
	public static final class drawable {
		public final static int ic_launcher = 0x7f020066;
	}
}
