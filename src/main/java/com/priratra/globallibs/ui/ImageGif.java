package com.priratra.globallibs.ui;

import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import core.Logger;

import java.util.List;

/**
 * Plays a frame animation on an ImageView. It cycles through drawable resource ids and shows each
 * for its own delay, with each frame scheduling the next through Logger.runDelayed. Once the owner
 * is destroyed, destory clears the view, and the next scheduled call returns without scheduling
 * again, which ends the loop.
 */
public class ImageGif implements LifecycleObserver
{
    ImageView imageView;
    List<Integer> frames;
    List<Integer> frameDelays;
    int frameIndex = 0;

    private void showNextFrame()
    {
        if (imageView == null)
        {
            return;
        }

        // The modulo wraps the index. With 3 frames, index 3 shows frame 0. frames and frameDelays
        // must be non-empty and of the same length.
        int nextFrameIndex = frameIndex % frames.size();

        imageView.setImageResource(frames.get(nextFrameIndex));
        frameIndex++;
        int delay = frameDelays.get(nextFrameIndex);

        Logger.runDelayed(delay, ImageGif.this::onDelayElapsed);
    }

    public void start(LifecycleOwner owner, ImageView imageView, List<Integer> frameDelays, List<Integer> frames)
    {
        this.imageView = imageView;
        this.frameDelays = frameDelays;
        this.frames = frames;
        owner.getLifecycle().addObserver(this);
        showNextFrame();
    }

    private void onDelayElapsed()
    {
        showNextFrame();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destory()
    {
        imageView = null;
    }
}
