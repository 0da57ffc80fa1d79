/*
 * Final class with a static helper that takes a slider listener and a slider item.
 */
package app.callbacks;

import com.telraren.eitvcloudapi.model.pages.SliderItem;

public final class SliderActions {

	public static void dispatchSliderItemClick(SliderListener listener, SliderItem item) {
	}
}
