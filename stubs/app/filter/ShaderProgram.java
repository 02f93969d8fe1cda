// Stand-in for the beauty SDK's GL recording helpers (no first-commit source; GL, not rebuilt): the
// shader program GlRenderer draws with.
package app.filter;

public class ShaderProgram extends RenderState {
    public String vertexShader;
    public String fragmentShader;
    public void init() {}
}
