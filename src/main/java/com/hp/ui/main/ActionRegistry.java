package com.hp.ui.main;

import com.hp.b.a.model.PageSource;
import com.hp.chart.plugins.ChartPlugin;
import com.hp.ui.tabs.panel.BaseTabPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of metric commands (menu items bound to a metric rule): it knows the page the
 * commands act on now and enables each command whose rule can be applied to that page. It
 * also keeps the chart commands (plug-ins) of each data-set window's panel.
 */
public class ActionRegistry {
    private final List<CommandItem> commands = new ArrayList<CommandItem>();
    private PageSource currentPage;
    private String currentTitle = "";
    private final Map<BaseTabPanel, List<ChartPlugin>> plugins = new HashMap<BaseTabPanel, List<ChartPlugin>>();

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

    /** Registers a chart command of the panel, for the panel's logs; perform runs it at once. */
    public void register(ChartPlugin plugin, BaseTabPanel panel, boolean perform) {
        register(null, plugin, panel, perform);
    }

    /** Registers a chart command of the panel for the logs selected. */
    public synchronized void register(List selection, ChartPlugin plugin, BaseTabPanel panel, boolean perform) {
        plugin.bind(selection, panel);
        List<ChartPlugin> registered = plugins.get(panel);
        if (registered == null) {
            registered = new ArrayList<ChartPlugin>();
            plugins.put(panel, registered);
        }
        registered.add(plugin);
        if (perform) {
            plugin.actionPerformed(null);
        }
    }

    /** The chart commands of the panel, in the order registered. */
    public synchronized List<ChartPlugin> getPlugins(BaseTabPanel panel) {
        List<ChartPlugin> registered = plugins.get(panel);
        return registered == null ? new ArrayList<ChartPlugin>() : new ArrayList<ChartPlugin>(registered);
    }

    /** The panel's window closed. */
    public synchronized void unregister(BaseTabPanel panel) {
        plugins.remove(panel);
    }
}
