package com.hp.ui.main;

import com.hp.b.a.model.PageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of metric commands (menu items bound to a metric rule): it knows the page the
 * commands act on now and enables each command whose rule can be applied to that page.
 */
public class ActionRegistry {
    private final List<CommandItem> commands = new ArrayList<CommandItem>();
    private PageSource currentPage;
    private String currentTitle = "";

    public void addCommand(CommandItem command) {
        commands.add(command);
        command.update(currentPage);
    }

    /** Makes the page (and the title of the data set it comes from) the one the commands act on. */
    public void setCurrent(String title, PageSource page) {
        currentTitle = title == null ? "" : title;
        currentPage = page;
        for (CommandItem command : commands) {
            command.update(page);
        }
    }

    public PageSource getCurrentPage() {
        return currentPage;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }
}
