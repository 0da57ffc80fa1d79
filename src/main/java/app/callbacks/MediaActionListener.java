/*
 * Receives an action on a media item together with an extra object, or an action on the object
 * alone.
 */
package app.callbacks;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

public interface MediaActionListener {

	void onMediaAction (GeneralMediaInfo mediaInfo, Object dObj);

	void onObjectAction (Object dObj);

}
