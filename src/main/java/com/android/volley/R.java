package com.android.volley;

public final class R {
	public static final class styleable {
		public static final int[] RoundedImageView =
		{
			 R.attr.topLeftRadius, R.attr.topRightRadius, R.attr.bottomLeftRadius, R.attr.bottomRightRadius
		};
		public static final int RoundedImageView_bottomLeftRadius = 2;
		public static final int RoundedImageView_bottomRightRadius = 3;
		public static final int RoundedImageView_topLeftRadius = 0;
		public static final int RoundedImageView_topRightRadius = 1;
	};
	
	public static final class attr {
		public static final int bottomLeftRadius = 0x7f010004;
		public static final int bottomRightRadius = 0x7f010005;
		public static final int topLeftRadius = 0x7f010002;
		public static final int topRightRadius = 0x7f010003;
	};
};
