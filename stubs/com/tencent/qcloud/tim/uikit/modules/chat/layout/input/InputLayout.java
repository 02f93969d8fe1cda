// Stand-in for the TUIKit UI kit, a customised source module that is not served: the chat input
// bar's callback, which the greeting recorder implements.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

public class InputLayout {
    public interface ChatInputHandler {
        void onInputAreaClick();

        /** 1 recording, 2 stopped, 3 cancelled, 4 failed, 5 too short. */
        void onRecordStatusChanged(int status);
    }
}
