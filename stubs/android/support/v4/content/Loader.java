/*
 * Stand-in for the Android Support Library's Loader (the library is not served): the
 * framework's loader that loads its data off the UI thread in loadInBackground().
 */
package android.support.v4.content;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Unlike the support Loader, a plain base class, this extends the framework's AsyncTaskLoader.
 */
public abstract class Loader<D> extends AsyncTaskLoader<D> {

	public Loader(Context context) {
		super(context);
	}
}
