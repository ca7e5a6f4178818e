// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 2, not served by any registry). On
// subscription it asks Android, through the activity's androidx ActivityResultRegistry, for the permissions not
// yet granted, then emits one Permission per name in the order asked and completes. Already granted ones are
// answered at once. Subscribe on the main thread; the activity must be an androidx ComponentActivity.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final AtomicInteger nextKey = new AtomicInteger();
    private final Activity activity;

    public RxPermissions(Activity activity) {
        if (!(activity instanceof ComponentActivity)) {
            throw new IllegalArgumentException("RxPermissions needs an androidx ComponentActivity");
        }
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (!granted(name)) missing.add(name);
            }
            if (missing.isEmpty()) {
                emitAll(emitter, permissions, null);
                return;
            }
            final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> launcher = ((ComponentActivity) activity).getActivityResultRegistry()
                    .register("rxpermissions#" + nextKey.getAndIncrement(),
                            new ActivityResultContracts.RequestMultiplePermissions(),
                            result -> {
                                holder[0].unregister();
                                emitAll(emitter, permissions, result);
                            });
            holder[0] = launcher;
            launcher.launch(missing.toArray(new String[0]));
        });
    }

    /** A name missing from the answer (request cancelled) counts by its current state. */
    private void emitAll(ObservableEmitter<Permission> emitter, String[] names, Map<String, Boolean> answer) {
        for (String name : names) {
            boolean ok = answer != null && answer.containsKey(name) ? Boolean.TRUE.equals(answer.get(name)) : granted(name);
            boolean rationale = !ok && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            if (!emitter.isDisposed()) emitter.onNext(new Permission(name, ok, rationale));
        }
        if (!emitter.isDisposed()) emitter.onComplete();
    }

    private boolean granted(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }
}
