package app.entry;

public enum EntryType {
    ENTER_APP
}
