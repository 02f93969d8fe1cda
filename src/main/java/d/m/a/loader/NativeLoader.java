/*
 * Subclasses such as ContextInitializer get this static step run before their own initialization.
 */
package d.m.a.loader;

import com.momo.xeengine.somanager.XEngineSOManager;

public abstract class NativeLoader {
    // 类加载时触发引擎SO的加载
    static {
        XEngineSOManager.a();
    }
}
