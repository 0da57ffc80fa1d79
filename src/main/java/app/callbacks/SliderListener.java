/*
 * Receives either a selected slider item or a selected media info coming from a slider.
 */
package app.callbacks;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.pages.SliderItem;

public interface SliderListener {

	void onSliderItemSelected (SliderItem obj);

	void onSliderMediaSelected (GeneralMediaInfo obj);

}
