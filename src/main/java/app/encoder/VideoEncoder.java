/*
 * Feeds rendered frames into a MediaCodec video encoder through its input Surface, reusing the
 * parent's drawing path. start configures the codec from config.params and hands its input Surface
 * to the parent as the window to draw into. After each draw, the savePng override stamps a
 * presentation time on the EGL surface before the parent swaps buffers, then drains pending output
 * without waiting for the end. An end-of-stream frame or drainRequested makes accept signal end of
 * input and drain until the end-of-stream buffer. That final drain releases the codec and input
 * surface and drops the EGL surface. Encoded output buffers are released without being read.
 */
package app.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.egl.EglEnv;
import app.media.EncodeConfig;
import app.media.Frame;

@TargetApi(18)
public class VideoEncoder extends GlRenderer {

  public EncodeConfig config = new EncodeConfig();

  public boolean running = false;
  public MediaCodec codec;
  public int outputIndex = -1;
  public Surface inputSurface;
  public long firstPtsUs = -1;
  public boolean drainRequested = false;

  @Override public void accept(Frame frame) {
    if (frame.eos || drainRequested) {
      // After a completed end-of-stream drain, surface is null, so the parent call that follows
      // draws nothing.
      drainEncoder(frame.env, true);
    }
    super.accept(frame);
  }

  @Override public void setSize(int w, int h) {
    width = w;
    height = h;
    // Stored in params so the next start configures the codec at this size.
    EncodeConfig.Params params = config.params;
    params.width = w;
    params.height = h;
  }

  /**
   * Runs after the draw and before the parent's eglSwapBuffers, the point at which a presentation
   * time applies to the frame being swapped.
   */
  @Override public void savePng(EGLSurface surface, Frame frame) {
    if (frame.ptsUs != -1) {
      EGLExt.eglPresentationTimeANDROID(frame.env.display, surface, frame.ptsUs * 1000);
    } else {
      if (firstPtsUs == -1) {
        firstPtsUs = frame.us;
      }
      // Falls back to time since the first such frame, e.g. us 5,033,000 with firstPtsUs 5,000,000
      // gives 33,000 µs, passed as 33,000,000 ns.
      EGLExt.eglPresentationTimeANDROID(frame.env.display, surface, (frame.us - firstPtsUs) * 1000);
    }
    drainEncoder(null, false);
  }

  /**
   * Without eos it returns at the first empty poll; with eos it keeps polling every 1 ms until the
   * end-of-stream buffer arrives.
   */
  public final synchronized boolean drainEncoder(EglEnv env, boolean eos) {
    if (running) {
      if (eos) {
        codec.signalEndOfInputStream();
      }
      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      while (true) {
        int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
        if (outputIndex >= 0) {
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
          }
          ByteBuffer byteBuffer = Build.VERSION.SDK_INT >= 21 ? codec.getOutputBuffer(outputIndex) : codec.getOutputBuffers()[outputIndex];
          codec.releaseOutputBuffer(outputIndex, false);
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (inputSurface != null) {
              inputSurface.release();
              inputSurface = null;
            }
            if (codec != null) {
              codec.stop();
              codec.release();
              codec = null;
            }
            // The EGL surface is destroyed only when an env is passed; the call from savePng
            // passes none.
            if (eglSurface != null && env != null) {
              EGL14.eglDestroySurface(env.display, eglSurface);
            }
            surface = null;
            eglSurface = null;
            running = false;
            return false;
          }
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          codec.getOutputFormat();
        } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER && !eos) {
          return false;
        }
      }
    }
    return false;
  }

  @Override public void start() {
    drainRequested = false;
    try {
      EncodeConfig.Params params = config.params;
      MediaFormat format = MediaFormat.createVideoFormat(params.mimeType, params.width, params.height);
      format.setInteger(MediaFormat.KEY_BIT_RATE, params.bitRate);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, params.frameRate);
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.iFrameInterval);
      // Surface color format is required for createInputSurface, which must be called after
      // configure and before codec.start.
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      codec =
          MediaCodec.createEncoderByType(config.params.mimeType);
      codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      // Assigned to the parent's surface so accept creates its EGL window surface over the encoder
      // input.
      surface = inputSurface = codec.createInputSurface();
      name += inputSurface;
      width = config.params.width;
      height = config.params.height;
      codec.start();
      // If createEncoderByType throws IOException, running stays false while ready is still set
      // below.
      running = true;
    } catch (IOException e) {
    }
    ready = true;
  }
}
