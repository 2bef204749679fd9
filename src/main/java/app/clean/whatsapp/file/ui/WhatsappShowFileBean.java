/*
 * Holds the display name, file path and selection flag of one media file. selected starts false,
 * and only callers set it, never the constructor.
 */
package app.clean.whatsapp.file.ui;

/**
 * Whatsapp媒体文件显示Bean
 */
public class WhatsappShowFileBean {
    public String name;
    public String path;
    public boolean selected;

    public WhatsappShowFileBean(String n, String p){
        this.name = n;
        this.path = p;
    }

    @Override
    public String toString() {
        return "WhatsappShowFileBean{" +
                "mName='" + name + '\'' +
                ", mPath='" + path + '\'' +
                ", mIsSelected=" + selected +
                '}';
    }
}
