/*
 * Final subclass of FaceDetectSingleLineGroup that also implements RenderListener, passing the
 * given filter list unchanged to the parent constructor.
 */
package app.face;

import com.momo.mcamera.mask.FaceDetectSingleLineGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import d.m.a.listener.RenderListener;

public final class FaceDetectGroup extends FaceDetectSingleLineGroup implements RenderListener {

    public FaceDetectGroup(@NotNull List<? extends project.android.imageprocessing.b.a> filters) {
        super((List) filters);
    }
}
