// Stand-in for EasyFloat (not served): hands the float's inflated view to the caller to fill in.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
