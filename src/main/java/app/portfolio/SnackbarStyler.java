/*
 * Sets a snackbar's background to a colour resource and returns the same snackbar, so the call can
 * be chained before show().
 */
package app.portfolio;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;


import com.google.android.material.snackbar.Snackbar;

/**
* This class functions as a styler for snackbars in our app
*/
public abstract class SnackbarStyler {

	public static Snackbar styleSnackbar(Context context, Snackbar snack) {
		
		View snackView = getSnackbarView(snack);
		
		if (snackView != null)
			snackView.setBackgroundColor(
					ContextCompat.getColor(context, app.resources.ColorIds.colorSeventeen));
		
		return snack;
	}
	
	private static View getSnackbarView(Snackbar snack) {
		// A null snackbar yields no view, so styleSnackbar changes nothing and returns null.
		return (snack != null) ? snack.getView() : null;
	}
}
