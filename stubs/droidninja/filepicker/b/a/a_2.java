/*
 * Stand-in for the picker library's result callback (the library is not served).
 */
package droidninja.filepicker.b.a;

import java.util.List;

public interface a_2<T> {

	void a(List<T> result);
}
