// Stand-in for the LightningRender SDK's engine director
// (lightning.render.sdk.director.EngineDirector; native engine, not served).
package lightning.render.sdk.director;

import com.momo.xeengine.XELogger;
import d.m.a.touch.ExtendedTouchListener;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EngineDirector {
    public ExtendedTouchListener eventDispatcher;
    public XELogger logger;
    public final Queue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();
    public EngineDirector(long nativeDirector, String dataPath) {}
    public void sendMessage(String message) {}
}
