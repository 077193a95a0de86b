/*
 * Checks that the aapt-packaged manifest and resources agree with the generated BuildConfig and R
 * classes, by packaging them into an archive and searching aapt's text dumps.
 */
package com.evvivex.bij.fdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class AppTest {
  static String aapt(String dump) throws Exception {
    // The dump runs only if packaging succeeded, because of the &&, and aapt's error output goes
    // to the test console.
    Process p = new ProcessBuilder("sh", "-c", "aapt package -f -M src/main/AndroidManifest.xml -S src/main/res"
        + " -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ && aapt dump " + dump + " target/app.ap_")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // All output is read before waitFor, so a full pipe cannot stall the process.
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor());
    return out;
  }

  @Test
  public void manifestMatchesBuildConfig() throws Exception {
    assertTrue(aapt("badging").startsWith("package: name='" + BuildConfig.APPLICATION_ID + "' versionCode='"
        + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }

  @Test
  public void everyIdNamesAResource() throws Exception {
    String dump = aapt("resources");
    for (Class<?> type : R.class.getClasses()) {
      for (Field f : type.getFields()) {
        // Style field names use underscores where style resource names use dots, so Theme_App is
        // looked for as style/Theme.App.
        String name = type.getSimpleName() + "/" + (type == R.style.class ? f.getName().replace('_', '.') : f.getName());
        assertTrue(name, dump.contains(":" + name + ":"));
      }
    }
  }
}
