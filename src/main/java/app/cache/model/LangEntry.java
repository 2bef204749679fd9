package app.cache.model;

/**
 * One localized text of the clean data: its title and description in a language.
 */
public class LangEntry {
    public String key;
    public int textId;
    public String lang;
    public String title;
    public String description;
}
