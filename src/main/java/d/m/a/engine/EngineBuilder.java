/*
 * Checks preconditions before creating a LightningRenderEngine: an application context must be
 * set, the engine SO must be loaded, and the SO archive time must equal the expected constant.
 * Each failed check throws IllegalStateException. The engine is returned uninitialized, so the
 * caller must still call initialize().
 */
package d.m.a.engine;

import com.momo.xeengine.XEnginePreferencesNative;
import com.momo.xeengine.somanager.XEngineSOManager;

import d.m.a.context.GlobalParams;

/**
 * 构造引擎的方法
 */
public class EngineBuilder
{
    public boolean enabled = false;

    /**
     * Becomes the engine's dataPath, which is passed to EngineDirector and used as the key for
     * global error logs.
     */
    public String engineName = "LightningRender";


    /**
     * 构建出一个LightningRender
     * @return LightningRender
     */
    public RenderEngine build() {
        if (GlobalParams.appContext == null) {
            throw new IllegalStateException("引擎Context未设置无法启动引擎");
        }
        if (!XEngineSOManager.a()) {
            throw new IllegalStateException("引擎SO未正确加载无法启动引擎");
        }

        // 已加载SO的打包时间必须与预期一致
        try {
            long a = 1640751160L;
            long b = XEnginePreferencesNative.getEngineSoArchiveTime();
            if (a != b) {
                throw new IllegalStateException("引擎SO版本加载错误无法启动引擎");
            }
        } catch (Throwable e) {
            // Also catches the exception thrown just above, so a mismatch and a failing native
            // query give the same message.
            throw new IllegalStateException("引擎SO版本加载错误无法启动引擎");
        }
        return new LightningRenderEngine(engineName, enabled);
    }

    /**
     * 设置引擎初始化时使用的开关, 默认关闭
     * @param e 开关
     */
    public void setEnabled(boolean e) {
        enabled = e;
    }
}
