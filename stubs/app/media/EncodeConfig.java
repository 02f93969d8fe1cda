// Stand-in for the beauty SDK's GL recording helpers (no first-commit source; GL, not rebuilt): the
// video encoder's settings.
package app.media;

public class EncodeConfig {
    public Params params = new Params();
    public static class Params {
        public int width;
        public int height;
        public String mimeType;
        public int bitRate;
        public int frameRate;
        public int iFrameInterval;
    }
}
