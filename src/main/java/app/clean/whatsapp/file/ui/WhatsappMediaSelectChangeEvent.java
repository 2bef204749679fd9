/*
 * Carries a file path and its new selected flag over the event bus to WhatsappMediaBaseActivity,
 * which passes both to onSelectChanged and logs them with toString.
 */
package app.clean.whatsapp.file.ui;

/**
 * 图片视频选中状态改变时发送的事件
 */
public class WhatsappMediaSelectChangeEvent {
    public boolean selected = false;
    public String filePath;
    public WhatsappMediaSelectChangeEvent(String filePath,boolean isSelected){
        this.selected = isSelected;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "WhatsappMediaSelectChangeEvent{" +
                "mIsSelected=" + selected +
                ", mFilePath='" + filePath + '\'' +
                '}';
    }
}
