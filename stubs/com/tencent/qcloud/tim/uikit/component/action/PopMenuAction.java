// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.component.action;

/** One entry of a pop-up menu: its name and what tapping it does. */
public class PopMenuAction {
    public interface ActionClickListener {
        void onActionClick(int position, Object data);
    }

    private String actionName;
    private ActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public ActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
