// Stand-in for the beauty SDK's GL recording helpers (no first-commit source; GL, not rebuilt): a
// GL program and its draw call.
package app.filter;

public class RenderState {
    public int programId;
    public int inputWidth;
    public int inputHeight;
    public float[] matrix = new float[16];
    public void draw(int texture) {}
}
