/*
 * Gives SurfaceView a single fake holder whose getSurface returns a new Surface on every call.
 */
package com.unity3d.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host fix: Robolectric's SurfaceView holder returns a null Surface, where Android returns one, and
 * onResume asks that Surface whether it is valid.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return new Surface();
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /**
     * Returns the same holder as getHolder, so callbacks emitted by tests reach the ones the
     * view's owner added.
     */
    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
