// Stand-in for the MoMo camera SDK's single-line filter group
// (com.momo.mcamera.mask.FaceDetectSingleLineGroup; not served).
package com.momo.mcamera.mask;

import java.util.List;

public class FaceDetectSingleLineGroup extends project.android.imageprocessing.b.a {
    public FaceDetectSingleLineGroup(List<project.android.imageprocessing.b.a> filters) {}
    public void addEndFilter(project.android.imageprocessing.b.a filter) {}
}
