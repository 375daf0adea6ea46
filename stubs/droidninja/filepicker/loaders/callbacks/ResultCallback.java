/*
 * Stand-in for the picker library's result callback (the library is not served).
 */
package droidninja.filepicker.loaders.callbacks;

import java.util.List;

public interface ResultCallback<T> {

	void onResult(List<T> result);
}
