/*
 * Stand-in for the old Android support library's FragmentActivity (not served here). Glide 3 checks for the
 * support types before it takes the plain Activity path; the app uses AndroidX, so no object of
 * this class is ever made.
 */
package android.support.v4.app;

public class FragmentActivity {
}
