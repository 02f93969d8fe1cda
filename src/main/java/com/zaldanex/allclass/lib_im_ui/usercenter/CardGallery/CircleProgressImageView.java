/*
 * Custom View that draws a circular progress arc around a centered play or stop bitmap and
 * advances the arc on a timer. start sets playing and queues message 1. Each handled message adds
 * 150 to progress, redraws, and queues the next one only while playing is still true. playing
 * turns false when progress reaches maxProgress, or when pause or stopAndReset runs. onMeasure
 * sizes the view and fits the arc rectangle to the play bitmap's bounds, and onDraw sweeps
 * progress/maxProgress of a full circle starting at the top.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zaldanex.allclass.lib_im_ui.R;

public class CircleProgressImageView extends View {

    private static final String TAG = CircleProgressImageView.class.getSimpleName();

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Arc stroke width in pixels, applied through Paint.setStrokeWidth in onDraw.
     */
    private int strokeWidth = 15;
    private RectF arcRect;
    private int progress;
    private int stopImageRes;
    private int playImageRes;
    private Bitmap playBitmap;
    private Bitmap stopBitmap;
    /**
     * Denominator of the sweep fraction: setDuration sets it and reset zeroes it.
     */
    private int maxProgress = 100;
    /**
     * True while ticks should keep coming; onDraw shows stopBitmap when it is true and playBitmap
     * when it is false.
     */
    private boolean playing;
    private Context context;
    // Advances the progress arc by 150 every 150 ms while playing.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled, and a new tick is queued only inside the playing branch,
            // so clearing playing ends the chain after the current message.
            if (msg.what == 1) {
                if (playing) {
                    progress += 150;
                    // Example: with maxProgress 3000 the 20th tick reaches 3000, about 3 s in, and
                    // clears playing; it still queues one more message, which then does nothing.
                    // Progress can overshoot: a max of 3100 ends at 3150, a sweep above 360
                    // degrees.
                    if (progress >= maxProgress) {
                        playing = false;
                    }
                    invalidate();
                    Message newMsg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(newMsg, 150);
                }
            }
            super.handleMessage(msg);
        }
    };

    public CircleProgressImageView(Context context) {
        this(context, null);
    }


    public CircleProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Reads the play_image and stop_image resource ids from the styleable, falling back to
        // ic_listening_play and ic_listening_stop; recycle releases the TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circle_progress_image_attrs);
        playImageRes = typedArray.getResourceId(R.styleable.circle_progress_image_attrs_play_image, R.drawable.ic_listening_play);
        stopImageRes = typedArray.getResourceId(R.styleable.circle_progress_image_attrs_stop_image, R.drawable.ic_listening_stop);
        typedArray.recycle();
        // Both bitmaps are decoded once here, and onMeasure and onDraw read playBitmap's width and
        // height.
        playBitmap = BitmapFactory.decodeResource(context.getResources(), playImageRes);
        stopBitmap = BitmapFactory.decodeResource(context.getResources(), stopImageRes);
        arcRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Zeroes progress and maxProgress but leaves playing and any queued messages alone, and does
     * not invalidate.
     */
    public void reset() {
        maxProgress = 0;
        progress = 0;
    }

    /**
     * Returns the spec size for EXACTLY, the smaller of the spec size and 200 for AT_MOST, and 200
     * otherwise; for example AT_MOST 150 gives 150 and AT_MOST 500 gives 200.
     */
    public int measureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 200;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, result);
        }
        return result;
    }

    /**
     * Clearing playing stops further ticks but keeps progress, so a later start resumes from the
     * same point; invalidate switches the icon to playBitmap.
     */
    public void pause() {
        playing = false;
        invalidate();
    }

    /**
     * Queues the first tick after 150 ms. Calling it while already playing starts a second message
     * chain, and progress then advances twice per 150 ms.
     */
    public void start() {
        playing = true;
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 150);
    }

    /**
     * Removes every pending handler message, so no tick runs after this, then redraws an empty arc
     * with the play icon; maxProgress is kept.
     */
    public void stopAndReset() {
        playing = false;
        progress = 0;
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color 0 is fully transparent.
        canvas.drawColor(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(context, R.color.color_21CCF2));
        // Starts at -90 degrees, the top, and sweeps clockwise by progress/maxProgress*360; for
        // example 1500 of 3000 draws a half circle.
        canvas.drawArc(arcRect, -90, (float) progress / maxProgress * 360, false, paint);
        Log.d(TAG, "" + (float) progress / maxProgress * 360.0F);
        // Integer division centers the bitmap; for example a width of 200 and a bitmap of 64 give
        // a left edge of 68.
        float playLeft = viewWidth / 2 - playBitmap.getWidth() / 2;
        float playTop = viewHeight / 2 - playBitmap.getHeight() / 2;
        if (playing) {
            canvas.drawBitmap(stopBitmap, playLeft, playTop, paint);
        } else {
            canvas.drawBitmap(playBitmap, playLeft, playTop, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = measureSize(widthMeasureSpec);
        viewHeight = measureSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // The arc rectangle matches the play bitmap's centered bounds, so the stroke rings the
        // icon, with half of its width lying outside those bounds.
        arcRect.left = viewWidth / 2 - playBitmap.getWidth() / 2;
        arcRect.top = viewHeight / 2 - playBitmap.getHeight() / 2;
        arcRect.right = viewWidth / 2 + playBitmap.getWidth() / 2;
        arcRect.bottom = viewHeight / 2 + playBitmap.getHeight() / 2;
    }

    /**
     * Sets the sweep denominator without resetting progress, so with existing progress a partial
     * arc shows at the next draw.
     */
    public void setDuration(int duration) {
        maxProgress = duration;
    }
}
