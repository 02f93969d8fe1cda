// Stand-in for the beauty SDK's GL recording helpers (no first-commit source; GL, not rebuilt): one
// rendered frame handed to the renderers.
package app.media;

import app.egl.EglEnv;

public class Frame {
    public boolean eos;
    public EglEnv env;
    public int width;
    public int height;
    public int texture;
    public long ptsUs = -1;
    public long us;
}
