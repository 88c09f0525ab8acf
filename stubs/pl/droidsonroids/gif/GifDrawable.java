/*
 * Stand-in for the animated GIF drawable of the android-gif-drawable library
 * (pl.droidsonroids.gif), whose native decoder cannot be loaded here. Built on Android's own
 * android.graphics.Movie decoder; a resource that Movie cannot read but BitmapFactory can is shown
 * as a still picture. Plays in a loop from creation and can be driven by a MediaController.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.MediaController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Time picks the frame: while running, getCurrentPosition is uptime minus mStartTime, and draw
 * shows the frame at that position modulo the duration, scaled to the bounds. Start, pause and
 * seekTo shift mStartTime or mPosition so that playback resumes where it stopped, and
 * mInvalidateTask redraws every FRAME_DELAY ms.
 */
public class GifDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {

    /** Delay between two frames drawn while playing. */
    private static final long FRAME_DELAY = 16;

    private final Movie mMovie;
    private final Bitmap mStill;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean mRunning;
    /** Playing position when paused; while running, the time playing started from. */
    private int mPosition;
    private long mStartTime;

    private final Runnable mInvalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    /** Reads the GIF from a raw or drawable resource. */
    public GifDrawable(Resources res, int id) throws IOException {
        byte[] data = readAll(res.openRawResource(id));
        mMovie = Movie.decodeByteArray(data, 0, data.length);
        mStill = mMovie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (mMovie == null && mStill == null) {
            throw new IOException("Cannot decode resource " + id);
        }
        start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mMovie != null) {
            int width = Math.max(mMovie.width(), 1);
            int height = Math.max(mMovie.height(), 1);
            int duration = getDuration();
            // The modulo loops the animation without end, whatever loop count the file sets, which
            // the library honours.
            mMovie.setTime(duration > 0 ? getCurrentPosition() % duration : 0);
            int saveCount = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / (float) width, bounds.height() / (float) height);
            mMovie.draw(canvas, 0, 0, mPaint);
            canvas.restoreToCount(saveCount);
        } else {
            canvas.drawBitmap(mStill, null, bounds, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie != null ? mMovie.width() : mStill.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie != null ? mMovie.height() : mStill.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis() - mPosition;
        scheduleSelf(mInvalidateTask, SystemClock.uptimeMillis());
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void pause() {
        if (!mRunning) {
            return;
        }
        mPosition = getCurrentPosition();
        mRunning = false;
        unscheduleSelf(mInvalidateTask);
    }

    @Override
    public int getDuration() {
        return mMovie != null ? mMovie.duration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mRunning ? (int) (SystemClock.uptimeMillis() - mStartTime) : mPosition;
    }

    @Override
    public void seekTo(int pos) {
        mPosition = pos;
        mStartTime = SystemClock.uptimeMillis() - pos;
        invalidateSelf();
    }

    @Override
    public boolean isPlaying() {
        return mRunning;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            pause();
        }
        return changed;
    }
}
