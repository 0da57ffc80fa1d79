/*
 * Notifies listeners of instance changes, of loading start, end or error, and of retry or refresh
 * requests.
 */
package app.callbacks;

import com.telraren.eitvcloudapi.model.instance.Instance;

public interface MediaInstanceListener {

	void onInstanceChanged (Instance instance);

	void onLoadStart ();
	void onLoadEnd ();
	void onLoadError ();

	void onRetry();
	void onRefresh();
}
