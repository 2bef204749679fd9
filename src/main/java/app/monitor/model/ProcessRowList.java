/*
 * ItemGroup of ProcessRow entries with a public title; the constructor hands the list to
 * ItemGroup.
 */
package app.monitor.model;

import app.ui.expandlist.ItemGroup;

import java.util.List;

public class ProcessRowList extends ItemGroup<ProcessRow> {
    public String title;

    public ProcessRowList(List<ProcessRow> list) {
        super(list);
    }
}
