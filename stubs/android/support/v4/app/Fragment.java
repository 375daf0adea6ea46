/*
 * Stand-in for the Android Support Library's Fragment (the library is not served): the
 * framework's Fragment, whose getContext, startActivityForResult and requestPermissions
 * this app calls.
 */
package android.support.v4.app;

/**
 * Unlike the library's own class, this is the framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
