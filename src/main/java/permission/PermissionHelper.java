package permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions on behalf of a fragment or activity and gives one PermissionResult
 * for each permission: granted at once when it already is, otherwise after the system's dialog.
 * A denial with "don't ask again" (no rationale to show any more) is permanentlyDenied.
 */
public class PermissionHelper {

    public static final String TAG = "PermissionHelper";

    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;

    public PermissionHelper(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
        this.activity = fragment.getActivity();
    }

    public PermissionHelper(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.activity = activity;
    }

    public Observable<PermissionResult> request(final String... permissions) {
        return Observable.defer(() -> {
            FragmentActivity host = activity;
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                return Observable.fromArray(permissions).map(p -> new PermissionResult(p, true, false));
            }
            RequestFragment fragment = new RequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            fragment.ask(permissions);
            return fragment.results;
        });
    }

    /** A fragment without a view that receives the answer of the system's permission dialog. */
    public static class RequestFragment extends Fragment {
        public static final int REQUEST_CODE = 42;
        public final PublishSubject<PermissionResult> results = PublishSubject.create();

        public void ask(String[] permissions) {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean permanently = !granted && !shouldShowRequestPermissionRationale(permissions[i]);
                results.onNext(new PermissionResult(permissions[i], granted, permanently));
            }
            results.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
