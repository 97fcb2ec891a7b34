package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: has Robolectric create the application and the manifest's launcher activity,
 * lets time pass until it starts the next screen and starts that one as the phone would, prints
 * which activity shows and saves its window to target/screens/start.png. The app's web back
 * ends are the stand-in server of stubs/backend, started first, the country kept pointing at it. Run by
 * {@code mvn -q -Pstart test}.
 */
public class Start {

    @Test
    public void start() {
        try {
            Class.forName("com.mobile.main.MyApplication");
        } catch (ClassNotFoundException e) {
            System.out.println("Start: com.mobile.main.MyApplication is not in the build yet; nothing to start.");
            return;
        }
        Result result = new JUnitCore().run(App.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        if (!result.wasSuccessful()) {
            throw new AssertionError("the app did not start");
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {
        @Test
        public void launch() throws Exception {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                System.out.println("Start: the manifest has no launcher activity yet.");
                return;
            }
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The app's web back ends: the stand-in server on loopback, the country kept pointing at it.
            System.out.println("Start: account server (stand-in) at " + com.sydevia.AppSetUp.startAccountServer().url());
            ActivityController<? extends Activity> launched = Robolectric.buildActivity(launcher, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // As a phone does: time passes until the launcher's own route starts the next screen,
            // which then shows in its place (the launcher finished).
            Intent next = com.sydevia.AppSetUp.awaitNextIdlingClock(launched.get());
            if (next != null) {
                launched.pause();
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                launched.stop();
                if (launched.get().isFinishing()) {
                    launched.destroy();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            Collection<Activity> resumed =
                    ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
            for (Activity activity : resumed) {
                System.out.println("Start: showing " + activity.getClass().getName());
                View decor = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                        Bitmap.Config.ARGB_8888);
                decor.draw(new android.graphics.Canvas(bitmap));
                File dir = new File("target/screens");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Start: saved target/screens/start.png");
            }
        }
    }
}
