package app.group.item;

/**
 * Empty class used as the child type of GroupItem.
 */
public class GroupChild {
}
