package app.media3;

/**
 * How an image is fitted to its target bounds.
 */
public enum ImageScaleType {
	
	/**
	 * Fit inside
	 */
	FIT_INSIDE,

	/**
	 * Crop
	 */
	CROP,
}
