/*
 * Holds one notification item's mode, value, category, order and enabled flag. The flag starts
 * false and the constructor does not change it.
 */
package app.notification.state;

public class NotificationState {
    
    public int mode = 1;
    public boolean enabled = false;

    public int value;
    public int category;
    public int order; 

    public NotificationState(int mode, int value, int category, int order)
    {
        this.mode = mode;
        this.value = value;
        this.category = category;
        this.order = order;
    }
    
}
