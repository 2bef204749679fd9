/*
 * Describes one system cache scan result as a CleanProgress item. Its title is also its summary
 * and its only path, and its category is a fixed string.
 */
package app.cache.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条系统缓存，扫描数据对应的Bean
 */
public class SystemCacheBean extends CleanProgress {

    public String  mTitle;
    public long    mSize;
    public ArrayList<String>
        mPathSet = new ArrayList<String>();

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSummary() {
        return mTitle;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public List<String> getPathSet() {
        // Reuses the same list on every call: it is cleared and refilled with mTitle alone.
        // Anything added to mPathSet elsewhere is dropped, and references returned earlier change
        // too.
        mPathSet.clear();
        mPathSet.add(mTitle);
        return mPathSet;
    }

    @Override
    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public String getCategory() {
        return "SystemCache";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // mPathSet appears here as it stands, so it holds the title only after getPathSet has been
        // called.
        builder.append("CleanSysCacheBean [").append("mTitle=")
            .append(mTitle).append(", ").append("mSize=")
            .append(mSize).append(", ").append("mPathSet=")
            .append(mPathSet).append("]");
        return builder.toString();
    }
}
