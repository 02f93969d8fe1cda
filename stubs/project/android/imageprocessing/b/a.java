// Stand-in for the image-processing framework's basic filter (project.android.imageprocessing.b.a,
// shrunk name kept; GL, not served): keeps its targets, draws nothing.
package project.android.imageprocessing.b;

import app.buffer.TextureBuffer;
import app.texture.TextureListener;
import java.util.ArrayList;
import java.util.List;

public class a extends TextureBuffer implements TextureListener {
    public int texture_in;
    public final List<TextureListener> targets = new ArrayList<>();
    public final Object listLock = new Object();
    public void addTarget(TextureListener target) {
        synchronized (listLock) {
            targets.add(target);
        }
    }
    public void newTextureReady(int texture, TextureBuffer source, boolean newData) {}
    public void drawFrame() {}
    public void onDrawFrame() {}
    public void destroy() {}
}
