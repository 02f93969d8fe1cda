package app.face;

import com.momo.mcamera.mask.FaceDetectSingleLineGroup;

import java.util.List;

import org.jetbrains.annotations.d_2;

import d.m.a.listener.RenderListener;

public final class FaceDetectGroup extends FaceDetectSingleLineGroup implements RenderListener {

    public FaceDetectGroup(@d_2 List<? extends project.android.imageprocessing.b.a> filters) {
        // The raw cast passes the wildcard list to the superclass constructor.
        super((List) filters);
    }
}
