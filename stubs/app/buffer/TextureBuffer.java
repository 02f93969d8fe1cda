// Stand-in for the image-processing framework's texture source (the output renderer a filter reads
// from; named app.buffer.TextureBuffer by the first commit's TextureListener; not served).
package app.buffer;

public class TextureBuffer {
    private int width;
    private int height;
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
}
