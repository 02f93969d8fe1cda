// Stand-in for the LightningRender SDK's Lua context (lightning.render.sdk.script.LuaContext; not
// served).
package lightning.render.sdk.script;

public interface LuaContext {
}
