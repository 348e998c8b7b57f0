/*
 * Declares five feature descriptors, all at version 1, in a fixed array. The support-context
 * descriptor is also exposed on its own and sits third in that array.
 */
package unnamed;

public final class LocationFeatures {
	public static final ApiFeature[] features;
	public static final ApiFeature supportContextFeature;

	static {
		ApiFeature feature = new ApiFeature("name_ulr_private", 1L);

		ApiFeature feature2 = new ApiFeature("name_sleep_segment_request", 1L);

		supportContextFeature = new ApiFeature("support_context_feature_id", 1L);

		ApiFeature feature3 = new ApiFeature("get_current_location", 1L);

		ApiFeature feature4 = new ApiFeature("get_last_activity_feature_id", 1L);

		features = new ApiFeature[]{feature, feature2, supportContextFeature, feature3, feature4};
	}
}
