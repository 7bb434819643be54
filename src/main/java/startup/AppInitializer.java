package startup;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;

/**
 * Starts the libraries whose manifest providers would start them: Firebase and WorkManager.
 */
public abstract class AppInitializer {

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
        WorkManager.initialize(context, new Configuration.Builder()
                .setDefaultProcessName(context.getPackageName())
                .build());
    }
}
