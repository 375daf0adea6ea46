/*
 * Stand-in for the picker library's configuration (the library is not served): its one
 * instance and whether GIF images are shown.
 */
package droidninja.filepicker;

public class PickerOptions {

	private static final PickerOptions instance = new PickerOptions();

	private boolean showGif;

	public static PickerOptions getInstance() {
		return instance;
	}

	public boolean isShowGif() {
		return showGif;
	}

	public void setShowGif(boolean showGif) {
		this.showGif = showGif;
	}
}
