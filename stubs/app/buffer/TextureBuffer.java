// Stand-in for the image-processing framework's texture source (the output renderer a filter reads
// from; named app.buffer.TextureBuffer by the first commit's TextureListener; not served).
package app.buffer;

public class TextureBuffer {
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public void setWidth(int width) {}
    public void setHeight(int height) {}
}
