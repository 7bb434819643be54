package com.dranevo.labolsa;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * The app under test (robolectric.properties): App, with the process-wide state that its start sets up in Firebase
 * and WorkManager cleared after each test, since every test starts the app anew in the same JVM; so are AppCompat's
 * live activities, which a night-mode change in a later test would otherwise recreate, and Material's snackbar
 * queue, whose shown snackbar would otherwise hold back the next test's until a timeout lost with the test's looper.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        FirebaseApp.clearInstancesForTest();
        WorkManagerImpl.setDelegate(null);
        try {
            ((Collection<?>) field(AppCompatDelegate.class, "sActivityDelegates").get(null)).clear();
            field(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
