package com.galravan.beauty.base;

import app.face.FaceDetectGroup;
import com.momo.mcamera.mask.LightningEngineFilter;
import d.m.a.listener.RenderListener;

/** A module of the beauty engine: drives the engine filter that the filter module attaches it to. */
public abstract class BeautyModule {
    protected LightningEngineFilter engineFilter;
    protected RenderListener renderListener;

    public LightningEngineFilter getFilter() {
        return engineFilter;
    }

    public void attach(LightningEngineFilter filter, FaceDetectGroup group) {
        engineFilter = filter;
        renderListener = group;
    }

    public void release() {
        engineFilter = null;
        renderListener = null;
    }
}
