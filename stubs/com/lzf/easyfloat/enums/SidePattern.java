// Stand-in for EasyFloat (not served): where a dragged float settles when it is let go.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
