package app.portfolio;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dranevo.labolsa.R;

/**
 * Builds the dialog with the app's changelog; the caller shows it.
 */
public class LoadingDialog {

	private final Context context;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public AlertDialog build() {
		return new AlertDialog.Builder(context, R.style.alert_dialog)
				.setTitle("Novedades")
				.setMessage(R.string.changelog)
				.setPositiveButton("Aceptar", null)
				.create();
	}
}
