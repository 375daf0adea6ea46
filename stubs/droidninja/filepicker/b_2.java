/*
 * Stand-in for the picker library's configuration (the library is not served): its one
 * instance and whether GIF images are shown.
 */
package droidninja.filepicker;

public class b_2 {

	private static final b_2 instance = new b_2();

	private boolean showGif;

	public static b_2 a() {
		return instance;
	}

	/** whether GIF images are shown */
	public boolean k() {
		return showGif;
	}

	public void setShowGif(boolean showGif) {
		this.showGif = showGif;
	}
}
