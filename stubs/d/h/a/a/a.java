// Stand-in for an outside click-debounce listener (its shrunk name kept, no registry serves it):
// a click reaches b(View) only when 500 ms have passed since the last one it let through.
package d.h.a.a;

import android.os.SystemClock;
import android.view.View;

public abstract class a implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    public abstract void b(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= MIN_INTERVAL_MS) {
            lastClick = now;
            b(v);
        }
    }
}
