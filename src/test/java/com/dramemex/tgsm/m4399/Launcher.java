/*
 * Splits the calls property on semicolons, finds a public GMSIAppPay method by name and argument
 * count, and converts each word to that method's parameter type. It then invokes the method,
 * drains the main looper and prints the result, plus any alert dialog the call opened. Logs are
 * streamed to standard output, so async events print among the results.
 */
package com.dramemex.tgsm.m4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: runs GMSIAppPay with Robolectric as its host and makes the runner's calls named in
 * the system property "calls" ("name arg arg;name arg"), printing each result and any dialog it
 * opened. Run it with: mvn -q test -Dtest=Launcher -Dcalls="gms2_test 2;gms2_ad 0 3"
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test public void run() throws Exception {
        // Every Log call, including RunnerJNILib's async events, now prints to the console next to
        // the results.
        ShadowLog.stream = System.out;
        GMSIAppPay activity = Robolectric.buildActivity(GMSIAppPay.class).setup().get();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            // With no property, "" splits to one empty entry, and blank entries such as "a;;b"
            // also trim to an empty word, so these are skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            Method method = find(words[0], words.length - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                String word = words[i + 1];
                // A double parameter parses the word and throws NumberFormatException on a
                // non-number; a View parameter gets a fresh View and ignores its word; any other
                // parameter receives the raw string.
                args[i] = types[i] == double.class ? Double.parseDouble(word)
                        : types[i] == View.class ? new View(activity) : word;
            }
            // Remembered so that only a dialog opened by this call, seen as a changed reference,
            // is printed.
            Dialog before = ShadowDialog.getLatestDialog();
            Object result = method.invoke(activity, args);
            // Runs what the call posted to the UI thread, so its logs and dialogs appear before
            // the result is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call.trim() + " -> " + result);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != before && dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }

    /**
     * getMethods lists public methods, including those inherited from Activity; with two matching
     * overloads, whichever it lists first is used. Having no match throws, which ends the run.
     */
    private static Method find(String name, int argCount) {
        for (Method method : GMSIAppPay.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("GMSIAppPay has no " + name + " with " + argCount + " arguments");
    }
}
