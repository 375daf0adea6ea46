/*
 * Stand-in for the Android Support Library's LoaderManager (the library is not served):
 * only the callbacks interface that the photo-directory loader implements.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public abstract class LoaderManager {

	public interface LoaderCallbacks<D> {

		Loader<D> onCreateLoader(int id, Bundle args);

		void onLoadFinished(Loader<D> loader, D data);

		void onLoaderReset(Loader<D> loader);
	}
}
